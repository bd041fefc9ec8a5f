/*
 * Holds app-wide constants as fields of an interface, so they are implicitly public, static and
 * final, and implementing classes such as RestaurantAppDataBase can use them unqualified. A few
 * values are derived from the flags at the top by conditional expressions. Because every operand
 * is a compile-time constant, those results are constants too and are inlined into the classes
 * that read them.
 */
package com.elvania.and.resto.common.util;

import android.graphics.Color;

public interface AndroidAppConstants {

	String MASTERAPP_MarketURL = "market://details?id=com.example.masterapp";
	String MASTERAPP_FacebookPageUrl = "https://www.facebook.com/ExampleRestaurantPage";
	
	//Custom Parameters for Master App
	//VERY IMPORTANT... CHANGE VALUE BASED ON APP TYPE
	boolean isCustomMasterApp = false;
	/**
	 * The unnumbered isCustomMasterApp flag above chooses between the master values and the
	 * per-app values for SERVER_IP, FACILITY_ID and ORGANIZATION_ID.
	 */
	boolean isMasterApp = false;
	boolean isDebug = true;
	boolean isHTTPS = true;
	
	int USER_LOGIN_STATUS_LoggedIn = 1;
	int USER_LOGIN_STATUS_NotLoggedIn = 2;
	int USER_LOGIN_STATUS_Guest = 3;
	
	int iMENU4UMASTER_FacilityId = 37;
	int iMENU4UMASTER_OragnizationId = 2;
	
	String iMENU4UMASTER_BaseURL = "api.restoapp.example";
	
	/**
	 * Both branches hold the same host, so the flag does not change this value.
	 */
	String SERVER_IP = isCustomMasterApp?iMENU4UMASTER_BaseURL:"api.restoapp.example";
	
	String SERVER_PORT = "8080";
	String SERVER_CONTEXT = "RestoWeb";
	/**
	 * With isCustomMasterApp false, as set, this is 84; true would give 37. ORGANIZATION_ID is 2
	 * either way.
	 */
	int FACILITY_ID = isCustomMasterApp?iMENU4UMASTER_FacilityId:84;
	
	int ORGANIZATION_ID = isCustomMasterApp?iMENU4UMASTER_OragnizationId:2;
	/**
	 * With isHTTPS true, as set, this is "AppRequestProcessor?"; each variant ends in ? or &, so
	 * query parameters can follow directly.
	 */
	String URLPART_RequestProcessor = isHTTPS?"AppRequestProcessor?":"AppRequest.go?";
	
	String URLPART_WebRequests = isHTTPS?"pages/web/Web.jsp?&":"W.go?";
	
	int FORGOT_PASSWORD_CONFIRMATION_CODE = 11;
	/**
	 * Same value as CategoryID_All below.
	 */
	int GUEST_USER_ID	= -11;	
	String INTENT_FILTER_ACTION_RefreshOrderList = "RefreshOrderList";
	
	/**
	 * Same string as INTENT_FILTER_ACTION_RefreshList, so a receiver filtering on one action also
	 * gets broadcasts sent with the other.
	 */
	String INTENT_FILTER_ACTION_Refresh = "RefreshList";
	String INTENT_FILTER_ACTION_RefreshList = "RefreshList";
	String INTENT_FILTER_ACTION_RefreshMap = "RefreshMap";
	String INTENT_FILTER_ACTION_ShowOnMap = "ShowOnMap";
	String INTENT_FILTER_ACTION_MarkFavRest = "OnMarkFavRest";
	String INTENT_FILTER_ACTION_listFilter = "ListFilter";
	
	String INTENT_FILTER_ACTION_ReloadBanner = "RefreshBanner";
	String INTENT_FILTER_ACTION_OnTechPropChanged = "OnTechPropChange";
	int CategoryID_All = -11;
	
	String RESTAURANT_Opened = "O";
	String RESTAURANT_Closed = "C";
	String RESTAURANT_ClosedDay = "CD";
	String RESTAURANT_Holiday = "H";
	
	
    String SORT_ByLastVisited = "LV";
    String SORT_ByAlphabetically = "AL";
    String SORT_ByDistance = "SD";

    String DelChargeByDistance = "DD";
    String DelChargeByZipCode = "ZC";
    
    String BANNER_OrderWaitTime = "OW";
    String BANNER_TestMode = "TM";
    
    int SUCCESS_CODE = 1;
    int ERROR_CODE = 2;
    int GCM_KEY_SYNC_Frequency = 2;
    
    /**
     * ITEM_ACTION_ and the ACTION_ group below both use 1 to 4 and agree on 1 and 2, but map 3 and
     * 4 to different actions.
     */
    int ITEM_ACTION_Delete = 1;
    int ITEM_ACTION_Edit = 2;
    int ITEM_ACTION_Add = 3;
    int ITEM_ACTION_SyncAll = 4;
    
    String INTENT_ACTION_GetGCCode = "getcode";
    
    String NOTIFCATION_TYPE_Coupon = "NC";
    /**
     * Notification IDs 1001 to 1006 are all different; posting with an ID already in use replaces
     * the earlier notification.
     */
    int NOTIFICATION_ID_PushCoupon = 1003;
    
    int NOTIFICATION_ID_Wifi = 1004;
    
    String NOTIFCATION_TYPE_OrderStatus = "NO";
    int NOTIFICATION_ID_ORDER_Status = 1001;
    
    String NOTIFCATION_TYPE_Banner = "NB";
    
    int NOTIFICATION_ID_ORDER_Comment = 1002;
    int NOTIFICATION_ID_FBLikeCoupon = 1005;
    int NOTIFICATION_ID_FeedbackReply = 1006;
    
    String OBJECT_TYPE_Comments = "CM";
    
    String DISTANCE_UNIT_Label = "mi";
    /**
     * Meters per mile, matching the "mi" label; for example, 3218.688 meters divided by this gives
     * 2 miles.
     */
    double DISTANCE_UNIT = 1609.344;
    
	/**
	 * hh:mm gives hour and minute on a 12-hour clock, a the AM/PM marker, MMM dd the short month
	 * and day; the second pattern leaves out the marker.
	 */
	String ORDERINFO_DATE_FORMAT = "hh:mm a MMM dd";
	String MYORDER_DATE_FORMAT = "hh:mm MMM dd";
	
	String GCM_PROJECT_CODE = "YOUR_GCM_PROJECT_CODE";
	/**
	 * These request codes and the permission codes below are all different, so results can be told
	 * apart by code.
	 */
	int ACTIVITY_RequestCode4GiftCard =  556;
	int ACTIVITY_RequestCode4PickAddress =  155;
	int ACTIVITY_REQUESTCODE_AndroidPay =  1014;
	int ACTIVITY_RequestCode4ScanCard =  1013;
	
	int DASHBOARD_ButtonTextColor = Color.WHITE;
	
	String ANDROID_PAY_MerchantName = "Sample Merchant LLC";

	String MASTERAPP_Currency = "$";
	
	String MASTERAPP_RestaurantGroupTag = "";

	int REQUESTCODE_LocationPermission =  1010;
	int REQUESTCODE_CameraPermission = 1012;
	
	int ACTION_ItemEdit =  2;
	int ACTION_ItemDelete = 1;
	int ACTION_ResetDeliveryInfo =  4;
	int ACTION_OrderUpdated = 3;
	
	
}
