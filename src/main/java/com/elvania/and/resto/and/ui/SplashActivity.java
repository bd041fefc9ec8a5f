/*
 * Decides where the app goes on launch and prepares local data before handing off. onCreate starts
 * one of three background tasks, or none, depending on three things: whether the launch came from
 * a notification with a restaurant id, whether this is the master app, and whether a restaurant or
 * order is already stored in RestoAppCache. Each task does its service work in doInBackground and
 * keeps any ApplicationException message in errorMsg. It then reacts in onPostExecute on the UI
 * thread. DownloadRestoDataAsynkTask is chained from the other tasks to refresh menu data for a
 * newly selected restaurant. createAppFolder runs on every launch but builds the folder tree only
 * when the base folder is absent.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.BannerService;
import com.elvania.and.resto.service.CalCatAssociationService;
import com.elvania.and.resto.service.CalenderService;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.service.DelAddressConfigService;
import com.elvania.and.resto.service.MenuCategoryService;
import com.elvania.and.resto.service.MenuItemOptionService;
import com.elvania.and.resto.service.MenuItemService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.service.RestaurantService;
import com.elvania.and.resto.service.SyncService;
import com.elvania.and.resto.vo.RestaurantData;
import com.elvania.and.resto.vo.RestaurantDeploymentData;
import com.imenu4u.us.sd.spiceclub.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class SplashActivity extends CommonActionBarActivity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

	    String serverMode = "";
	    
	    if(AndroidAppUtil.isBlank(serverMode) == false){
		    if(AndroidAppUtil.isMasterApp()){
		    	findViewById(R.id.txtViewMasterAppTitle).setVisibility(View.VISIBLE);
		    }
	    }
	    
	    
		// A notification launch needs both a positive restaurantId extra and launch4Notification
		// set to true. A missing id defaults to 0, which takes the normal launch path.
		int restId = getIntent().getIntExtra("restaurantId", 0);
		if(restId > 0 && getIntent().getBooleanExtra("launch4Notification", false)){
			new Navigate2Rest4Notification(this, false, restId).execute(); 
		} else {
	    	// In a non-master app, a stored selected restaurant id above 0 means only that
	    	// restaurant's changes are fetched. Otherwise the restaurant list is fetched and its
	    	// first entry becomes the selection.
	    	if(AndroidAppUtil.isMasterApp() == false){
	    		if(RestoAppCache.getAppState(this).getSelectedRestoId() > 0){
	    			new UpdateRestaurantChangesTask(this, false).execute();
	    		}else{
	    			new GetRestaurantListAsynkTask(this, false).execute();
	    		}
	    	}else{
	    		// In the master app the dashboard opens at once in both branches. The change
	    		// update starts only when an order is in progress, and its onPostExecute skips
	    		// navigation for the master app, so the dashboard is not opened twice.
	    		if(RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess() > 0){
	    			new UpdateRestaurantChangesTask(this, false).execute();
	    			navigateToDashboard();
	    		} else {
	    			navigateToDashboard();
	    		}
	    	}
		}
		// Still runs after navigateToDashboard has called finish(), because finish only schedules
		// the activity's teardown.
		createAppFolder();
	}
	
	/**
	 * Switches the app to the restaurant named by a notification, then routes to the screen that
	 * matches the notificationId extra.
	 */
	public class Navigate2Rest4Notification extends RestoCommonTask{

		String errorMsg = null;
		int restIdFrmNotification = 0;
		/**
		 * True when the restaurant is stored locally or the server sync returned at least one
		 * entry. onPostExecute chooses between routing and the network message on this flag.
		 */
		boolean result = false;
        /**
         * Set when the restaurant had to be fetched from the server, so onPostExecute also
         * downloads its menu data.
         */
        boolean syncRestaurant = false;
		public Navigate2Rest4Notification(Activity actContext,	boolean showProgressBar, int restIdFrmNotification) {
			super(actContext, showProgressBar);
			this.restIdFrmNotification = restIdFrmNotification;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Without a stored deployment record for this id nothing is changed. result then
				// stays false, and onPostExecute reports a network problem and finishes.
				RestaurantDeploymentData deploymentData = 
						new RestaurantDeploymentService(appContext).getRestaurantDeploymentData(restIdFrmNotification);
				if(deploymentData != null){
					// The app config is switched to the deployment's organization, facility and
					// server before any restaurant lookup, so the service calls that follow act on
					// that deployment.
					new AppService(getApplicationContext()).changeAppConfig(deploymentData.getOrgnizationId(), deploymentData.getFacilityId(), deploymentData.getServerUrl());
					// Stores the visit time in epoch milliseconds together with the current login
					// person id.
					new RestaurantDeploymentService(appContext).updateLastVisitedRestInfo(deploymentData.getDeploymentId(), new Date().getTime(), RestoAppCache.getAppConfig(appContext).getCurrentLoginPersonId());
					RestaurantData restaurantData = 
							new RestaurantService(appContext).getRestaurantData(deploymentData.getRestaurantId());
					if(restaurantData != null){
						result = true;
						syncRestaurant = false;
						new AppService(appContext).changeSelectedRestaurantId(restaurantData.getRestoId());
						new AppService(appContext).changeSelectedRestaurantName(restaurantData.getRestoName());
					} else {
						syncRestaurant = true;
						// The restaurant is not stored locally, so it is fetched from the server;
						// a null or empty list leaves result false.
						ArrayList<RestaurantData> restList = 
						       new RestaurantService(appContext).getRestaurantList_sync(deploymentData.getRestaurantId());
						result = (restList != null && restList.size() > 0);
						// Person data is pushed to the server only when the login status is 1.
						// Exceptions there are printed and do not change result.
						if(AndroidAppUtil.getUserLogInStatus(appContext) == 1){
							try {
								new PersonService(appContext).syncPersonDataToServer(null, false, true);
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					}
				}
			} catch (ApplicationException e) {
				// Only ApplicationException is caught here; its message is shown as a toast in
				// onPostExecute.
				errorMsg = e.getMessage();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(errorMsg != null){
				Toast.makeText(actContext, errorMsg, Toast.LENGTH_LONG).show();
			}
			
			if(this.result){
                if(syncRestaurant){
                    // Runs in the background, and the routing below does not wait for the menu
                    // download to finish.
                    new DownloadRestoDataAsynkTask(SplashActivity.this, false).execute();
                }

				// Runs on every successful notification launch, before the switch on
				// notificationId.
				new CouponService(SplashActivity.this).setInProgressCoupon(null, false);
				int notificationId = getIntent().getIntExtra("notificationId", 0);
				switch (notificationId) {
					case NOTIFICATION_ID_PushCoupon:
						new OrderService(SplashActivity.this).navigate2MenuHomeActivity(true, false);
	                    finish();
						break;
					case NOTIFICATION_ID_ORDER_Status:
						Intent intent = new Intent(SplashActivity.this, MyOrdersActivity.class);
						// Copies all of the launch intent's extras, including the notification
						// details, to the order screen.
						intent.putExtras(getIntent().getExtras());
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
	                	finish();
						break;
						
					case NOTIFICATION_ID_ORDER_Comment:
						intent = new Intent(SplashActivity.this, OrderCommentActivity.class);
						intent.putExtras(getIntent().getExtras());
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
	                	finish();
						break;
						
					case NOTIFICATION_ID_FeedbackReply:
						navigateToFeedbackActivity(true);
						finish();
						break;
						
					case NOTIFICATION_ID_FBLikeCoupon:
						new OrderService(SplashActivity.this).navigate2MenuHomeActivity(false, true);
						finish();
						break;

					// An id that matches no case leaves this activity open with no navigation.
					default:
						break;
				}
			} else {
				// A failed restaurant lookup always ends with the network message and closes the
				// splash screen, even when an error toast was already shown above.
				Toast.makeText(actContext, SplashActivity.this.getResources().getString(R.string.msgCheckNetworkConnection), Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}
	
	/**
	 * Used by a non-master app when no restaurant is selected yet.
	 */
	public class GetRestaurantListAsynkTask extends RestoCommonTask{

		String errorMsg = null;
		ArrayList<RestaurantData> restaurantList = null;
		
		public GetRestaurantListAsynkTask(Activity actContext, boolean showProgressBar) {
			super(actContext, showProgressBar);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				restaurantList = new RestaurantService(getApplicationContext()).getRestaurantList_appSync();
			} catch (ApplicationException e) {
				errorMsg = e.getMessage();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(errorMsg != null){
				Toast.makeText(actContext, errorMsg, Toast.LENGTH_LONG).show();
			}
			if(restaurantList != null && restaurantList.size() > 0){
				// Only the first restaurant in the list is selected. Its id is stored before the
				// download starts because that task reads the selected id from RestoAppCache.
				RestaurantData restaurantData = restaurantList.get(0);
				new AppService(getApplicationContext()).changeSelectedRestaurantId(restaurantData.getRestoId());
				new AppService(getApplicationContext()).changeSelectedRestaurantName(restaurantData.getRestoName());
	    		new DownloadRestoDataAsynkTask(SplashActivity.this, false).execute();
				// Navigation does not wait for the download started above.
				navigateToDashboard();
			} else {
				Toast.makeText(actContext, SplashActivity.this.getResources().getString(R.string.msgCheckNetworkConnection), Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}
	
	
	/**
	 * Pulls the latest changes for the selected restaurant. In a non-master app it then opens the
	 * dashboard, whether or not the update succeeded.
	 */
	public class UpdateRestaurantChangesTask extends RestoCommonTask{

		String errorMsg = null;
		
		public UpdateRestaurantChangesTask(Activity actContext, boolean showProgressBar) {
			super(actContext, showProgressBar);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				new RestaurantService(appContext).updateLastestRestaurantChanges();
			} catch (ApplicationException e) {
				errorMsg = e.getMessage();
				// On failure all change flags are reset through SyncService.
				new SyncService(getApplicationContext()).resetAllChangeFlag();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(AndroidAppUtil.isMasterApp() == false){
				navigateToDashboard();
			}
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	
	/**
	 * The master app with no order in progress goes to restaurant selection, with the filters
	 * cleared and fromLaunch set. Every other case goes to the menu home screen, and both paths
	 * finish this activity.
	 */
	public void navigateToDashboard(){
		if(AndroidAppUtil.isMasterApp() && 
        		RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess() <= 0){
    		//No order is in progress. 
            new AppService(getApplicationContext()).saveFilters(null, null);
            Intent intent = new Intent(this, RestaurantSelectionActivity.class);
            intent.putExtra("fromLaunch", true);
            startActivity(intent);
		}else{
			new OrderService(this).navigate2MenuHomeActivity();
		}
		finish();
	}
	
	/**
	 * Refreshes the selected restaurant's data in this order: menu categories, items, options,
	 * calendars, category-calendar associations, delivery address config and banners. The first
	 * ApplicationException skips the remaining steps.
	 */
	public class DownloadRestoDataAsynkTask extends RestoCommonTask{

		String errorMsg = null;
		
		public DownloadRestoDataAsynkTask(Activity actContext, boolean showProgressBar) {
			super(actContext, showProgressBar);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				new MenuCategoryService(getApplicationContext()).getMenuCategoryList_sync();
				new MenuItemService(getApplicationContext()).getMenuItemList_sync(0);
				new MenuItemOptionService(getApplicationContext()).getMenuItemOptionList_sync(0);
				// The calendar sync reads the restaurant id from RestoAppCache, so the selected id
				// must already be stored when this task runs.
				new CalenderService(getApplicationContext()).getCalenderList_sync(RestoAppCache.getAppState(appContext).getSelectedRestoId(), "", false);
				new CalCatAssociationService(getApplicationContext()).getCatCalAssociationList_sync();
                new DelAddressConfigService(getApplicationContext()).getDelAddrConfigList_sync();
                new BannerService(getApplicationContext()).getBannerList_Sync();
			} catch (ApplicationException e) {
				errorMsg = e.getMessage();
 			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(errorMsg != null){
				Toast.makeText(actContext, errorMsg, Toast.LENGTH_LONG).show();
			} 
			
			// Files in the server folder are deleted only after the whole download succeeded.
			// File.delete removes only files and empty directories, so non-empty subdirectories
			// remain.
			if(errorMsg == null){
				File file = new File(AndroidAppUtil.getServerFolderPath(getApplicationContext()));
	 
				File [] files = file.listFiles();
				// listFiles returns null when the folder is missing or cannot be read.
				if(files != null){
				 for(File f : files){
					 f.delete();
				 } 
				}
			}

		}

	}
		
	/**
	 * Creates the facility, server and client folders plus the .nomedia markers only when the base
	 * folder does not exist yet. If the base folder exists, every step is skipped, including any
	 * subfolder that is missing.
	 */
	private void createAppFolder(){
		File file = new File(AndroidAppUtil.getBaseFolderPath());
 		if(!file.exists()){
 			file = new File(AndroidAppUtil.getFacilityFolderPath(getApplicationContext()));
 			file.mkdirs();
 			
 			file = new File(AndroidAppUtil.getServerFolderPath(getApplicationContext()));
 			file.mkdirs();
 			
 			file = new File(AndroidAppUtil.getClientFolderPath(getApplicationContext()));
 			file.mkdirs();
 			
			// A .nomedia file makes Android's media scanner skip the folder; failures to create
			// one are ignored.
			File nomedia = new File(AndroidAppUtil.getClientFilePath(getApplicationContext(), ".nomedia"));
			try {
				nomedia.createNewFile();
			} catch (IOException e) {
			}
			nomedia = new File(AndroidAppUtil.getServerFilePath(getApplicationContext(), ".nomedia"));
			try {
				nomedia.createNewFile();
			} catch (IOException e) {
			}

			
			File banNomedia = new File(AndroidAppUtil.getBannerFolderPath(getApplicationContext()),".nomedia");
			try {
				banNomedia.createNewFile();
			} catch (IOException e) {
			}
 		}
 	}
 
}
