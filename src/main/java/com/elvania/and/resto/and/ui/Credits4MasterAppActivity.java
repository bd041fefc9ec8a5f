/*
 * Shows the available credit of each restaurant in the master app and lets the user switch to one
 * of them. onCreate starts a task that fetches credit entries keyed by restaurant id, totals each
 * restaurant's balance and binds both to an expandable list, or shows a no-data layout. A
 * restaurant pick arrives through onSelectRestaurant, which stores the deployment data and the
 * dialog action before asking for confirmation. onDialogButtonClicked reads both, so a pick must
 * come before the answer.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.service.CreditService;
import com.elvania.and.resto.vo.CreditData;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.RestaurantDeploymentData;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class Credits4MasterAppActivity extends CommonActivity4MasterApp implements RestoCustomListener, RestList4CreditsDialogFragment.OnSelectRestListener{
	
	RestaurantDeploymentData currentSelectDepData;
	/**
	 * Stored in currentDialogAction by onSelectRestaurant and checked in onDialogButtonClicked.
	 */
	private static final int DIALOG_ACTION_selectRest =1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit4allrest_layout);
		
		// Setup the toolbar
		setUpToolbar();
		setCustomTitleWithoutRestName(getResources().getString(R.string.lblAvailableCredit));
		
		// The task passes false for the progress flag; the layout's own progressBar is hidden in
		// onPostExecute instead.
		new Credits4MasterAppSyncTask(this).execute();
	}
	
	/**
	 * Holds one restaurant's id and the balance summed from its credit entries, for the list
	 * adapter.
	 */
	class AvaiableCredit{
		int restId;
		float availableCredit;
	}
	
	public class Credits4MasterAppSyncTask extends RestoCommonTask {
		
		String errorMsg = null;
		Map<Integer,ArrayList<CreditData>> mapCreditList=null;
		ArrayList<AvaiableCredit> listAvailableCredit = null;
		
		public Credits4MasterAppSyncTask(Activity actContext) {
			super(actContext,false);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			try{
				// The entries are fetched and totalled off the UI thread; an ApplicationException
				// leaves the map or totals null and is reported through errorMsg.
				mapCreditList  = new CreditService(getApplicationContext()).getAvailableCredits4MasterApp();

				if(mapCreditList!=null){
					Iterator<Integer> it = mapCreditList.keySet().iterator();
					listAvailableCredit = new ArrayList<Credits4MasterAppActivity.AvaiableCredit>();
					while (it.hasNext()) {
						Integer restId = it.next();
						ArrayList<CreditData> list = mapCreditList.get(restId);
						// The balance is the sum of amount minus debit over the restaurant's
						// entries; for example, entries (10, 4) and (5, 0) give 6 + 5 = 11.
						float availableCredit=0;
						Iterator<CreditData> it_cr = list.iterator();
						while (it_cr.hasNext()) {
							CreditData creditData = (CreditData) it_cr.next();
							availableCredit += creditData.getAmount()-creditData.getDebitAmount();
						}
						// One total is added for each map key, in the map's iteration order.
						AvaiableCredit aval = new AvaiableCredit();
						aval.restId = restId;
						aval.availableCredit = availableCredit;
						listAvailableCredit.add(aval);
					}
				}
				
			} catch(ApplicationException ex){
				errorMsg = ex.getMessage();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			
			// The progress bar is hidden whatever the outcome.
			findViewById(com.google.android.gms.R.id.progressBar).setVisibility(View.GONE);
			// A non-null but empty map still binds the adapter; only a null map shows
			// layoutDataNA.
			if(mapCreditList!=null){
				// The adapter receives both the raw entries per restaurant and the computed
				// totals, plus the fragment manager.
				Credits4MasterAppBaseAdapter listAdapter = new Credits4MasterAppBaseAdapter(actContext,mapCreditList, listAvailableCredit, getSupportFragmentManager());
				ExpandableListView listViewCredit4AllRest = ((ExpandableListView)findViewById(R.id.listViewCredit4AllRest));
				listViewCredit4AllRest.setVisibility(View.VISIBLE);
				listViewCredit4AllRest.setAdapter(listAdapter);
			}else{
				findViewById(R.id.listViewCredit4AllRest).setVisibility(View.GONE);
				findViewById(R.id.layoutDataNA).setVisibility(View.VISIBLE);
			}
			
			if(!AndroidAppUtil.isBlank(errorMsg)){
				Toast.makeText(actContext, errorMsg, Toast.LENGTH_LONG).show();
			}
		} 
	}
	
	@Override
	public void onItemSelected(int position, int action, int Id) {
		
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData addressData) {
		
	}

	@Override
	public void onDateTimeSelected(long dateTime) {
		
	}

	@Override
	public void onPaymentTokenCreated(String token, String paymentError) {
		
	}

	@Override
	public void onDialogButtonClicked(boolean isOk) {
		// Acts only when the pending action is a restaurant pick, and the reset below happens only
		// in that case.
		if(currentDialogAction == DIALOG_ACTION_selectRest){
			if(isOk){
				new SelectRestaurantTask(this,true,currentSelectDepData, true).execute();
			}else{
				// Clears the pick on No so a stale restaurant is not kept.
				currentSelectDepData=null;
			}
			
			currentDialogAction = 0;
		}
	}

	@Override
	public void onPaymentCompleted(boolean success, String paymentError) {
		
	}

	@Override
	public void onSelectRestaurant(RestaurantDeploymentData deploymentData) {
		currentSelectDepData = deploymentData;
		currentDialogAction = DIALOG_ACTION_selectRest;
		// The confirmation question names the restaurant by its business tag.
		new CommonAlertDialog(this).showDialog(this, "Do you want to select " + deploymentData.getBusinessTag(),"Yes","No");
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu is inflated here; returning true still lets the options menu be displayed.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// When opened with isFromCustomerView set to true, any menu item just closes this screen
		// and counts as handled.
		boolean isFromCustomerView = getIntent().getBooleanExtra("isFromCustomerView", false);
		if(isFromCustomerView){
			finish();
			return true;
		}else{
			return super.onOptionsItemSelected(item);
		}
	}

	

	
	
}
