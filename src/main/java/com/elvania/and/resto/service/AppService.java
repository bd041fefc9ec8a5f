/*
 * Reads and writes app-wide state for the restaurant app. That state is the stored AppState and
 * AppConfig records reached through DatabaseManager handlers, plus small flags and filters kept in
 * one shared preferences file. The database change methods, updateMasterAppProp and resetUserData
 * write through the matching handler first and then ask RestoAppCache to reinitialize its AppState
 * or AppConfig, so the cache is rebuilt after the new value is stored. getAppState builds the
 * state on each call: it creates a default row when none exists, attaches the in-progress order
 * id, and copies the selected restaurant's properties onto it. Version checks compare values from
 * the cached AppState with the installed version code, and the user's do-not-ask-again choice is
 * kept in preferences.
 */
package com.elvania.and.resto.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.vo.AppConfig;
import com.elvania.and.resto.vo.AppState;
import com.elvania.and.resto.vo.CouponData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.RestaurantData;
import com.elvania.common.util.AppUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Inherits from CommonService the context field that every method here uses for database access,
 * the nested services and preferences.
 */
public class AppService extends CommonService {

    /**
     * The context given here is handed to CommonService and reused by every DatabaseManager lookup
     * and SharedPreferences call in the class.
     */
    public AppService(Context ctx) {
        super(ctx);
    }

