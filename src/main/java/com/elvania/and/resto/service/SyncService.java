/*
 * Stores change flags as booleans in a private shared preferences file, one key per constant, so
 * other services can mark data as needing a refresh and later check or clear it. getChangeFlag
 * groups related flags: three global flags answer true for every query, and the menu-related flags
 * are combined under the menu item query. Every write is committed synchronously.
 */
package com.elvania.and.resto.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvania.and.common.service.CommonService;

public class SyncService extends CommonService {

	/**
	 * Each value is the preference key under which that flag is stored.
	 */
	public static final String CHANGE_FLAG_MenuCategory = "hasChangesForMenuCategory";
	public static final String CHANGE_FLAG_MenuItem = "hasChangesForMenuItem";
	public static final String CHANGE_FLAG_MenuOptions = "hasChangesForMenuOption";
	public static final String CHANGE_FLAG_CalCatAssociation = "hasChangesForCalCatAssociation";
	public static final String CHANGE_FLAG_RestCal = "hasChangesForRestCal";
	public static final String CHANGE_FLAG_Restaurant = "hasChangesForRestaurant";
	public static final String CHANGE_FLAG_Restaurants_4MasterApp = "hasChanges4Rest4MasterApp";
	public static final String CHANGE_FLAG_MastteraApp_NewRestaurant = "hasNewRestaurant";

	public static final String CHANGE_FLAG_TechProps = "hasChangesForTechProp";
	public static final String CHANGE_FLAG_Banner = "hasChangesForBanner";
	public static final String CHANGE_FLAG_AppConfig = "hasChangesForAppConfig";
	public static final String CHANGE_FLAG_DelAddConfig = "hasChangesForDelAddrConfig";
	
	public SyncService(Context context) {
		super(context);
	}
	
	/**
	 * Opens the preferences file in private mode and commits at once, so the flag is on disk
	 * before the method returns.
	 */
	public void updateChangeFlag(String flagType,boolean flagValue) {
		SharedPreferences mPrefs = context.getSharedPreferences("iMenu4u",0);
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putBoolean(flagType, flagValue);
		editor.commit();
	}

	/**
	 * If the new-restaurant, tech-props or restaurant flag is set, this returns true whatever type
	 * is asked for. Otherwise the master-app restaurant and restaurant calendar types read their
	 * own flag, and the menu item type is true if any of five menu-related flags is set. Every
	 * other type, such as banner or app config, returns false.
	 */
	public boolean getChangeFlag(String flagType) {
		SharedPreferences mPrefs = context.getSharedPreferences("iMenu4u",0);
		boolean resutltFlag = false;

		boolean CHANGE_FLAG_NewRestaurant = mPrefs.getBoolean(CHANGE_FLAG_MastteraApp_NewRestaurant, false);
		boolean CHANGE_FLAG_TechProps = mPrefs.getBoolean(SyncService.CHANGE_FLAG_TechProps, false);
		boolean CHANGE_FLAG_Restaurant = mPrefs.getBoolean(SyncService.CHANGE_FLAG_Restaurant, false);
		if(CHANGE_FLAG_NewRestaurant || CHANGE_FLAG_TechProps || CHANGE_FLAG_Restaurant){
			resutltFlag = true;
		}else if(flagType.equals(CHANGE_FLAG_Restaurants_4MasterApp)){
			resutltFlag = mPrefs.getBoolean(CHANGE_FLAG_Restaurants_4MasterApp, false);
		}else if(flagType.equals(CHANGE_FLAG_MenuItem)){
			boolean CHANGE_FLAG_MenuItem = mPrefs.getBoolean(SyncService.CHANGE_FLAG_MenuItem, false);
			boolean CHANGE_FLAG_MenuCategory = mPrefs.getBoolean(SyncService.CHANGE_FLAG_MenuCategory, false);
			boolean CHANGE_FLAG_MenuOptions = mPrefs.getBoolean(SyncService.CHANGE_FLAG_MenuOptions, false);
			boolean CHANGE_FLAG_CalCatAsso = mPrefs.getBoolean(CHANGE_FLAG_CalCatAssociation, false);
			boolean CHANGE_FLAG_DeliveryAddrConfig = mPrefs.getBoolean(CHANGE_FLAG_DelAddConfig, false);
			if(CHANGE_FLAG_MenuItem || CHANGE_FLAG_MenuCategory ||CHANGE_FLAG_MenuOptions 
					|| CHANGE_FLAG_CalCatAsso||CHANGE_FLAG_DeliveryAddrConfig){
				resutltFlag = true;
			}					
		}else if(flagType.equals(CHANGE_FLAG_RestCal)){
			resutltFlag = mPrefs.getBoolean(CHANGE_FLAG_RestCal, false);
		}
		return resutltFlag;
	}

	/**
	 * Clears every one of the twelve flags declared above.
	 */
	public void resetAllChangeFlag(){
		updateChangeFlag(CHANGE_FLAG_MenuItem, false);
		updateChangeFlag(CHANGE_FLAG_MenuCategory, false);
		updateChangeFlag(CHANGE_FLAG_MenuOptions, false);
		updateChangeFlag(CHANGE_FLAG_CalCatAssociation, false);			
		updateChangeFlag(CHANGE_FLAG_RestCal, false);

		updateChangeFlag(CHANGE_FLAG_TechProps, false);
		updateChangeFlag(CHANGE_FLAG_Restaurant, false);
		updateChangeFlag(CHANGE_FLAG_MastteraApp_NewRestaurant, false);
		updateChangeFlag(CHANGE_FLAG_Restaurants_4MasterApp, false);
		updateChangeFlag(CHANGE_FLAG_Banner, false);
		updateChangeFlag(CHANGE_FLAG_AppConfig, false);
		updateChangeFlag(CHANGE_FLAG_DelAddConfig, false);
	}

	/**
	 * Sets only the seven menu, calendar, banner and delivery-address flags. The restaurant,
	 * new-restaurant, master-app restaurant, tech-props and app config flags keep their current
	 * values, so getChangeFlag for the master-app restaurant type is unaffected.
	 */
	public void setAllChangeFlag(){
		updateChangeFlag(CHANGE_FLAG_MenuItem, true);
		updateChangeFlag(CHANGE_FLAG_MenuCategory, true);
		updateChangeFlag(CHANGE_FLAG_MenuOptions, true);
		updateChangeFlag(CHANGE_FLAG_CalCatAssociation, true);			
		updateChangeFlag(CHANGE_FLAG_RestCal, true);	
		updateChangeFlag(CHANGE_FLAG_Banner, true);
		updateChangeFlag(CHANGE_FLAG_DelAddConfig, true);
	}

	
}
