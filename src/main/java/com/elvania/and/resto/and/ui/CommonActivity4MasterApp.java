/*
 * Runs the master app's restaurant switch as two chained tasks, each reporting failure as a toast
 * of the exception message. SelectRestaurantTask points the app configuration at the chosen
 * deployment and records the visit. It then checks whether the restaurant is already stored
 * locally and, on success, starts DownloadRestoDataAsynkTask. That task refreshes only the
 * restaurant when syncRestaurant is true, or downloads the full menu data set otherwise, and then
 * opens menu home. The syncRestaurant flag set by the first task is the only state passed into the
 * second.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.BannerService;
import com.elvania.and.resto.service.CalCatAssociationService;
import com.elvania.and.resto.service.CalenderService;
import com.elvania.and.resto.service.DelAddressConfigService;
import com.elvania.and.resto.service.MenuCategoryService;
import com.elvania.and.resto.service.MenuItemOptionService;
import com.elvania.and.resto.service.MenuItemService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.service.RestaurantService;
import com.elvania.and.resto.vo.RestaurantData;
import com.elvania.and.resto.vo.RestaurantDeploymentData;

import java.util.Date;

public abstract class CommonActivity4MasterApp extends CommonActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	/**
	 * syncRestaurant chooses between a restaurant-only refresh and a full menu download. It comes
	 * from SelectRestaurantTask.
	 */
	protected class DownloadRestoDataAsynkTask extends RestoCommonTask {

		String errorMsg = null;
		boolean isBackgroundSync = false;
		boolean syncRestaurant = false; 
		
		public DownloadRestoDataAsynkTask(Activity actContext, boolean syncRestaurant, boolean isBackgroundSync) {
			super(actContext, isBackgroundSync, false);
			this.syncRestaurant = syncRestaurant;
			this.isBackgroundSync = isBackgroundSync;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// When the login status is 1, local person data is pushed to the server first. Any
				// exception there is printed and ignored, so the restaurant sync still runs.
				if(AndroidAppUtil.getUserLogInStatus(appContext) == 1){
					try {
						new PersonService(appContext).syncPersonDataToServer(null, false, true);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				
				if(syncRestaurant){
					new RestaurantService(appContext).updateLastestRestaurantChanges();
					// Resets AppCustomizationUtil's config map after the restaurant update; the
					// toolbar and dialog colors are read from that map.
					AppCustomizationUtil.resetAppConfigMap();
				}else{
					// Downloads categories, items, options, the selected restaurant's calendars,
					// category-calendar links, delivery address configuration and banners, in that
					// order.
					new MenuCategoryService(getApplicationContext()).getMenuCategoryList_sync();
					new MenuItemService(getApplicationContext()).getMenuItemList_sync(0);
					new MenuItemOptionService(getApplicationContext()).getMenuItemOptionList_sync(0);
					new CalenderService(getApplicationContext()).getCalenderList_sync(RestoAppCache.getAppState(appContext).getSelectedRestoId(), "", false);
					new CalCatAssociationService(getApplicationContext()).getCatCalAssociationList_sync();
					new DelAddressConfigService(getApplicationContext()).getDelAddrConfigList_sync();
					new BannerService(getApplicationContext()).getBannerList_Sync();
				}
			} catch (ApplicationException e) {
				// The first ApplicationException skips all remaining downloads and keeps its
				// message for onPostExecute. It also stores 0L through
				// updateLastModifiedTime4TechProp for the selected restaurant.
				errorMsg = e.getMessage();
				new RestaurantService(appContext).updateLastModifiedTime4TechProp(RestoAppCache.getAppState(appContext).getSelectedRestoId(), 0L);
			}
			return null;
		}
		
		
		protected void onPostExecute(Void result) {
			super.onPostExecute(result); 
			if(errorMsg != null){
				Toast.makeText(actContext, errorMsg, Toast.LENGTH_LONG).show();
			}else{
				// Menu home opens only when no ApplicationException was caught.
				OrderService orderService = new OrderService(CommonActivity4MasterApp.this);
				orderService.navigate2MenuHomeActivity(true);
			}
		}
	}
	
	/**
	 * Unlike the download task, syncRestaurant is not taken from the constructor; doInBackground
	 * sets it from the local lookup.
	 */
	protected class SelectRestaurantTask extends RestoCommonTask {

		String errorMsg = null;
		RestaurantDeploymentData deploymentData;
		boolean isBackgroundSync = false;
		boolean syncRestaurant = false;
		
		public SelectRestaurantTask(Activity actContext, boolean showProgressBar, RestaurantDeploymentData deploymentData, boolean isBackgroundSync) {
			super(actContext, showProgressBar, false);
			this.deploymentData = deploymentData;
			this.isBackgroundSync = isBackgroundSync;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				
				// The configuration switch and the visit record are written before the restaurant
				// lookup. The visit record uses the current time and the current login person id.
				new AppService(getApplicationContext()).changeAppConfig(deploymentData.getOrgnizationId(), deploymentData.getFacilityId(), deploymentData.getServerUrl());
				
				new RestaurantDeploymentService(appContext).updateLastVisitedRestInfo(deploymentData.getDeploymentId(), new Date().getTime(), RestoAppCache.getAppConfig(appContext).getCurrentLoginPersonId());
				
				RestaurantData restaurantData = new RestaurantService(appContext).getRestaurantData(deploymentData.getRestaurantId());
				// If the restaurant is missing locally, its data is fetched by id and
				// syncRestaurant stays false, so the next task downloads the full menu. If it is
				// present, its id and name become the selection and only the restaurant record is
				// refreshed next.
				if(restaurantData == null){
					syncRestaurant = false;
					new RestaurantService(appContext).getRestaurantList_sync(deploymentData.getRestaurantId());
				}else{
					syncRestaurant = true; 
					new AppService(appContext).changeSelectedRestaurantId(restaurantData.getRestoId());
					new AppService(appContext).changeSelectedRestaurantName(restaurantData.getRestoName());
				}
			} catch (ApplicationException e) {
				errorMsg = e.getMessage();
			}
			return null;
		}
		
		
		protected void onPostExecute(Void result) {
			super.onPostExecute(result); 
			if(errorMsg != null){
				Toast.makeText(actContext, errorMsg, Toast.LENGTH_LONG).show();
			}else{
				// The download task is started only after this task succeeds, with the
				// syncRestaurant value just chosen.
				new DownloadRestoDataAsynkTask(CommonActivity4MasterApp.this, syncRestaurant, isBackgroundSync).execute();
			}
		}
	}
}
