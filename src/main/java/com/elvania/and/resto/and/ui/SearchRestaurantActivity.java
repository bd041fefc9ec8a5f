/*
 * Lets the user type a restaurant search and returns the chosen deployment to the caller. The
 * search action view is expanded as soon as the menu is created. Each non-blank query under 50
 * characters starts a background task that fetches matching deployments, then fills the list or
 * shows an error or no-results message on the main thread. Tapping a row sets RESULT_OK with the
 * row's deploymentId extra and finishes, while collapsing the search view finishes with
 * RESULT_CANCELED. Of the listener callbacks, only showRestaurantCalender has a body.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppLoggingUtility;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.service.CalenderService;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.RestaurantDeploymentData;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;

public class SearchRestaurantActivity extends AppCompatActivity implements RestoCustomListener, LocateRestListener{

	/**
	 * Hidden while the query is blank or when the search collapses, and shown when a task finds
	 * results.
	 */
	ListView listViewRestoList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchrestaurant);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setTitle("Search Restaurant");
		
		listViewRestoList = (ListView) findViewById(R.id.listViewRestoList);
		
	   	 listViewRestoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					// Hides the keyboard, then hands the tapped deployment's id back to the caller
					// as the activity result.
					AndroidAppUtil.hideKeyboard(SearchRestaurantActivity.this);
					Intent intent = new Intent();
					intent.putExtra("deploymentId", ((RestaurantDeploymentData) adapterView.getItemAtPosition(position)).getDeploymentId());
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = false;
		int id = item.getItemId();
		// The Up button finishes without setting a result, so the caller receives the default
		// RESULT_CANCELED.
		if (id == android.R.id.home) {
			finish();
			b = true;
		} else {
			b = super.onOptionsItemSelected(item);
		}
		return b;
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		MenuItem actionMenuSearch = menu.findItem(R.id.action_search);
		// Relies on the action_search item in the main menu having a support SearchView as its
		// action view; the cast fails otherwise.
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(actionMenuSearch);
		searchView.setIconifiedByDefault(true);		 
		searchView.setQueryHint(getResources().getString(R.string.lblHintSearchResto));
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String s) {
				// Submit checks only the length, not blankness; returning false lets the
				// SearchView apply its default submit handling.
				if(s.length()<50) {
					new RestaurantDeploymentListTask(SearchRestaurantActivity.this, false, s).execute();
				}
	            return false;
			}

			@Override
			public boolean onQueryTextChange(String s) {
				// Every change to a non-blank query shorter than 50 characters starts a new task,
				// so typing "pizza" launches five; a blank query hides the list, and a query of 50
				// or more characters changes nothing.
				if( !AndroidAppUtil.isBlank(s) && s.length()<50){
					new RestaurantDeploymentListTask(SearchRestaurantActivity.this, false, s).execute();
					
				}else if( AndroidAppUtil.isBlank(s) ){
					listViewRestoList.setVisibility(View.INVISIBLE);
				}
				return false;
			}
		});

		MenuItemCompat.setOnActionExpandListener(actionMenuSearch, new MenuItemCompat.OnActionExpandListener() {

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				// Collapsing the search view is treated as leaving the screen: the list is hidden
				// and the activity ends with RESULT_CANCELED.
				listViewRestoList.setVisibility(View.INVISIBLE);
				SearchRestaurantActivity.this.setResult(RESULT_CANCELED);
				SearchRestaurantActivity.this.finish();
				return true;

			}

			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				return true;
			}
		});
		// Expanding at once shows the search field as soon as the screen opens; collapsing it
		// later triggers the listener above and closes the activity.
		actionMenuSearch.expandActionView();
		return true;
	}
	
	/**
	 * Inner, non-static task so onPostExecute can reach the list and views of this activity.
	 */
	public class RestaurantDeploymentListTask extends RestoCommonTask {
		
		/**
		 * Set only when the fetch throws; onPostExecute uses it to tell a failed request from an
		 * empty result.
		 */
		String errorMsg = null;
		ArrayList<RestaurantDeploymentData> restList = null;
		String searchQuerry;
		
		public RestaurantDeploymentListTask(Activity actContext, boolean showProgressBar, String searchQuerry) {
			super(actContext, showProgressBar);
			this.searchQuerry = searchQuerry;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try
			{
				// Runs off the main thread; any exception is logged and leaves restList null.
				restList = new RestaurantDeploymentService(appContext).getRestaurantDeploymentList_app(0, searchQuerry,null,null,null);
			}catch(Exception ex){
				errorMsg = ex.toString();
				AppLoggingUtility.logError(appContext, ex);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A null or empty list falls to the message branch, where a recorded error shows the
			// network message and no error shows the no-results message.
			if (restList !=null && restList.size()>0){
					// A new adapter is built for each result list, replacing the previous one.
					MasterAppRestListAdapter masterAppRestListAdapter = new MasterAppRestListAdapter(appContext, restList, SearchRestaurantActivity.this, false, SearchRestaurantActivity.class.getName(), SearchRestaurantActivity.this);
					listViewRestoList.setAdapter(masterAppRestListAdapter);
					listViewRestoList.setVisibility(View.VISIBLE);
					findViewById(R.id.txtItemNA).setVisibility(View.GONE);
			}else {
				TextView txtViewError = (TextView)findViewById(R.id.txtItemNA);
				txtViewError.setText(!AndroidAppUtil.isBlank(errorMsg)?getResources().getString(R.string.msgCheckNetworkConnection):getResources().getString(R.string.msgNoResultFound));
				txtViewError.setVisibility(View.VISIBLE);
				listViewRestoList.setVisibility(View.GONE);
			}
		}
	} 
	
	public void onItemSelected(int position, int action, int id) {
	}


	public void onDialogButtonClicked(boolean isOk) {
	}

	public void onDateTimeSelected(long dateTime) {
	}

	public void onDeliveryOptionSelected(DelAddressData address) {
	}

	@Override
	public void onPaymentTokenCreated(String token, String errorMsg) {

	}

	@Override
	public void onPaymentCompleted(boolean success, String errorMsg) {

	}
	
	@Override
	public void onLocateRestOnMap(RestaurantDeploymentData restoDeploymentData) {
	}
	
	/**
	 * Opens the restaurant hours screen for the given deployment's restaurant, facility and
	 * organization ids and business tag.
	 */
	@Override
	public void showRestaurantCalender( RestaurantDeploymentData restoDeploymentData) {
		CalenderService calenderService = new CalenderService(this);
		calenderService.navigateToRestaurantHrsActivity(restoDeploymentData.getRestaurantId(), 
														restoDeploymentData.getFacilityId(),
														restoDeploymentData.getOrgnizationId(), 
														true,
														restoDeploymentData.getBusinessTag());
	}
	
}