    /**
     * Returns the AppState value object, creating it if it does not exist yet, filled with
     * the properties of the selected restaurant.
     * @return
     */
    public AppState getAppState() {
    	
    	AppState data = DatabaseManager.getInstance(context).getAppStateDBHandler().getAppState();
    	// A null result is taken to mean no state exists yet. A default with an empty name,
    	// restaurant id 0 and an empty delivery option is then stored once, so later calls find it
    	// and create no duplicate.
    	if (data==null) {
    		data = new AppState();
    		data.setSelectedRestoName("");
    		data.setSelectedRestoId(0);
    		data.setSelectedDeliveryOption("");
    		DatabaseManager.getInstance(context).getAppStateDBHandler().createAppState(data);
    	}
    	
    	//Check if there is OIP order and set the current orderId 
        OrderData orderData = DatabaseManager.getInstance(context).getOrderDBHandler()
        		.getOrderData(-1, "OIP", -1, false, data.getSelectedRestoId());
        // With no matching order the in-progress id becomes 0, which changeSelectedDeliveryOption
        // treats as no order to touch. The value set here overwrites, on the returned object,
        // whatever id the state row held, including one stored by changeCurrentOIPId.
        int appOrderId = orderData==null ? 0 : orderData.getAppOrderId();
        data.setCurrentAppOrderIdInProgess(appOrderId);
        
        //Add restaurant/app properties if the selected id is >0
        if (data.getSelectedRestoId()>0) {
        	// Restaurant properties are attached only for a positive selected id. If
        	// RestaurantService returns null, the state keeps only the stored fields and the
        	// in-progress id set above.
        	RestaurantData restaurantData = new RestaurantService(context).getRestaurantData(data.getSelectedRestoId());
        	if (restaurantData!=null) {
        		// Values are copied straight across with no conversion. A property added to
        		// RestaurantData reaches code that reads AppState only if it is also copied in
        		// this block.
        		data.setCateringSupport(restaurantData.getCateringSupport());
        		data.setUrlOfflineSupport(restaurantData.getUrlOfflineSupport());
        		data.setFeatureOrder(restaurantData.getFeatureOrder());
        		data.setFeatureCoupon(restaurantData.getFeatureCoupon());
        		data.setFeatureFundRaiser(restaurantData.getFeatureFundRaiser());
        		data.setFeatureLoyaltyPoint(restaurantData.getFeatureLoyaltyPoint());
        		data.setFeatureCommunication(restaurantData.getFeatureCommunication());
        		data.setFeatureOrderNotes(restaurantData.getFeatureOrderNotes());
        		data.setFeatureOrderComment(restaurantData.getFeatureOrderComment());
        		data.setRestoReviewUrl(restaurantData.getRestoReviewUrl());
        		data.setBuffetSupport(restaurantData.getBuffetSupport());
        		data.setBuffetBtnName(restaurantData.getBuffetBtnName());
        		data.setBuffetBtnAlert(restaurantData.getBuffetBtnAlert());
        		data.setAppMarketURL(restaurantData.getAppMarketURL());
        		data.setCurrentAppVersion(restaurantData.getCurrentAppVersion());
        		data.setAllowCouponAndLoyaltyPoint(restaurantData.getAllowCouponAndLoyaltyPoint());
        		data.setFeaturePaymentGateway(restaurantData.getFeaturePaymentGateway());
        		data.setPaymentConfig(restaurantData.getPaymentConfig());
        		data.setPublishableKey(restaurantData.getPublishableKey());
        		data.setFeatureBuffet(restaurantData.getFeatureBuffet());
        		data.setFeatureWifi(restaurantData.getFeatureWifi());
        		// Some names differ between the two sides: the wifi SSID becomes the selected
        		// restaurant's SSID, currency type feeds setCurrency and the time slot interval
        		// feeds setTimeSloatInterval. Keep the pairs as shown when editing.
        		data.setSelectedRestoWifiSSID(restaurantData.getWifiSSID());
        		data.setThirdPartyDelURL(restaurantData.getThirdPartyDelURL());
        		data.setDeliveryCharges(restaurantData.getDeliveryCharges());
        		data.setCurrency(restaurantData.getCurrencyType());
        		data.setShowMenuImges(restaurantData.getShowMenuImges());
        		data.setDefaultVegNonveg(restaurantData.getDefaultVegNonveg());
        		data.setVegNonvegIndicator(restaurantData.getVegNonvegIndicator());
        		data.setCardConvFees(restaurantData.getCardConvFees());
        		data.setFacebookPageURL(restaurantData.getFacebookPageURL());
        		data.setFeatureRefferal(restaurantData.getFeatureRefferal());
        		data.setReferralBenefitsType(restaurantData.getReferralBenefitsType());
        		data.setRestWebSiteURL(restaurantData.getRestWebSiteURL());
        		data.setOnlyTodaysOrder(restaurantData.getOnlyTodaysOrder());
        		data.setEarnLoyaltyPointsWithCoupon(restaurantData.getEarnLoyaltyPointsWithCoupon());
        		data.setFacebookShareURL(restaurantData.getFacebookShareURL());
        		data.setFacebookShareText(restaurantData.getFacebookShareText());
        		data.setPayOptForDineIn(restaurantData.getPayOptForDineIn());
        		data.setPayOptForCarryOut(restaurantData.getPayOptForCarryOut());
        		data.setPayOptForDelivery(restaurantData.getPayOptForDelivery());
        		data.setSuspendOrders(restaurantData.getSuspendOrders());
        		data.setSuspendOrderReasons(restaurantData.getSuspendOrderReasons());
        		data.setTestMode(restaurantData.getTestMode());
        		data.setDeliveryDistUnit(restaurantData.getDeliveryDistUnit());
        		data.setMaxTipAmt(restaurantData.getMaxTipAmt());
        		data.setForceUpgradeAndroidVersion(restaurantData.getForceUpgradeAndroidVersion());
        		data.setReferralBenefits(restaurantData.getReferralBenefits());
        		data.setShowDelTypeIcons(restaurantData.getShowDelTypeIcons());
        		data.setOnlyCCForGiftCard(restaurantData.getOnlyCCForGiftCard());
        		data.setDeliveryOptnDelivery(restaurantData.getDeliveryOptnDelivery());
        		data.setShowOrderBanner(restaurantData.getShowOrderBanner());
        		data.setFeatureGiftCard(restaurantData.getFeatureGiftCard());
        		data.setFeatureGiftAMeal(restaurantData.getFeatureGiftAMeal());
        		data.setFeatureCredit(restaurantData.getFeatureCredit());
        		data.setDefaultTip(restaurantData.getDefaultTip());
        		data.setTimeSloatInterval(restaurantData.getTimeSlotInterval());
        		data.setAndroidPayFeature(restaurantData.getAndroidPayFeature());
        		data.setAndroidPayMode(restaurantData.getAndroidPayMode());
        		data.setMaxPayRestaurantAmount(restaurantData.getMaxPayRestaurantAmount());
        		data.setDiscountAllowOnlyCreditCard(restaurantData.getDiscountAllowOnlyCreditCard());
        		data.setFeatureBuyGiftCard(restaurantData.getFeatureBuyGiftCard());
        		data.setShowClosingDealPopup(restaurantData.getShowClosingDealPopup());
        		data.setLastModifiedTime4TechProp(restaurantData.getLastModifiedTime4TechProp());
        	}
        }
        // The restaurant properties and in-progress id set above exist only on this returned
        // object. This method never writes them back to the app state row.
        return data;
    }

    
    /**
     * Returns the AppConfig value object, creating a default one if it does not exist yet.
     * @return
     */    
    public AppConfig getAppConfigs() {
    	
    	AppConfig data = DatabaseManager.getInstance(context).getAppConfigDBHandler().getAppConfig();
    	
    	// When no config exists, a default is built with the organization and facility ids shown,
    	// empty login fields and config URL, and debug mode "N". It is stored so that later calls
    	// return it and do not create another.
    	if (data==null) {
    		data = new AppConfig();
    		data.setOrganizationId(2);
    		data.setFaciltyId(84);
    		data.setUserLoginId("");
    		data.setUserLoginPassword("");
    		data.setDebugMode("N");
    		data.setAppConfigURL("");
    		DatabaseManager.getInstance(context).getAppConfigDBHandler().createAppConfig(data);
    	}
    	
    	return data;
    }


