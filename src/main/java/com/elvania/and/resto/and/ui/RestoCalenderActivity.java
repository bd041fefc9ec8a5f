/*
 * Shows a week of restaurant hours in a list. It first reads locally stored calendar data for the
 * restaurant. When the screen was opened from restaurant selection and nothing is stored yet,
 * GetRestCalTask syncs the calendar in the background and then reads it again. Both paths end in
 * showCal, which hides the progress bar and shows either the list or a "not available" message.
 * restaurantId and isFromRestaurantSelection are fields so that the task and the menu handling can
 * use them after onCreate.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.CalenderService;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;

public class RestoCalenderActivity extends CommonActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calender_layout);
		setUpToolbar();
		String bussinessTag = getIntent().getStringExtra("bussinessTag");
		if (!AppUtil.isBlank(bussinessTag)) {
			setCustomTitleWithoutRestName(getResources().getString(R.string.lblRestaurantHrs) + " - " + bussinessTag);
		} else {
			setCustomTitle4ActionBar(getResources().getString(R.string.lblRestaurantHrs));
		}
		findViewById(R.id.parentLayout).setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(this,"APP_CUST_BACKGROUND_COLOR"));
		
		isFromRestaurantSelection = getIntent().getBooleanExtra("isFromRestaurantSelection", false);
		restaurantId = getIntent().getIntExtra("restaurantId", 0);
		
		// Outside the restaurant-selection flow, the restaurantId extra is ignored and the cached
		// selected restaurant is used instead.
		restaurantId = (!isFromRestaurantSelection ? RestoAppCache.getAppState(this).getSelectedRestoId() : restaurantId);
		CalenderService calenderService = new CalenderService(this);
		ArrayList<String> arrayMapRestHrs= calenderService.getRestaurantCalHrsForWeek(restaurantId);
		// A sync runs only in the selection flow. Otherwise a null result goes straight to showCal
		// and shows the "not available" message.
		if(isFromRestaurantSelection && arrayMapRestHrs == null) {
			new GetRestCalTask(this).execute();
		}else {
			findViewById(R.id.listViewRestaurantHrs).setVisibility(View.VISIBLE);	
			showCal(arrayMapRestHrs);
		}
	}
	
	private void showCal(ArrayList<String> arrayMapRestHrs) {
		findViewById(R.id.progressBarRestCal).setVisibility(View.GONE);
		if(arrayMapRestHrs == null) {
			TextView txtView = (TextView) findViewById(R.id.txtDataNotAvailable);
			txtView.setText("Restaurant hours data is not available.");
			txtView.setVisibility(View.VISIBLE);
		}else {
			ListView listviewRestHrs = (ListView) findViewById(R.id.listViewRestaurantHrs);
			listviewRestHrs.setDivider(new ColorDrawable(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_THEME_COLOR")));
			listviewRestHrs.setDividerHeight(2);
			listviewRestHrs.setVisibility(View.VISIBLE);
			RestaurantHrsBaseAdapter baseAdapter = new RestaurantHrsBaseAdapter(arrayMapRestHrs, this);
	        listviewRestHrs.setAdapter(baseAdapter);
		}
	}
	
	boolean isFromRestaurantSelection;
	int restaurantId;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// In the selection flow this returns true without calling super, so the inherited options
		// menu is not built.
		if (isFromRestaurantSelection) {
			return true;
		}else {
			return super.onCreateOptionsMenu(menu);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean doSupper = true;
		int menuItem = item.getItemId();
		// The toolbar home button closes this screen. Every other item goes to the parent class.
		if (menuItem == android.R.id.home) {
			finish();
		} else {
			doSupper = super.onOptionsItemSelected(item);
		}
		return doSupper;
	}
	
	/**
	 * Syncs the calendar of restaurantId from the intent's facility and organization extras, which
	 * default to 2 and 0 when absent. It then reloads the week's hours on the UI thread and shows
	 * them.
	 */
	public class GetRestCalTask extends RestoCommonTask {
		String errorMsg = null;

		public GetRestCalTask(Activity arg0) {
			super(arg0, false);
		}

		@Override
		protected Void doInBackground(Void... args) {
			try {
				CalenderService calenderService = new CalenderService(appContext);
				calenderService.getCalenderList_appSync(restaurantId, getIntent().getIntExtra("facilityId", 2), 
						getIntent().getIntExtra("organizationId", 0),null);
						
			} catch (ApplicationException e) {
				// The error message is kept, but onPostExecute still reloads the data. A failed
				// sync usually leaves null, which shows the "not available" message.
				errorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			CalenderService calenderService = new CalenderService(appContext);
			ArrayList<String> arrayMapRestHrs= calenderService.getRestaurantCalHrsForWeek(restaurantId);
			showCal(arrayMapRestHrs);
		}
	}
}
