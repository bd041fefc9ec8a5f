/*
 * Holds the app's runtime state as a mutable bean: the selected restaurant and delivery option,
 * the order in progress, restaurant-level switches and settings kept mostly as strings, location
 * filters, amounts and timestamps. Each method reads or writes one field with no checks or side
 * effects, so setters may run in any order and getters return what was last stored or the field's
 * initial value. Methods marked @Override come from IAppStates, so code holding that interface
 * type reaches them without naming this class. Several fields share names with fields of AppConfig
 * but are separate storage, so setting one never changes the other.
 */
package com.elvania.and.resto.vo;

/**
 * To store application runtime state properties and related getter/setter methods.
 */
public class AppState implements IAppStates{
	
	/**
	 * Package-private with no initialiser, so it starts at 0 and can be written directly by
	 * classes in this package as well as through setSelectedRestoId; the String fields beside it
	 * start as null.
	 */
	int selectedRestoId;
	String selectedRestoName;
	String selectedDeliveryOption;
	/**
	 * An int id that is 0 until set and is replaced outright by each call to
	 * setCurrentAppOrderIdInProgess.
	 */
	int currentAppOrderIdInProgess;
	
	/**
	 * The private string settings from here on mostly start as "" so their getters return a
	 * non-null value until a setter stores null; a few start as "N" instead, so a check against
	 * "N" is already true for them before any setter runs.
	 */
	private String featureOrder="";
	private String featureCoupon="";
	private String featureFundRaiser="";
	private String featureLoyaltyPoint="";
	private String cateringSupport="";
	private String urlOfflineSupport="";
	private String featureCommunication="";
	private String featureOrderNotes="";
	private String featureOrderComment="";
	private String featureRefferal = "N";
	private String restoReviewUrl = "";
	private String buffetSupport = "";
	private String buffetBtnName = "";
	private String buffetBtnAlert = "";
	private String currentAppVersion = "";
	private String appMarketURL = "";
	private String allowCouponAndLoyaltyPoint="";
	private String featurePaymentGateway="";
	private String paymentConfig="";
	private String publishableKey="";
	private String featureBuffet="";
	private String featureWifi = "";
	private String selectedRestoWifiSSID = "";
	private String thirdPartyDelURL = "";
	private String currency = "";
	/**
	 * Package-private unlike its private neighbours, so same-package code can change it without
	 * setShowMenuImges; it still starts as "".
	 */
	String showMenuImges = "";
	private String defaultVegNonveg = "";
	private String vegNonvegIndicator = "";
	private String cardConvFees = "";
	private String facebookPageURL = "";
	private String referralBenefitsType = "";
	private String restWebSiteURL = "";
	private String onlyTodaysOrder = "";
	private String earnLoyaltyPointsWithCoupon = "";
	private String facebookShareURL = "";
	private String facebookShareText = "";
	private String payOptForDineIn = "";
	private String payOptForCarryOut = "";
	private String payOptForDelivery = "";
	private String suspendOrders = "";
	private String suspendOrderReasons = "";
	private String testMode = "N";
	private String deliveryDistUnit = "";
	private String filterCity = "";
	private String filterAddress = "";
	/**
	 * Both coordinates start at 0, which reads the same as a filter explicitly set to latitude 0
	 * and longitude 0, so the stored numbers alone do not show whether a filter location was ever
	 * set.
	 */
	private double filterLat = 0;
	private double filterLng = 0;
	private String filterZipCode = "";
	/**
	 * Package-private float with no initialiser, so it reads 0.0f until set; as a float it holds
	 * about seven significant digits, so an amount such as 12345.67 is kept only approximately.
	 */
	float deliveryCharges;
	/**
	 * Starts at 0; as a float, a value like 0.1 is stored as the nearest binary fraction rather
	 * than exactly.
	 */
	private float maxTipAmt = 0;
	private String forceUpgradeAndroidVersion = "";
	private String referralBenefits = "";
	private String onlyCCForGiftCard = "";
	private String showDelTypeIcons = "N";
	private String showOrderBanner = "N";
	/**
	 * A long starting at 0; setLastRateusTime stores whatever it is given, with no check against
	 * the value already held.
	 */
	private long lastRateusTime = 0;
	private String deliveryOptnDelivery = "";
	private String featureGiftCard = "N";
	private String featureGiftAMeal = "N";
	private String featureCredit = "N";
	/**
	 * Declared without an initialiser, so unlike most string fields here it is null until
	 * setDefaultTip runs, and a caller reading it early must allow for null.
	 */
	private String defaultTip;
	/**
	 * An int starting at 0 until set; setTimeSloatInterval accepts any int, including 0 or
	 * negatives.
	 */
	private int timeSloatInterval;
	private String androidPayFeature = "N";
	private String androidPayMode = "";
	/**
	 * Package-private float, 0.0f until set; setMaxPayRestaurantAmount is the only method in this
	 * class that writes it.
	 */
	float maxPayRestaurantAmount;
	private String discountAllowOnlyCreditCard = "N";
	private String featureBuyGiftCard = "";
	private String showClosingDealPopup = "";
	/**
	 * A long starting at 0, replaced outright by setLastModifiedTime4TechProp with no comparison
	 * against the earlier value.
	 */
	private long lastModifiedTime4TechProp = 0;
	