    /**
     * Updates the appstate table and also updates the cached instance of the AppState 
     * value object
     * 
     * @param selectedRestaurantId
     */
    public void changeSelectedRestaurantId(int selectedRestaurantId) {
    	// The table is written before the cache is reinitialized, the same order every database
    	// change method here follows, so the cached state is rebuilt only after the new id is
    	// stored.
    	DatabaseManager.getInstance(context).getAppStateDBHandler().updateSelectedRestaurantId(selectedRestaurantId);
    	RestoAppCache.reinitializeAppState(context);
    }

    /**
     * Updates the appstate table and also updates the cached instance of the AppState 
     * value object
     * 
     * @param selectedDeliveryOption
     */
    public void changeSelectedDeliveryOption(String selectedDeliveryOption) {
    	// Only the app state row is updated at this point. The in-progress id read below comes
    	// from the cached state, which this method does not reinitialize until its last line.
    	DatabaseManager.getInstance(context).getAppStateDBHandler().updateSelectedDeliveryOption(selectedDeliveryOption);

    	//Change the delivery option for OIP order
        if (RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess() > 0) {
        	// The same option string is written into the delivery details of the in-progress
        	// order. When the cached in-progress id is 0 or less, no order is changed.
        	DatabaseManager.getInstance(context).getOrderDBHandler()
        		.updateDeliveryDetails(RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess(), 
        				selectedDeliveryOption);
        	
        	
        	// The order is reloaded through OrderService after the update, so the delivery type
        	// checked below is read after the new delivery details were written.
        	OrderData orderData = new OrderService(context).getOrderData(RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess(), null, 
				-1, false, 0);
        	//For a delivery type other than H, reset the discount amount of an applied "FD" coupon
        	if (orderData.getAppliedCouponId() > 0 ) { //coupon applied
        		// Example: with delivery type "H" (any case) nothing more happens. With any other
        		// type and an applied coupon whose type is "FD", the order's discount is reset. A
        		// coupon of another type, or a coupon id that no longer resolves, leaves the
        		// discount untouched.
        		if (!"H".equalsIgnoreCase(orderData.getDeliveryType())) {
        			CouponData couponData = new CouponService(context).getAppliedCoupon(orderData.getAppliedCouponId());
        			if (couponData!=null && "FD".equalsIgnoreCase(couponData.getCouponType())) {
        				// Writes 0F as the discount amount and 0 as the second value for the
        				// in-progress order.
        				DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderDiscountAmount
        					(RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess(), 0F, 0);
        			}
        		}
        	}
        }

    	// A single reinitialization after both the app state and the order updates, so the cache
    	// is rebuilt once, after all writes.
    	RestoAppCache.reinitializeAppState(context);
    }

