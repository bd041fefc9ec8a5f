/*
 * Carries one restaurant's profile and settings as a mutable bean. Values go in through setters or
 * direct field access and come back out unchanged through the matching getters, with no
 * computation, conversion or checks in between. Most on/off style settings are held as strings
 * rather than booleans, so callers compare text; a few start as "N" and most others as the empty
 * string. Fields without an initializer start as null (object types) or zero (numbers) until
 * something sets them. Call order does not matter, because no method reads any field other than
 * its own.
 */
package com.elvania.and.resto.vo;

/**
 * Inherits from CommonVo. Every field declared here has exactly one getter and one setter, each of
 * which only returns or assigns that field.
 */
public class RestaurantData extends CommonVo 
{
	/**
	 * Primitive int, so an instance that was never filled reports 0 rather than null; through the
	 * getter, an id of 0 and an unset id look the same.
	 */
	private int restoId;
	/**
	 * restoName, status, the address, phone, email and zipCode strings have no initializer and
	 * stay null until set. The feature strings further down start as the empty string instead, so
	 * code reading these identity fields must be ready for null.
	 */
	private String restoName;
	private String status;
	private String address1;
	private String address1line;
	private String phoneNo;
	private String emailId;
	private String zipCode;
	/**
	 * tip and tax have package access, as do deliveryCharges, minimumDelAmount, maxTipAmt,
	 * showMenuImges, currencyType, dateFormat, timeZone, latitude and longitude. Classes in the
	 * same package can read or write them directly, bypassing the accessors. Note that tip is a
	 * String while tax is a float.
	 */
	String tip;
	/**
	 * Stored as a float, so decimal values are approximated in binary: 8.25 is held exactly, but
	 * 7.1 is not, and sums built from it can drift in the last digits.
	 */
	float tax;
	/**
	 * Primitive int that starts at 0; this class does not fix its unit, it only stores and returns
	 * the number it is given.
	 */
	private int orderDeliveryTime;
	
	/**
	 * Feature strings start as "" so their getters return an empty string rather than null when
	 * nothing was supplied. A setter can still store null, and that null then reaches callers as
	 * is.
	 */
	private String featureOrder = "";
	private String featureCoupon = ""; 
	private String featureFundRaiser = ""; 
	private String featureLoyaltyPoint = ""; 
	private String cateringSupport = "";
	private String urlOfflineSupport = "";
	private String featureOrderNotes = "";
	private String featureOrderComment = "";
	private String featureCommunication = "";
	
	private String featurePaymentGateway = "";
	
	private String deliveryOptnDineIn = "";
	private String deliveryOptnCarryOut = "";
	private String deliveryOptnDelivery = "";
	
	/**
	 * Held as one string. Any splitting into individual zip codes is done by whoever reads the
	 * value, not by this class.
	 */
	private String allowableZipCodes = "";
	
	private String restoReviewUrl = "";
	private String buffetSupport = "";
	private String buffetBtnName = "";
	private String buffetBtnAlert = "";
	/**
	 * Long that starts at 0 and is stored and returned unchanged, so its epoch and unit are
	 * whatever the caller of the setter used.
	 */
	private long lastModifiedTime4TechProp;
	
	private String currentAppVersion = "";
	private String appMarketURL = "";
	private String allowCouponAndLoyaltyPoint = "";
	
	private String paymentConfig = "";
	private String publishableKey = "";
	
	/**
	 * Exactly three text lines and three image slots are held as separate fields, each with its
	 * own accessor pair. Supporting a fourth means adding new fields and accessors, not growing a
	 * collection.
	 */
	private String buffetLine1 = "";
	private String buffetLine2 = "";
	private String buffetLine3 = "";
	private String buffetImage1= "";
	private String buffetImage2= "";
	private String buffetImage3= "";
	
	private String featureBuffet= "";
	
	/**
	 * Five related strings, each with its own setter. If only some of them are set, the group is
	 * left partly filled, with the rest still "".
	 */
	private String featureWifi= "";
	private String wifiSSID= "";
	private String wifiSecurityMode= "";
	private String wifiPassword= "";
	private String wifiMode= "";
	
	private String paymentProcessor = "";
	
	private String thirdPartyDelURL = "";
	
	private String defaultVegNonveg = "";
	private String vegNonvegIndicator = "";
	
	private String cardConvFees= "";
	
	/**
	 * One of the few flags with a non-empty default: until it is set, getTestMode returns "N"
	 * rather than "".
	 */
	private String testMode = "N";
	