	public String getReferralBenefits() {
		return referralBenefits;
	}

	public void setReferralBenefits(String referralBenefits) {
		this.referralBenefits = referralBenefits;
	}

	public String getDeliveryDistUnit() {
		return deliveryDistUnit;
	}

	public void setDeliveryDistUnit(String deliveryDistUnit) {
		this.deliveryDistUnit = deliveryDistUnit;
	}

	public String getSuspendOrders() {
		return suspendOrders;
	}

	public void setSuspendOrders(String suspendOrders) {
		this.suspendOrders = suspendOrders;
	}

	public String getSuspendOrderReasons() {
		return suspendOrderReasons;
	}

	public void setSuspendOrderReasons(String suspendOrderReasons) {
		this.suspendOrderReasons = suspendOrderReasons;
	}

	public String getPayOptForDineIn() {
		return payOptForDineIn;
	}

	public void setPayOptForDineIn(String payOptForDineIn) {
		this.payOptForDineIn = payOptForDineIn;
	}

	public String getPayOptForCarryOut() {
		return payOptForCarryOut;
	}

	public void setPayOptForCarryOut(String payOptForCarryOut) {
		this.payOptForCarryOut = payOptForCarryOut;
	}

	public String getPayOptForDelivery() {
		return payOptForDelivery;
	}

	public void setPayOptForDelivery(String payOptForDelivery) {
		this.payOptForDelivery = payOptForDelivery;
	}

	public String getRestWebSiteURL() {
		return restWebSiteURL;
	}

	public void setRestWebSiteURL(String restWebSiteURL) {
		this.restWebSiteURL = restWebSiteURL;
	}

	public String getReferralBenefitsType() {
		return referralBenefitsType;
	}

	public void setReferralBenefitsType(String referralBenefitsType) {
		this.referralBenefitsType = referralBenefitsType;
	}

	public String getFacebookPageURL() {
		return facebookPageURL;
	}

	public void setFacebookPageURL(String facebookPageURL) {
		this.facebookPageURL = facebookPageURL;
	}


	public String getCardConvFees() {
		return cardConvFees;
	}

	public void setCardConvFees(String cardConvFees) {
		this.cardConvFees = cardConvFees;
	}

	public String getDefaultVegNonveg() {
		return defaultVegNonveg;
	}

	public void setDefaultVegNonveg(String defaultVegNonveg) {
		this.defaultVegNonveg = defaultVegNonveg;
	}

	public String getVegNonvegIndicator() {
		return vegNonvegIndicator;
	}

	public void setVegNonvegIndicator(String vegNonvegIndicator) {
		this.vegNonvegIndicator = vegNonvegIndicator;
	}	

	public String getShowMenuImges() {
		return showMenuImges;
	}