    /**
     * Updates the appstate table and also updates the cached instance of the AppState 
     * value object
     * 
     * @param selectedRestaurantName
     */
    public void changeSelectedRestaurantName(String selectedRestaurantName) {
    	DatabaseManager.getInstance(context).getAppStateDBHandler().updateSelectedRestaurantName(selectedRestaurantName);
    	RestoAppCache.reinitializeAppState(context);
    }

    /**
     * Updates the appstate table and also updates the cached instance of the AppState 
     * @param rateusTime
     */
    public void changeRateUsTime(long rateusTime) {
    	// Stores the rate-us timestamp as given; this method neither checks nor converts it.
    	DatabaseManager.getInstance(context).getAppStateDBHandler().updateRateUsTime(rateusTime);
    	RestoAppCache.reinitializeAppState(context);
    }

    /**
     * @param oip
     */
    public void changeCurrentOIPId(int oip) {
    	// Stores the id in the app state table. getAppState still replaces the in-progress id on
    	// the object it returns with the one found in the order table.
    	DatabaseManager.getInstance(context).getAppStateDBHandler().updateCurrentOIPid(oip);
    	RestoAppCache.reinitializeAppState(context);
    }
    
    /**
     * Updates the appstate table and also updates the cached instance of the AppState 
     */
    public void changeFilterLocationInfo(String filterAddress, double filterLat, double filterLng, String filterZipCode) {
    	// All four location filter values are written together. isLocationFilterSet counts the
    	// filter as set when either the address or the zip code is non-blank, so clearing it needs
    	// blank values for both.
    	DatabaseManager.getInstance(context).getAppStateDBHandler().updateFilterLocationInfo(filterAddress, filterLat, 
    			filterLng, filterZipCode);
    	RestoAppCache.reinitializeAppState(context);
    }
    
    /**
     * This and the following config methods mirror the app state ones, but they rebuild the cached
     * AppConfig rather than the AppState.
     */
    public void changeUserConfigData(int currentLoginPersonId, String userLoginId, String userLoginPassword, String debugMode ) {
    	DatabaseManager.getInstance(context).getAppConfigDBHandler().updateUserConfigData(currentLoginPersonId, userLoginId, userLoginPassword, debugMode);
    	RestoAppCache.reinitializeAppConfig(context);    	
    }

    public void changeUserLoginId(String userLoginId ) {
    	DatabaseManager.getInstance(context).getAppConfigDBHandler().updateUserLoginId(userLoginId);
    	RestoAppCache.reinitializeAppConfig(context);    	
    }

    public void changeAdhocPublishableKey(String publishableKey, String paymentProcessor ) {
    	DatabaseManager.getInstance(context).getAppConfigDBHandler().updateAdhocPublishableKey(publishableKey, paymentProcessor);
    	RestoAppCache.reinitializeAppConfig(context);    	
    }

    public void updateMasterAppProp(String mBuyGCFeature, int mForceUpgrdeVerCode ) {
    	DatabaseManager.getInstance(context).getAppConfigDBHandler().updateMasterAppProp(mBuyGCFeature, mForceUpgrdeVerCode);
    	RestoAppCache.reinitializeAppConfig(context);    	
    }

    /**
     * The config handler decides which fields are reset; the cached config is rebuilt afterward in
     * the same way as after any other change.
     */
    public void resetUserData() {
    	DatabaseManager.getInstance(context).getAppConfigDBHandler().resetUserData();
    	RestoAppCache.reinitializeAppConfig(context);    	
    }

    public void changeUserPassword(String userLoginPassword ) {
    	DatabaseManager.getInstance(context).getAppConfigDBHandler().changeUserPassword(userLoginPassword);
    	RestoAppCache.reinitializeAppConfig(context);    	
    }
    
