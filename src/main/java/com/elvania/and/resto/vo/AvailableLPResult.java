/*
 * Holds a restaurant's loyalty-point figures in plain mutable fields with getters and setters.
 * There are no checks, so any int, including zero or a negative value, is stored exactly as given.
 */
package com.elvania.and.resto.vo;

public class AvailableLPResult {
	
	int restaurantId;
	int availablePoints;
	int pointExpiredIn30Days;
	/**
	 * The setters for this field and for MinRedeemPoint need no "this." because their parameters
	 * start in lowercase and so do not shadow these capitalised fields.
	 */
	String LPFormulaDescription;
	int MinRedeemPoint;
	
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public int getAvailablePoints() {
		return availablePoints;
	}
	public void setAvailablePoints(int availablePoints) {
		this.availablePoints = availablePoints;
	}
	public int getPointExpiredIn30Days() {
		return pointExpiredIn30Days;
	}
	public void setPointExpiredIn30Days(int pointExpiredIn30Days) {
		this.pointExpiredIn30Days = pointExpiredIn30Days;
	}
	public String getLPFormulaDescription() {
		return LPFormulaDescription;
	}
	public void setLPFormulaDescription(String lPFormulaDescription) {
		LPFormulaDescription = lPFormulaDescription;
	}
	public int getMinRedeemPoint() {
		return MinRedeemPoint;
	}
	public void setMinRedeemPoint(int minRedeemPoint) {
		MinRedeemPoint = minRedeemPoint;
	}
}