	private String facebookPageURL = "";
	private String iOsAppURL = "";
	
	private String referralBenefits= "";
	/**
	 * Float amounts that default to 0. This class does not say whether they are amounts or
	 * percentages; it only stores the number.
	 */
	private float referralCustDisc = 0;
	private float referralCustFrndDisc = 0;
	
	/**
	 * Defaults to "N" like testMode, unlike featureOrder and the other feature strings above,
	 * which start as "".
	 */
	private String featureRefferal = "N";
	
	private String referralBenefitsType = "";
	private String referralMsg = "";
	/**
	 * Long that defaults to 0, so an unset instance reports 0 here; nothing in this class compares
	 * it with the current time.
	 */
	private long referralEndDate = 0;
	
	private String restWebSiteURL = "";
	
	private String onlyTodaysOrder = "";
	
	private String paymentMode = "";
	
	/**
	 * Earn loyalty points with coupon
	 */
	private String earnLoyaltyPointsWithCoupon = "";
	
	private String facebookShareURL = "";
	private String facebookShareText = "";
	private String payOptForDineIn = "";
	private String payOptForCarryOut = "";
	private String payOptForDelivery = "";
	
	private String suspendOrders = "";
	private String suspendOrderReasons = "";
	
	private String deliveryDistUnit = "";
	
	private String forceUpgradeAndroidVersion = "";
	
	private String onlyCCForGiftCard = "";
	
	/**
	 * showDelTypeIcons and showOrderBanner start as "N", as do featureGiftCard, featureGiftAMeal
	 * and featureCredit just below.
	 */
	private String showDelTypeIcons = "N";
	private String showOrderBanner = "N";

	private String featureGiftCard = "N";
	private String featureGiftAMeal = "N";
	private String featureCredit = "N";
	
	/**
	 * Package-access floats that default to 0, so to a caller a zero charge and a charge that was
	 * never set look the same.
	 */
	float deliveryCharges;
	float minimumDelAmount;
	/**
	 * Primitive ints that default to 0, alongside orderDeliveryTime above; each is stored
	 * independently of the others.
	 */
	private int orderPickupTime;
	private int orderDineInTime;
	float maxTipAmt;
	
	/**
	 * A String with no initializer, so it stays null until set, even though the related maxTipAmt
	 * above is a float.
	 */
	private String defaultTip;
	private int timeSlotInterval;
	private float maxPayRestaurantAmount;
	
	/**
	 * Primitive int, 0 until set; the setter accepts zero or negative values unchanged.
	 */
	private int maxDays4AdvanceOrder;
	
	/**
	 * No initializer, so getState returns null until setState is called.
	 */
	private String state;
	
	/**
	 * androidPayFeature and discountAllowOnlyCreditCard start as "N"; androidPayMode starts as "".
	 */
	private String androidPayFeature = "N";
	private String androidPayMode = "";
	private String discountAllowOnlyCreditCard="N";
	
	private String featureBuyGiftCard = "";
	private String showClosingDealPopup= "";
	
	
	/**
	 * These four package-access strings have no initializer, so they read as null until set,
	 * whether through their setters or directly from the same package.
	 */
	String showMenuImges;
	String currencyType;
	String dateFormat;
	String timeZone;
	
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	/**
	 * Package-access doubles that default to 0.0, so an unset location reads as latitude 0.0,
	 * longitude 0.0 rather than as missing.
	 */
	double latitude;
	double longitude;
	
	
	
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
	public String getRestWebSiteURL() {
		return restWebSiteURL;
	}
	public void setRestWebSiteURL(String restWebSiteURL) {
		this.restWebSiteURL = restWebSiteURL;
	}
	public long getReferralEndDate() {
		return referralEndDate;
	}
	/**
	 * Accepts any long, including 0 or negative values, and stores it as given.
	 */
	public void setReferralEndDate(long referralEndDate) {
		this.referralEndDate = referralEndDate;
	}
	public String getReferralMsg() {
		return referralMsg;
	}
	public void setReferralMsg(String referralMsg) {
		this.referralMsg = referralMsg;
	}
	public String getReferralBenefitsType() {
		return referralBenefitsType;
	}
	public void setReferralBenefitsType(String referralBenefitsType) {
		this.referralBenefitsType = referralBenefitsType;
	}
	public float getReferralCustDisc() {
		return referralCustDisc;
	}
	/**
	 * Accepts any float, including negative values or NaN, and stores it unchanged;
	 * setReferralCustFrndDisc behaves the same way.
	 */
	public void setReferralCustDisc(float referralCustDisc) {
		this.referralCustDisc = referralCustDisc;
	}
	public float getReferralCustFrndDisc() {
		return referralCustFrndDisc;
	}
	public void setReferralCustFrndDisc(float referralCustFrndDisc) {
		this.referralCustFrndDisc = referralCustFrndDisc;
	}
	public String getFeatureRefferal() {
		return featureRefferal;
	}
	public void setFeatureRefferal(String featureRefferal) {
		this.featureRefferal = featureRefferal;
	}
	public String getReferralBenefits() {
		return referralBenefits;
	}
	
