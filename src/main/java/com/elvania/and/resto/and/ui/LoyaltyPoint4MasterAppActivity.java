/*
 * Shows the loyalty points the user has across restaurants. On creation it starts a background
 * task that fetches the available points through LoyaltyPointService. Back on the UI thread, the
 * task sorts the list by points and binds it to the list view through LPListBaseAdapter. If there
 * is nothing to show, it reveals the no-data layout instead, and any service error message is
 * shown as a toast. The RestoCustomListener callbacks are empty. The options menu hides two items
 * and may close the screen depending on how it was launched.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.service.LoyaltyPointService;
import com.elvania.and.resto.vo.AvailableLPResult;
import com.elvania.and.resto.vo.DelAddressData;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LoyaltyPoint4MasterAppActivity extends CommonActionBarActivity implements RestoCustomListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lp4allrest_layout);
		
		setUpToolbar();
		setCustomTitleWithoutRestName(getResources().getString(R.string.lblLoyaltiPoint));
		// The task must start after setContentView, because onPostExecute looks up the list and
		// no-data views in this layout.
		new AvailableLP4MasterAppSyncTask(this, true).execute();
	}

	public class AvailableLP4MasterAppSyncTask extends RestoCommonTask {
		String errorMsg = null;
		ArrayList<AvailableLPResult> listAvailableLP = null;
		
		public AvailableLP4MasterAppSyncTask(Activity actContext, boolean showProgressBar) {
			super(actContext, showProgressBar);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// An ApplicationException leaves the list null and keeps its message, so
				// onPostExecute shows the no-data view and also the toast.
				listAvailableLP = new LoyaltyPointService(appContext).getAvailableLoyaltyPoints4MasterApp();
			} catch (ApplicationException e) {
				errorMsg = e.getMessage();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// A null list (service failure) and an empty list both fall to the no-data branch.
			if (listAvailableLP != null && listAvailableLP.size() > 0) {
				// highest available points first
				Collections.sort(listAvailableLP, new Comparator<AvailableLPResult>() {
				    // Returning 1 when rd1 has fewer points puts larger values first; for example,
				    // points 120, 45 and 300 end up ordered 300, 120, 45, and equal values compare
				    // as 0.
				    public int compare(AvailableLPResult rd1, AvailableLPResult rd2) {
				    	float point1 = rd1.getAvailablePoints(); 
				    	float point2 = rd2.getAvailablePoints();
				    	if (point1 < point2) {
				    		return 1;
				    	} else if (point1 > point2){
				    		return -1;
				    	} else {
				    		return 0;
				    	}
				    }
				  });
				LPListBaseAdapter adapter = new LPListBaseAdapter(listAvailableLP, actContext);
				ListView listViewLP = ((ListView)findViewById(R.id.listViewLP4AllRest));
				listViewLP.setAdapter(adapter);
			} else {
				findViewById(R.id.layoutDataNA).setVisibility(View.VISIBLE);
			}
			
			// The toast is shown regardless of which branch ran above, so a failure shows both the
			// no-data view and the message.
			if (!AndroidAppUtil.isBlank(errorMsg)) {
				Toast.makeText(actContext, errorMsg, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * The listener methods are required by RestoCustomListener but do nothing on this screen.
	 */
	@Override
	public void onItemSelected(int position, int action, int Id) {
	}

	@Override
	public void onDateTimeSelected(long dateTime) {
	}

	@Override
	public void onDialogButtonClicked(boolean isOk) {
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData addressData) {
	}

	@Override
	public void onPaymentTokenCreated(String token, String error){
	}

	@Override
	public void onPaymentCompleted(boolean success, String error) {
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// These two items are hidden every time the menu is prepared, before the superclass
		// prepares the rest.
		menu.findItem(R.id.action_home).setVisible(false);
		menu.findItem(R.id.action_review_order).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean value = false; 
	    // When launched with isFromCustomerView set to true, any options item closes this activity
	    // and reports the event handled; otherwise the superclass decides.
	    boolean fromCustom = getIntent().getBooleanExtra("isFromCustomerView", false);
	    if (fromCustom) {
	    	finish();
	    	value = true;
	    } else {
	    	value = super.onOptionsItemSelected(item);
	    }
	    return value;
	}
}