    public void changeDebugMode(String debugMode) {
    	DatabaseManager.getInstance(context).getAppConfigDBHandler().updateDebugMode(debugMode);
    	RestoAppCache.reinitializeAppConfig(context);    	
    }

    
    public void changeCurrentLoginPersonId(int currentLoginPersonId) {
    	DatabaseManager.getInstance(context).getAppConfigDBHandler().updateCurrentLoginPersonId(currentLoginPersonId);
    	RestoAppCache.reinitializeAppConfig(context);    	
    }

    /**
     * Passes the whole AppConfig object; the handler chooses which of its fields to store.
     */
    public void changeTechnicalProperties(AppConfig data) {
    	DatabaseManager.getInstance(context).getAppConfigDBHandler().updateTechnicalProperties(data);
    	RestoAppCache.reinitializeAppConfig(context);    	
    }

    public void changeFacilityName(String facilityName) {
    	DatabaseManager.getInstance(context).getAppConfigDBHandler().updateFacilityName(facilityName);
    	RestoAppCache.reinitializeAppConfig(context);    	
    }

    public void changeGCMAppRegId(String gcmAppRegId) {
    	DatabaseManager.getInstance(context).getAppConfigDBHandler().updateGCMAppRegId(gcmAppRegId);
    	RestoAppCache.reinitializeAppConfig(context);    	
    }
    
    /**
     * Replaces the organization id, facility id and config URL that getAppConfigs fills with
     * defaults the first time it runs.
     */
    public void changeAppConfig(int organizationId, int faciltyId, String appConfigURL) {
    	DatabaseManager.getInstance(context).getAppConfigDBHandler().changeAppConfig(organizationId, faciltyId, appConfigURL);
    	RestoAppCache.reinitializeAppConfig(context);    	
    }
    
    /**
     * Example: with "12" published and 10 installed, and no do-not-ask choice, the result is true.
     * If the user chose not to be asked again at version 12 or higher, it is false. A blank
     * published value, or one parsing to 0 or less, gives false without reading the installed
     * version.
     */
    public boolean checkNewAppVersionAvailable() {
    	
    	boolean isNewVerAvailable = false;

    	//Get the app version code published for the restaurant
    	int currentWebAppVersionCode = 0;
    	if (!AndroidAppUtil.isBlank(RestoAppCache.getAppState(context).getCurrentAppVersion())) {
    		currentWebAppVersionCode = AppUtil.parseInt(RestoAppCache.getAppState(context).getCurrentAppVersion());
    	}
    	
    	if (currentWebAppVersionCode <= 0) { //App version not available
    		isNewVerAvailable = false;
    	} else {
    		//Get the current app version code
        	int currentAppVersionCode = AppUtil.parseInt(AndroidAppUtil.getAppVersionInfo(context)[1]);
        	if (isVersionMatch2PrefAppVersion(currentWebAppVersionCode)) { //It means new version available but user do not want to ask again
        		isNewVerAvailable = false;
        	} else {
            	// Equal codes do not count as new; only a published code strictly higher than the
            	// installed one sets the flag.
            	if (currentWebAppVersionCode > currentAppVersionCode) {
            		isNewVerAvailable = true;
            	}
        	}
    	}
    	
    	return isNewVerAvailable;
    }    

    /**
     * Unlike checkNewAppVersionAvailable, the do-not-ask-again preference is ignored here.
     * Example: forced "15" with 14 installed gives true, 15 installed gives false, and a blank or
     * non-positive forced value gives false.
     */
    public boolean forceUpgrade() {
    	
    	boolean mustUpgrade = false;

    	//Get the minimum app version code required for the restaurant
    	int forcedVersionCode = 0;
    	if (!AndroidAppUtil.isBlank(RestoAppCache.getAppState(context).getForceUpgradeAndroidVersion())) {
    		forcedVersionCode = AppUtil.parseInt(RestoAppCache.getAppState(context).getForceUpgradeAndroidVersion());
    	}
    	
    	if (forcedVersionCode <= 0) { //App version not available
    		mustUpgrade = false;
    	} else {
    		//Get the current app version code
        	int currentAppVersionCode = AppUtil.parseInt(AndroidAppUtil.getAppVersionInfo(context)[1]);
        	if (currentAppVersionCode < forcedVersionCode) {
        		mustUpgrade = true;
        	}
    	}
    	
    	return mustUpgrade;
    }    

