/*
 * Reports whether each app feature is switched on by reading its flag from the app state cached by
 * RestoAppCache. Every flag except catering counts as on only when it is exactly "Y", so "y",
 * "YES", blank and null all mean off. Catering uses its own rule.
 */
package com.elvania.and.common.util;

import android.content.Context;

import com.elvania.and.resto.common.util.RestoAppCache;

public class FeatureUtil {

	public static boolean isOrderFeatureEnabled(Context context){
		// The literal comes first, so a null flag gives false instead of throwing.
		return "Y".equals(RestoAppCache.getAppState(context).getFeatureOrder());
	}
	
	public static boolean isCouponFeatureEnabled(Context context){
		return "Y".equals(RestoAppCache.getAppState(context).getFeatureCoupon());
	}
	
	public static boolean isFundRaiserFeatureEnabled(Context context){
		return "Y".equals(RestoAppCache.getAppState(context).getFeatureFundRaiser());
	}
	
	public static boolean isLoyaltyPointFeatureEnabled(Context context){
		return "Y".equals(RestoAppCache.getAppState(context).getFeatureLoyaltyPoint());
	}
	
	public static boolean isCateringSupportFeatureEnabled(Context context){
		// Catering is a text setting, not a Y/N flag.
		String s = RestoAppCache.getAppState(context).getCateringSupport();
		// Any value that is not blank and not exactly "NO" turns catering on, so "YES", "Y" and a
		// lowercase "no" all count as enabled.
		return !AndroidAppUtil.isBlank(s) && !"NO".equals(s);
	}
	
	public static boolean isCommunicationFeatureEnabled(Context context){
		return "Y".equals(RestoAppCache.getAppState(context).getFeatureCommunication());
	}
	
	public static boolean isOrderNotesFeatureEnabled(Context context){
		return "Y".equals(RestoAppCache.getAppState(context).getFeatureOrderNotes());
	}
	
	public static boolean isOrderCommentFeatureEnabled(Context context){
		return "Y".equals(RestoAppCache.getAppState(context).getFeatureOrderComment());
	}
	
	public static boolean isPaymentGatewayFeatureEnabled(Context context){
		return "Y".equals(RestoAppCache.getAppState(context).getFeaturePaymentGateway());
	}
	
	public static boolean isBuffetFeatureEnabled(Context context){
		return "Y".equals(RestoAppCache.getAppState(context).getFeatureBuffet());
	}
	
	public static boolean isWifiFeatureEnabled(Context context){
		return "Y".equals(RestoAppCache.getAppState(context).getFeatureWifi());
	}
	
	public static boolean isReferralFeatureEnabled(Context context){
		return "Y".equals(RestoAppCache.getAppState(context).getFeatureRefferal());
	}

	public static boolean isGiftCardFeatureEnabled(Context context){
		return "Y".equals(RestoAppCache.getAppState(context).getFeatureGiftCard());
	}
	
	public static boolean isGiftMealFeatureEnabled(Context context){
		return "Y".equals(RestoAppCache.getAppState(context).getFeatureGiftAMeal());
	}
	
	public static boolean isCreditFeatureEnabled(Context context){
		return "Y".equals(RestoAppCache.getAppState(context).getFeatureCredit());
	}
}
