/*
 * Plain holder for six numeric settings with getters and setters that do no checks. Four of its
 * fields share names and types with LoyaltiPointResult, but no code here copies values between the
 * two classes.
 */
package com.elvania.and.resto.vo;

public class LoyaltiPointSetupData 
{
	/**
	 * Private fields, unlike LoyaltiPointResult, so they are reached only through the accessors
	 * below.
	 */
	private int loyaltyPointId;
	private int restaurantId;
	private float amountForPoint;
	private int noOfPoint; 
	private int minRedeemPoint;    
	/**
	 * Float while minRedeemPoint is an int; neither setter rejects negative values.
	 */
	private float maxRedeemAmount;
	public int getLoyaltyPointId() {
		return loyaltyPointId;
	}
	public void setLoyaltyPointId(int loyaltyPointId) {
		this.loyaltyPointId = loyaltyPointId;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public float getAmountForPoint() {
		return amountForPoint;
	}
	public void setAmountForPoint(float amountForPoint) {
		this.amountForPoint = amountForPoint;
	}
	public int getNoOfPoint() {
		return noOfPoint;
	}
	public void setNoOfPoint(int noOfPoint) {
		this.noOfPoint = noOfPoint;
	}
	public int getMinRedeemPoint() {
		return minRedeemPoint;
	}
	public void setMinRedeemPoint(int minRedeemPoint) {
		this.minRedeemPoint = minRedeemPoint;
	}
	public float getMaxRedeemAmount() {
		return maxRedeemAmount;
	}
	public void setMaxRedeemAmount(float maxRedeemAmount) {
		this.maxRedeemAmount = maxRedeemAmount;
	}
	
	
}