	public void setReferralBenefits(String referralBenefits) {
		this.referralBenefits = referralBenefits;
	}
	public String getiOsAppURL() {
		return iOsAppURL;
	}
	public void setiOsAppURL(String iOsAppURL) {
		this.iOsAppURL = iOsAppURL;
	}
	public String getFacebookPageURL() {
		return facebookPageURL;
	}
	public void setFacebookPageURL(String facebookPageURL) {
		this.facebookPageURL = facebookPageURL;
	}
	public String getTestMode() {
		return testMode;
	}
	/**
	 * Passing null replaces the "N" default, after which getTestMode returns null rather than "N"
	 * or "".
	 */
	public void setTestMode(String testMode) {
		this.testMode = testMode;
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
	public String getThirdPartyDelURL() {
		return thirdPartyDelURL;
	}
	public void setThirdPartyDelURL(String thirdPartyDelURL) {
		this.thirdPartyDelURL = thirdPartyDelURL;
	}
	public String getPaymentProcessor() {
		return paymentProcessor;
	}
	public void setPaymentProcessor(String paymentProcessor) {
		this.paymentProcessor = paymentProcessor;
	}
	public String getWifiMode() {
		return wifiMode;
	}
	public void setWifiMode(String wifiMode) {
		this.wifiMode = wifiMode;
	}
	public String getFeatureWifi() {
		return featureWifi;
	}
	public void setFeatureWifi(String featureWifi) {
		this.featureWifi = featureWifi;
	}
	public String getWifiSSID() {
		return wifiSSID;
	}
	public void setWifiSSID(String wifiSSID) {
		this.wifiSSID = wifiSSID;
	}
	public String getWifiSecurityMode() {
		return wifiSecurityMode;
	}
	public void setWifiSecurityMode(String wifiSecurityMode) {
		this.wifiSecurityMode = wifiSecurityMode;
	}
	public String getWifiPassword() {
		return wifiPassword;
	}
	public void setWifiPassword(String wifiPassword) {
		this.wifiPassword = wifiPassword;
	}
	public String getAllowCouponAndLoyaltyPoint() {
		return allowCouponAndLoyaltyPoint;
	}
	public void setAllowCouponAndLoyaltyPoint(String allowCouponAndLoyaltyPoint) {
		this.allowCouponAndLoyaltyPoint = allowCouponAndLoyaltyPoint;
	}
	public int getRestoId() {
		return restoId;
	}
	/**
	 * Stores the id as given; no check for 0, negative values or duplicates across instances is
	 * made here.
	 */
	public void setRestoId(int restoId) {
		this.restoId = restoId;
	}
	public String getRestoName() {
		return restoName;
	}
	public void setRestoName(String restoName) {
		this.restoName = restoName;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getAddress1() {
		return address1;
	}
	public void setAddress1(String address1) {
		this.address1 = address1;
	}
	public String getAddress1line() {
		return address1line;
	}
	public void setAddress1line(String address1line) {
		this.address1line = address1line;
	}
	public String getPhoneNo() {
		return phoneNo;
	}
	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}
	public String getEmailId() {
		return emailId;
	}
	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}
	/**
	 * Returns the package-access field, which may have been written directly by same-package code
	 * rather than through setLatitude.
	 */
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public String getZipCode() {
		return zipCode;
	}
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
	/**
	 * Returns the String tip. It is independent of getDefaultTip and of the float returned by
	 * getMaxTipAmt, since nothing links the three.
	 */
	public String getTip() {
		return tip;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}
	public float getTax() {
		return tax;
	}
	public void setTax(float tax) {
		this.tax = tax;
	}
	public String getCurrencyType() {
		return currencyType;
	}
	public void setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
	}
	public String getDateFormat() {
		return dateFormat;
	}
	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}
	public String getTimeZone() {
		return timeZone;
	}
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
	public int getOrderDeliveryTime() {
		return orderDeliveryTime;
	}
	/**
	 * Accepts any int unchanged, so a negative time is stored just as readily as a positive one.
	 */
	public void setOrderDeliveryTime(int orderDeliveryTime) {
		this.orderDeliveryTime = orderDeliveryTime;
	}
	public String getShowMenuImges() {
		return showMenuImges;
	}
	public void setShowMenuImges(String showMenuImges) {
		this.showMenuImges = showMenuImges;
	}
	public float getDeliveryCharges() {
		return deliveryCharges;
	}
	/**
	 * Stores the float as given; getMinimumDelAmount is not compared against it or against any
	 * order total in this class.
	 */
	public void setDeliveryCharges(float deliveryCharges) {
		this.deliveryCharges = deliveryCharges;
	}
	public float getMinimumDelAmount() {
		return minimumDelAmount;
	}
	public void setMinimumDelAmount(float minimumDelAmount) {
		this.minimumDelAmount = minimumDelAmount;
	}
	public String getFeatureOrder() {
		return featureOrder;
	}
	public void setFeatureOrder(String featureOrder) {
		this.featureOrder = featureOrder;
	}
	public String getFeatureCoupon() {
		return featureCoupon;
	}
	public void setFeatureCoupon(String featureCoupon) {
		this.featureCoupon = featureCoupon;
	}
	public String getFeatureFundRaiser() {
		return featureFundRaiser;
	}
	public void setFeatureFundRaiser(String featureFundRaiser) {
		this.featureFundRaiser = featureFundRaiser;
	}
	public String getFeatureLoyaltyPoint() {
		return featureLoyaltyPoint;
	}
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
	public String getDeliveryOptnDineIn() {
		return deliveryOptnDineIn;
	}
	public void setDeliveryOptnDineIn(String deliveryOptnDineIn) {
		this.deliveryOptnDineIn = deliveryOptnDineIn;
	}
	public String getDeliveryOptnCarryOut() {
		return deliveryOptnCarryOut;
	}
	public void setDeliveryOptnCarryOut(String deliveryOptnCarryOut) {
		this.deliveryOptnCarryOut = deliveryOptnCarryOut;
	}
	public String getDeliveryOptnDelivery() {
		return deliveryOptnDelivery;
	}
	public void setDeliveryOptnDelivery(String deliveryOptnDelivery) {
		this.deliveryOptnDelivery = deliveryOptnDelivery;
	}
	
	public String getAllowableZipCodes() {
		return allowableZipCodes;
	}
	public void setAllowableZipCodes(String allowableZipCodes) {
		this.allowableZipCodes = allowableZipCodes;
	}
	public String getFeatureCommunication() {
		return featureCommunication;
	}
	public void setFeatureCommunication(String featureCommunication) {
		this.featureCommunication = featureCommunication;
	}
	public int getOrderPickupTime() {
		return orderPickupTime;
	}
	public void setOrderPickupTime(int orderPickupTime) {
		this.orderPickupTime = orderPickupTime;
	}
	public int getOrderDineInTime() {
		return orderDineInTime;
	}
	public void setOrderDineInTime(int orderDineInTime) {
		this.orderDineInTime = orderDineInTime;
	}
	public float getMaxTipAmt() {
		return maxTipAmt;
	}
	public void setMaxTipAmt(float maxTipAmt) {
		// This class never compares maxTipAmt with tip or defaultTip; it only holds the number.
		this.maxTipAmt = maxTipAmt;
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
		/**
		 * Returns the raw long set by the caller, or 0 if setLastModifiedTime4TechProp was never
		 * called.
		 */
		public long getLastModifiedTime4TechProp() {
			return lastModifiedTime4TechProp;
		}
		public void setLastModifiedTime4TechProp(long lastModifiedTime4TechProp) {
			this.lastModifiedTime4TechProp = lastModifiedTime4TechProp;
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
		public String getFeaturePaymentGateway() {
			return featurePaymentGateway;
		}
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
		public String getBuffetLine1() {
			return buffetLine1;
		}
		public void setBuffetLine1(String buffetLine1) {
			this.buffetLine1 = buffetLine1;
		}
		public String getBuffetLine2() {
			return buffetLine2;
		}
		public void setBuffetLine2(String buffetLine2) {
			this.buffetLine2 = buffetLine2;
		}
		public String getBuffetLine3() {
			return buffetLine3;
		}
		public void setBuffetLine3(String buffetLine3) {
			this.buffetLine3 = buffetLine3;
		}
		public String getBuffetImage1() {
			return buffetImage1;
		}
		public void setBuffetImage1(String buffetImage1) {
			this.buffetImage1 = buffetImage1;
		}
		public String getBuffetImage2() {
			return buffetImage2;
		}
		public void setBuffetImage2(String buffetImage2) {
			this.buffetImage2 = buffetImage2;
		}
		public String getBuffetImage3() {
			return buffetImage3;
		}
		public void setBuffetImage3(String buffetImage3) {
			this.buffetImage3 = buffetImage3;
		}
		public String getFeatureBuffet() {
			return featureBuffet;
		}
		public void setFeatureBuffet(String featureBuffet) {
			this.featureBuffet = featureBuffet;
		}
		public String getOnlyTodaysOrder() {
			return onlyTodaysOrder;
		}
		public void setOnlyTodaysOrder(String onlyTodaysOrder) {
			this.onlyTodaysOrder = onlyTodaysOrder;
		}
		public String getPaymentMode() {
			return paymentMode;
		}
		public void setPaymentMode(String paymentMode) {
			this.paymentMode = paymentMode;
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
		public String getForceUpgradeAndroidVersion() {
			return forceUpgradeAndroidVersion;
		}
		public void setForceUpgradeAndroidVersion(String forceUpgradeAndroidVersion) {
			this.forceUpgradeAndroidVersion = forceUpgradeAndroidVersion;
		}
		public String getOnlyCCForGiftCard() {
			return onlyCCForGiftCard;
		}
		public void setOnlyCCForGiftCard(String onlyCCForGiftCard) {
			this.onlyCCForGiftCard = onlyCCForGiftCard;
		}
		public String getShowDelTypeIcons() {
			return showDelTypeIcons;
		}
		public void setShowDelTypeIcons(String showDelTypeIcons) {
			// Like the other "N"-defaulting flags, passing null here makes the getter return null
			// instead of the "N" default.
			this.showDelTypeIcons = showDelTypeIcons;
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
		public int getTimeSlotInterval() {
			return timeSlotInterval;
		}
		/**
		 * Accepts zero or negative values unchanged; any use of the interval to build time slots
		 * happens outside this class.
		 */
		public void setTimeSlotInterval(int timeSlotInterval) {
			this.timeSlotInterval = timeSlotInterval;
		}
		public float getMaxPayRestaurantAmount() {
			return maxPayRestaurantAmount;
		}
		/**
		 * The parameter is named getMaxPayRestaurantAmount, but it is an ordinary float value that
		 * is assigned to maxPayRestaurantAmount as is.
		 */
		public void setMaxPayRestaurantAmount(float getMaxPayRestaurantAmount) {
			this.maxPayRestaurantAmount = getMaxPayRestaurantAmount;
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
		
		/**
		 * Returns "N" until set, matching the default of androidPayFeature rather than the
		 * empty-string default of most feature strings.
		 */
		public String getDiscountAllowOnlyCreditCard() {
			return discountAllowOnlyCreditCard;
		}
		public void setDiscountAllowOnlyCreditCard(String discountAllowOnlyCreditCard) {
			this.discountAllowOnlyCreditCard = discountAllowOnlyCreditCard;
		}
		public int getMaxDays4AdvanceOrder() {
			return maxDays4AdvanceOrder;
		}
		public void setMaxDays4AdvanceOrder(int maxDays4AdvanceOrder) {
			// Stores any int, including 0, which is also the value an instance reports before this
			// setter is called.
			this.maxDays4AdvanceOrder = maxDays4AdvanceOrder;
		}
		public String getFeatureBuyGiftCard() {
			return featureBuyGiftCard;
		}
		public void setFeatureBuyGiftCard(String featureBuyGiftCard) {
			this.featureBuyGiftCard = featureBuyGiftCard;
		}
		/**
		 * Returns "" until set, as showClosingDealPopup is initialized to the empty string rather
		 * than "N".
		 */
		public String getShowClosingDealPopup() {
			return showClosingDealPopup;
		}
		public void setShowClosingDealPopup(String showClosingDealPopup) {
			this.showClosingDealPopup = showClosingDealPopup;
		}
}
