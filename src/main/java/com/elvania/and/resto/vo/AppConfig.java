/*
 * Holds application-wide settings as a plain mutable bean: login identity, organization and
 * facility ids, a registration id, a debug switch, feature switches kept as strings, a
 * configuration URL, payment processor values and two master settings. Each method reads or writes
 * one field and nothing else. Setters store the passed value unchanged with no checks, and getters
 * return what was last stored or the field's initial value. No method depends on another, so calls
 * may come in any order.
 */
package com.elvania.and.resto.vo;

/**
 * To store application related properties.
 */
public class AppConfig {
	
	/**
	 * Package-private, like the other unmarked fields here, so classes in the same package can
	 * read or write it directly without the accessor pair; an unset int reads as 0 and an unset
	 * String as null.
	 */
	int organizationId;
	String userLoginId;
	String userLoginPassword;
	String facilityName;
	
	int faciltyId;
	
	/**
	 * Explicitly set to 0, the same value the language would give, so a read before any setter
	 * returns 0.
	 */
	int currentLoginPersonId=0;	
	
	String gcmAppRegId;
	
	String debugMode;
	
	/**
	 * The private feature switches below start as the empty string rather than null, so their
	 * getters return "" until set, and a caller can use the result without a null check as long as
	 * no setter has stored null.
	 */
	private String featureOrder="";
	private String featureCoupon="";
	private String featureFundRaiser="";
	private String featureLoyaltyPoint="";
	private String featureCommunication="";
	private String cateringSupport="";
	private String urlOfflineSupport="";
	private String featureOrderNotes="";
	private String featureOrderComment="";
	private String featurePaymentGateway="";
	private String featureBuffet = "";
	/**
	 * Unlike its neighbours this switch starts as "N", so a comparison against "N" is already true
	 * before any setter runs.
	 */
	private String featureRefferal = "N";
	private String featureWifi = "";
	
	String appConfigURL;
	
	String adhocPaymentPublishableKey;
	String adhocPaymentProcessor;
	
	private String masterBuyGiftCardFeature="";
	/**
	 * Kept as an int, unlike the string switches, and 0 until set.
	 */
	private int masterForceUpgradeVerCode=0;
	
	public String getFeatureWifi() {
		return featureWifi;
	}

	public void setFeatureWifi(String featureWifi) {
		this.featureWifi = featureWifi;
	}

	public int getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(int organizationId) {
		this.organizationId = organizationId;
	}

	public int getFaciltyId() {
		return faciltyId;
	}

	public void setFaciltyId(int faciltyId) {
		this.faciltyId = faciltyId;
	}

	


	public String getUserLoginId() {
		return userLoginId;
	}

	public void setUserLoginId(String userLoginId) {
		this.userLoginId = userLoginId;
	}

	public String getUserLoginPassword() {
		return userLoginPassword;
	}

	public String getFacilityName() {
		return facilityName;
	}

	public void setFacilityName(String facilityName) {
		this.facilityName = facilityName;
	}

	/**
	 * Stores the given reference unchanged, with no trimming or null check; getUserLoginPassword
	 * returns that same reference.
	 */
	public void setUserLoginPassword(String userLoginPassword) {
		this.userLoginPassword = userLoginPassword;
	}

	public int getCurrentLoginPersonId() {
		return currentLoginPersonId;
	}

	public void setCurrentLoginPersonId(int currentLoginPersonId) {
		this.currentLoginPersonId = currentLoginPersonId;
	}

	public String getGcmAppRegId() {
		return gcmAppRegId;
	}

	public void setGcmAppRegId(String gcmAppRegId) {
		this.gcmAppRegId = gcmAppRegId;
	}

	public String getDebugMode() {
		return debugMode;
	}

	public void setDebugMode(String debugMode) {
		this.debugMode = debugMode;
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

	public String getAppConfigURL() {
		return appConfigURL;
	}

	public void setAppConfigURL(String appConfigURL) {
		this.appConfigURL = appConfigURL;
	}

	public String getFeaturePaymentGateway() {
		return featurePaymentGateway;
	}

	public void setFeaturePaymentGateway(String featurePaymentGateway) {
		this.featurePaymentGateway = featurePaymentGateway;
	}

	public String getFeatureBuffet() {
		return featureBuffet;
	}

	public void setFeatureBuffet(String featureBuffet) {
		this.featureBuffet = featureBuffet;
	}

	public String getFeatureRefferal() {
		return featureRefferal;
	}

	public void setFeatureRefferal(String featureRefferal) {
		this.featureRefferal = featureRefferal;
	}

	public String getAdhocPaymentPublishableKey() {
		return adhocPaymentPublishableKey;
	}

	public void setAdhocPaymentPublishableKey(String adhocPaymentPublishableKey) {
		this.adhocPaymentPublishableKey = adhocPaymentPublishableKey;
	}

	public String getAdhocPaymentProcessor() {
		return adhocPaymentProcessor;
	}

	public void setAdhocPaymentProcessor(String adhocPaymentProcessor) {
		this.adhocPaymentProcessor = adhocPaymentProcessor;
	}

	public String getMasterBuyGiftCardFeature() {
		return masterBuyGiftCardFeature;
	}

	public void setMasterBuyGiftCardFeature(String masterBuyGiftCardFeature) {
		this.masterBuyGiftCardFeature = masterBuyGiftCardFeature;
	}

	public int getMasterForceUpgradeVerCode() {
		return masterForceUpgradeVerCode;
	}

	/**
	 * Any int is accepted, including 0 and negatives; no range check is applied.
	 */
	public void setMasterForceUpgradeVerCode(int masterForceUpgradeVerCode) {
		this.masterForceUpgradeVerCode = masterForceUpgradeVerCode;
	}
}