    public void changeAppUpgradePreferences(boolean doNotAskAgin, int verCode) {
		// Mode 0 is Context.MODE_PRIVATE. Every preference method in this class opens this same
		// file name, so all their keys share one namespace and must not clash.
		SharedPreferences pref = context.getSharedPreferences("iMenu4u", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("doNotAskAgin", doNotAskAgin);
		// Stores the version the choice applies to. isVersionMatch2PrefAppVersion reads both keys
		// back, so a later published code above verCode prompts again.
		editor.putInt("appVersion", verCode);
		editor.commit();
    }

    /**
     * 
     * @param versionCodeWeb - This is the version code published for the restaurant
     * @return true if the user chose not to be asked again for this version
     */
    private boolean isVersionMatch2PrefAppVersion(int versionCodeWeb) {
		SharedPreferences pref = context.getSharedPreferences("iMenu4u", 0);
		boolean doNotAskAgin = pref.getBoolean("doNotAskAgin", false);
		int lastRateUsVerCode = pref.getInt("appVersion", 0);

		boolean result = false;
        if (doNotAskAgin) {
			// The suppression covers every published code up to the stored one: stored 12
			// suppresses 11 and 12 but not 13. With nothing stored, the defaults false and 0 never
			// suppress.
			if (versionCodeWeb<=lastRateUsVerCode) {
                result = true;
        	}
        }
        
        return result;
    }
    
    public boolean isWifiFeatureEnabledByUser() {
		SharedPreferences pref = context.getSharedPreferences("iMenu4u", 0);
        // Defaults to true, so the wifi feature counts as enabled until updateWifiUserPref stores
        // false.
        return pref.getBoolean("isWifiEnabled", true);
    }
    
    public void updateWifiUserPref(boolean isWifiFeatureEnabled) {
		SharedPreferences pref = context.getSharedPreferences("iMenu4u", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("isWifiEnabled", isWifiFeatureEnabled);
		editor.commit();
    }

    public boolean isAppFirstTimeLaunched() {
		SharedPreferences pref = context.getSharedPreferences("iMenu4u", 0);
        // Stays false until changeAppFirstLaunchPref stores true; nothing in this class sets it
        // back to false.
        return pref.getBoolean("isAppFirstTimeLaunched", false);
    }

    /**
     * Writes only true; calling it more than once has the same effect as calling it once.
     */
    public void changeAppFirstLaunchPref() {
		SharedPreferences pref = context.getSharedPreferences("iMenu4u", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("isAppFirstTimeLaunched", true);
		editor.commit();
    }
    
    public void changeFBLikeCouponNotificationPref(boolean showFBLikePref) {
		SharedPreferences pref = context.getSharedPreferences("iMenu4u", 0);
		SharedPreferences.Editor editor = pref.edit();
		// showBFLikeNotification returns the inverse of this flag, so storing true hides the
		// notification.
		editor.putBoolean("userFBLikePref", showFBLikePref);
		editor.commit();
    }

    public boolean showBFLikeNotification() {
		SharedPreferences pref = context.getSharedPreferences("iMenu4u", 0);
		boolean userFBLikePref = pref.getBoolean("userFBLikePref", false);
		// With no stored value the default is false, so the notification shows until true has been
		// stored.
		return userFBLikePref==false;
    }
    
    public void saveFilters(Set<String> orderTypeFilters, Set<String> cuisionFilters) {
    	SharedPreferences pref = context.getSharedPreferences("iMenu4u", 0);
    	SharedPreferences.Editor editor = pref.edit();
		// Both sets are written in one commit, so readers never see one filter updated without the
		// other.
		editor.putStringSet("orderTypeFilter", orderTypeFilters);
		editor.putStringSet("cuisionFilters", cuisionFilters);
		editor.commit();
    }

    public void setSortFilter(String sortOption) {
    	SharedPreferences pref = context.getSharedPreferences("iMenu4u", 0);
    	SharedPreferences.Editor editor = pref.edit();
		editor.putString("sortOption", sortOption);
		editor.commit();
    }
    
    public boolean isGpsLocationSet() {
    	SharedPreferences pref = context.getSharedPreferences("iMenu4u", 0);
    	// False until setGpsLocationSet has stored true.
    	return pref.getBoolean("isGpsLocation", false);
    }
    
    public void setGpsLocationSet(boolean isGpsLocation) {
    	SharedPreferences pref = context.getSharedPreferences("iMenu4u", 0);
    	SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("isGpsLocation", isGpsLocation);
		editor.commit();    	
    }
    
	public Set<String> getOrderTypeFilter(){
    	SharedPreferences pref = context.getSharedPreferences("iMenu4u", 0);
		// Null when no filter has been saved. The set comes from SharedPreferences and must not be
		// changed in place; save a new set through saveFilters instead.
		return pref.getStringSet("orderTypeFilter", null);
	}
	
	public Set<String> getCuisionFilter(){
    	SharedPreferences pref = context.getSharedPreferences("iMenu4u", 0);
		return pref.getStringSet("cuisionFilters", null);
	}

	public boolean isFilterApplied() {
		// Example: an empty or missing order type filter together with an empty or missing cuisine
		// filter gives false. A non-empty order type set gives true without reading the cuisine
		// filter at all.
		boolean isFilterApplied = true;
		
		Set<String> setFilter = getOrderTypeFilter();
		if (setFilter==null ||  setFilter.size()<=0) {
			setFilter = getCuisionFilter();
			if (setFilter==null ||  setFilter.size()<=0) {
				isFilterApplied = false;
			}
		}

		return isFilterApplied;
	}
	
	/**
	 * Utility method to find if the location filter is set by the user
	 */
	public boolean isLocationFilterSet() {
		boolean isLocationFilterSet=false;
		
		// Reads through the cached AppState, so a new value reaches this check only after
		// changeFilterLocationInfo has reinitialized the cache.
		if (!AndroidAppUtil.isBlank(RestoAppCache.getAppState(context).getFilterAddress())
				|| !AndroidAppUtil.isBlank(RestoAppCache.getAppState(context).getFilterZipCode())) {
			isLocationFilterSet = true;
		}
		
		return isLocationFilterSet;
	}
	
	/**
	 * set the set of cuisines configured for resto
	 * @param configuredCuisions
	 */
	public void setConfiguredCuisions(Set<String> configuredCuisions) {
    	SharedPreferences pref = context.getSharedPreferences("iMenu4u", 0);
    	SharedPreferences.Editor editor = pref.edit();
		editor.putStringSet("configuredCuisions", configuredCuisions);
		editor.commit();
    }
    
	/**
	 * Get configured Cuision filters
	 * @return
	 */
	public Set<String> getConfiguredCuisionFilters() {
    	SharedPreferences pref = context.getSharedPreferences("iMenu4u", 0);
    	// Unlike the other set getters, this one falls back to a new empty set rather than null,
    	// so callers can iterate the result without a null check.
    	return pref.getStringSet("configuredCuisions", new HashSet<String>());
    }
	
	public boolean getRestOpenCloseStatus() {
    	SharedPreferences pref = context.getSharedPreferences("iMenu4u", 0);
    	// False until setRestOpenCloseStatus stores a value; the flag comes only from this
    	// preference and is never read from restaurant data.
    	return pref.getBoolean("RestOpenCloseStatus", false);
    }

	public void setRestOpenCloseStatus(boolean flag) {
    	SharedPreferences pref = context.getSharedPreferences("iMenu4u", 0);
    	SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("RestOpenCloseStatus", flag);
		editor.commit();
    }
	
	public void setClosingDealPopupShown(boolean isShown){
    	SharedPreferences pref = context.getSharedPreferences("iMenu4u", 0);
    	SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("isClosingDealPopupShown", isShown);
		editor.commit();
	}

	public boolean isClosingDealPopupShown(){
    	SharedPreferences pref = context.getSharedPreferences("iMenu4u", 0);
    	// False until setClosingDealPopupShown stores true, so a fresh install reports that the
    	// popup has not been shown.
    	return pref.getBoolean("isClosingDealPopupShown", false);
	}
}
