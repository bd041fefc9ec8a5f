/*
 * Declares getter and setter pairs for seven String settings; the interface holds no state and
 * fixes no value format, so what each string means is left to the implementing class.
 */
package com.elvania.and.resto.vo;

public interface IAppStates 
{
	String getFeatureOrder();
	void setFeatureOrder(String featureOrder);
	String getFeatureCoupon();
	void setFeatureCoupon(String featureCoupon);
	String getFeatureFundRaiser();
	void setFeatureFundRaiser(String featureFundRaiser);
	String getFeatureLoyaltyPoint();
	void setFeatureLoyaltyPoint(String featureLoyaltyPoint);
	String getFeaturePaymentGateway();
	void setFeaturePaymentGateway(String featurePaymentGateway);
	String getShowDelTypeIcons();
	void setShowDelTypeIcons(String showDelTypeIcons);
	String getOnlyCCForGiftCard();
	void setOnlyCCForGiftCard(String onlyCCForGiftCard);
}