	public void setShowMenuImges(String showMenuImges) {
		this.showMenuImges = showMenuImges;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public float getDeliveryCharges() {
		return deliveryCharges;
	}

	public void setDeliveryCharges(float deliveryCharges) {
		this.deliveryCharges = deliveryCharges;
	}

	public String getThirdPartyDelURL() {
		return thirdPartyDelURL;
	}

	public void setThirdPartyDelURL(String thirdPartyDelURL) {
		this.thirdPartyDelURL = thirdPartyDelURL;
	}

	public String getSelectedRestoWifiSSID() {
		return selectedRestoWifiSSID;
	}

	public void setSelectedRestoWifiSSID(String selectedRestoWifiSSID) {
		this.selectedRestoWifiSSID = selectedRestoWifiSSID;
	}

	/**
	 * Separate from the featureWifi held by AppConfig; both start as "", and neither setter
	 * touches the other object.
	 */
	public String getFeatureWifi() {
		return featureWifi;
	}

	public void setFeatureWifi(String featureWifi) {
		this.featureWifi = featureWifi;
	}

	public String getAllowCouponAndLoyaltyPoint() {
		return allowCouponAndLoyaltyPoint;
	}

	public void setAllowCouponAndLoyaltyPoint(String allowCouponAndLoyaltyPoint) {
		this.allowCouponAndLoyaltyPoint = allowCouponAndLoyaltyPoint;
	}

	/**
	 * Returns null until setSelectedRestoName is called, since the field has no initialiser.
	 */
	public String getSelectedRestoName() {
		return selectedRestoName;
	}

	public void setSelectedRestoName(String selectedRestoName) {
		this.selectedRestoName = selectedRestoName;
	}

	public int getSelectedRestoId() {
		return selectedRestoId;
	}

	public void setSelectedRestoId(int selectedRestoId) {
		this.selectedRestoId = selectedRestoId;
	}
	
	public int getCurrentAppOrderIdInProgess() {
		return currentAppOrderIdInProgess;
	}

	/**
	 * Overwrites any id already held; there is no check that the new id is non-zero or differs
	 * from the current one.
	 */
	public void setCurrentAppOrderIdInProgess(int currentOrderIdInProgess) {
		this.currentAppOrderIdInProgess = currentOrderIdInProgess;
	}

	/**
	 * Returns null until setSelectedDeliveryOption is called, since the field has no initialiser.
	 */
	public String getSelectedDeliveryOption() {
		return selectedDeliveryOption;
	}

	public void setSelectedDeliveryOption(String selectedDeliveryOption) {
		this.selectedDeliveryOption = selectedDeliveryOption;
	}

	/**
	 * Implements the IAppStates declaration, so callers typed as that interface read this field
	 * through it and see "" until a setter runs.
	 */
	@Override
	public String getFeatureOrder() {
		return featureOrder;
	}

	@Override
	public void setFeatureOrder(String featureOrder) {
		this.featureOrder = featureOrder;
	}

	@Override
	public String getFeatureCoupon() {
		return featureCoupon;
	}

	@Override
	public void setFeatureCoupon(String featureCoupon) {
		this.featureCoupon = featureCoupon;
	}

	@Override
	public String getFeatureFundRaiser() {
		return featureFundRaiser;
	}

	@Override
	public void setFeatureFundRaiser(String featureFundRaiser) {
		this.featureFundRaiser = featureFundRaiser;
	}

	@Override
	public String getFeatureLoyaltyPoint() {
		return featureLoyaltyPoint;
	}

	@Override
	public void setFeatureLoyaltyPoint(String featureLoyaltyPoint) {
		this.featureLoyaltyPoint = featureLoyaltyPoint;
	}

	public String getCateringSupport() {
		return cateringSupport;
	}

	public void setCateringSupport(String cateringSupport) {
		this.cateringSupport = cateringSupport;
	}

	public String getUrlOfflineSupport() {
		return urlOfflineSupport;
	}

	public void setUrlOfflineSupport(String urlOfflineSupport) {
		this.urlOfflineSupport = urlOfflineSupport;
	}

	public String getFeatureCommunication() {
		return featureCommunication;
	}

	public void setFeatureCommunication(String featureCommunication) {
		this.featureCommunication = featureCommunication;
	}

	public String getFeatureOrderNotes() {
		return featureOrderNotes;
	}

	public void setFeatureOrderNotes(String featureOrderNotes) {
		this.featureOrderNotes = featureOrderNotes;
	}

	public String getFeatureOrderComment() {
		return featureOrderComment;
	}

	public void setFeatureOrderComment(String featureOrderComment) {
		this.featureOrderComment = featureOrderComment;
	}

	public String getRestoReviewUrl() {
		return restoReviewUrl;
	}

	public void setRestoReviewUrl(String restoReviewUrl) {
		this.restoReviewUrl = restoReviewUrl;
	}
	
	
	public String getBuffetSupport() {
		return buffetSupport;
	}

	public void setBuffetSupport(String buffetSupport) {
		this.buffetSupport = buffetSupport;
	}

	public String getBuffetBtnName() {
		return buffetBtnName;
	}

	public void setBuffetBtnName(String buffetBtnName) {
		this.buffetBtnName = buffetBtnName;
	}

	public String getBuffetBtnAlert() {
		return buffetBtnAlert;
	}

	public void setBuffetBtnAlert(String buffetBtnAlert) {
		this.buffetBtnAlert = buffetBtnAlert;
	}

	public String getCurrentAppVersion() {
		return currentAppVersion;
	}

	public void setCurrentAppVersion(String currentAppVersion) {
		this.currentAppVersion = currentAppVersion;
	}

	public String getAppMarketURL() {
		return appMarketURL;
	}

	public void setAppMarketURL(String appMarketURL) {
		this.appMarketURL = appMarketURL;
	}

	/**
	 * Also declared by IAppStates; the same-named field in AppConfig is separate, so this returns
	 * only what was stored on this instance.
	 */
	@Override
	public String getFeaturePaymentGateway() {
		return featurePaymentGateway;
	}

	@Override
	public void setFeaturePaymentGateway(String featurePaymentGateway) {
		this.featurePaymentGateway = featurePaymentGateway;
	}

	public String getPaymentConfig() {
		return paymentConfig;
	}

	public void setPaymentConfig(String paymentConfig) {
		this.paymentConfig = paymentConfig;
	}

	public String getPublishableKey() {
		return publishableKey;
	}

	public void setPublishableKey(String publishableKey) {
		this.publishableKey = publishableKey;
	}

	public String getFeatureBuffet() {
		return featureBuffet;
	}

	public void setFeatureBuffet(String featureBuffet) {
		this.featureBuffet = featureBuffet;
	}

	/**
	 * Starts as "N" here as in AppConfig, but the two values are stored separately and can diverge
	 * once either setter runs.
	 */
	public String getFeatureRefferal() {
		return featureRefferal;
	}

	public void setFeatureRefferal(String featureRefferal) {
		this.featureRefferal = featureRefferal;
	}

	public String getOnlyTodaysOrder() {
		return onlyTodaysOrder;
	}

	public void setOnlyTodaysOrder(String onlyTodaysOrder) {
		this.onlyTodaysOrder = onlyTodaysOrder;
	}

	public String getEarnLoyaltyPointsWithCoupon() {
		return earnLoyaltyPointsWithCoupon;
	}

	public void setEarnLoyaltyPointsWithCoupon(String earnLoyaltyPointsWithCoupon) {
		this.earnLoyaltyPointsWithCoupon = earnLoyaltyPointsWithCoupon;
	}

	public String getFacebookShareURL() {
		return facebookShareURL;
	}

	public void setFacebookShareURL(String facebookShareURL) {
		this.facebookShareURL = facebookShareURL;
	}

	public String getFacebookShareText() {
		return facebookShareText;
	}

	public void setFacebookShareText(String facebookShareText) {
		this.facebookShareText = facebookShareText;
	}

	/**
	 * Returns "N" until set; setTestMode accepts any string, including null, and stores it
	 * unchanged.
	 */
	public String getTestMode() {
		return testMode;
	}

	public void setTestMode(String testMode) {
		this.testMode = testMode;
	}
	
	public String getFilterCity() {
		return filterCity;
	}

	public void setFilterCity(String filterCity) {
		this.filterCity = filterCity;
	}

	public String getFilterAddress() {
		return filterAddress;
	}

	public void setFilterAddress(String filterAddress) {
		this.filterAddress = filterAddress;
	}

	public double getFilterLat() {
		return filterLat;
	}

	public void setFilterLat(double filterLat) {
		this.filterLat = filterLat;
	}

	public double getFilterLng() {
		return filterLng;
	}

	public void setFilterLng(double filterLng) {
		this.filterLng = filterLng;
	}

	public float getMaxTipAmt() {
		return maxTipAmt;
	}

	public void setMaxTipAmt(float maxTipAmt) {
		this.maxTipAmt = maxTipAmt;
	}

	public String getForceUpgradeAndroidVersion() {
		return forceUpgradeAndroidVersion;
	}

	public void setForceUpgradeAndroidVersion(String forceUpgradeAndroidVersion) {
		this.forceUpgradeAndroidVersion = forceUpgradeAndroidVersion;
	}

	public String getFilterZipCode() {
		return filterZipCode;
	}

	public void setFilterZipCode(String filterZipCode) {
		this.filterZipCode = filterZipCode;
	}
	
	/**
	 * Starts as "N" and is part of IAppStates, so interface callers read "N" before any setter
	 * runs.
	 */
	@Override
	public String getShowDelTypeIcons() {
		return showDelTypeIcons;
	}

	@Override
	public void setShowDelTypeIcons(String showDelTypeIcons) {
		this.showDelTypeIcons = showDelTypeIcons;
	}

	/**
	 * Part of IAppStates; returns "" until set, unlike showDelTypeIcons, which starts at "N".
	 */
	@Override
	public String getOnlyCCForGiftCard() {
		return onlyCCForGiftCard;
	}

	@Override
	public void setOnlyCCForGiftCard(String onlyCCForGiftCard) {
		this.onlyCCForGiftCard = onlyCCForGiftCard;
	}

	public long getLastRateusTime() {
		return lastRateusTime;
	}

	public void setLastRateusTime(long lastRateusTime) {
		this.lastRateusTime = lastRateusTime;
	}

	public String getDeliveryOptnDelivery() {
		return deliveryOptnDelivery;
	}

	public void setDeliveryOptnDelivery(String deliveryOptnDelivery) {
		this.deliveryOptnDelivery = deliveryOptnDelivery;
	}

	public String getShowOrderBanner() {
		return showOrderBanner;
	}

	public void setShowOrderBanner(String showOrderBanner) {
		this.showOrderBanner = showOrderBanner;
	}

	public String getFeatureGiftCard() {
		return featureGiftCard;
	}

	public void setFeatureGiftCard(String featureGiftCard) {
		this.featureGiftCard = featureGiftCard;
	}

	public String getFeatureGiftAMeal() {
		return featureGiftAMeal;
	}

	public void setFeatureGiftAMeal(String featureGiftAMeal) {
		this.featureGiftAMeal = featureGiftAMeal;
	}

	public String getFeatureCredit() {
		return featureCredit;
	}

	public void setFeatureCredit(String featureCredit) {
		this.featureCredit = featureCredit;
	}

	public String getDefaultTip() {
		return defaultTip;
	}

	public void setDefaultTip(String defaultTip) {
		this.defaultTip = defaultTip;
	}

	public int getTimeSloatInterval() {
		return timeSloatInterval;
	}

	public void setTimeSloatInterval(int timeSloatInterval) {
		this.timeSloatInterval = timeSloatInterval;
	}

	public String getAndroidPayFeature() {
		return androidPayFeature;
	}

	public void setAndroidPayFeature(String androidPayFeature) {
		this.androidPayFeature = androidPayFeature;
	}
	
	public String getAndroidPayMode() {
		return androidPayMode;
	}

	public void setAndroidPayMode(String androidPayMode) {
		this.androidPayMode = androidPayMode;
	}

	public float getMaxPayRestaurantAmount() {
		return maxPayRestaurantAmount;
	}

	/**
	 * The parameter shares its name with the getter, but the body only assigns it to the field;
	 * any float, including negatives or NaN, is stored as given.
	 */
	public void setMaxPayRestaurantAmount(float getMaxPayRestaurantAmount) {
		this.maxPayRestaurantAmount = getMaxPayRestaurantAmount;
	}

	public String getDiscountAllowOnlyCreditCard() {
		return discountAllowOnlyCreditCard;
	}

	public void setDiscountAllowOnlyCreditCard(String discountAllowOnlyCreditCard) {
		this.discountAllowOnlyCreditCard = discountAllowOnlyCreditCard;
	}

	public String getFeatureBuyGiftCard() {
		return featureBuyGiftCard;
	}

	public void setFeatureBuyGiftCard(String featureBuyGiftCard) {
		this.featureBuyGiftCard = featureBuyGiftCard;
	}

	public String getShowClosingDealPopup() {
		return showClosingDealPopup;
	}

	public void setShowClosingDealPopup(String showClosingDealPopup) {
		this.showClosingDealPopup = showClosingDealPopup;
	}

	public long getLastModifiedTime4TechProp() {
		return lastModifiedTime4TechProp;
	}

	/**
	 * Replaces the stored value outright, whether the new time is earlier or later than the one
	 * held.
	 */
	public void setLastModifiedTime4TechProp(long lastModifiedTime4TechProp) {
		this.lastModifiedTime4TechProp = lastModifiedTime4TechProp;
	}

	
	
}
