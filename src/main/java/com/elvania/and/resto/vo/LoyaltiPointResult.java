/*
 * Carries a set of loyalty figures together with a description and two message strings. Every
 * accessor stores or returns its field as is, with no calculation or check, so each value is
 * exactly what a caller last set.
 */
package com.elvania.and.resto.vo;

public class LoyaltiPointResult 
{
	/**
	 * These fields have package access, so code in com.elvania.and.resto.vo can read or write them
	 * directly without the accessors.
	 */
	float amountForPoint;
	int noOfPoint; 
	float maxRedeemAmount;
	String lpFormulaDescription;
	/**
	 * availablePoints, redemablePoints and minRedeemPoint are independent ints; nothing here keeps
	 * redemablePoints at or below availablePoints.
	 */
	int availablePoints;
	int redemablePoints;
	int minRedeemPoint;
	float redemableDiscount;
	/**
	 * Both messages default to null and are set separately, so nothing here stops both, or
	 * neither, being present.
	 */
	String successMessage;
	String errorMessage;
	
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
	public float getMaxRedeemAmount() {
		return maxRedeemAmount;
	}
	public void setMaxRedeemAmount(float maxRedeemAmount) {
		this.maxRedeemAmount = maxRedeemAmount;
	}
	public String getLpFormulaDescription() {
		return lpFormulaDescription;
	}
	public void setLpFormulaDescription(String lpFormulaDescription) {
		this.lpFormulaDescription = lpFormulaDescription;
	}
	public float getRedemableDiscount() {
		return redemableDiscount;
	}
	public void setRedemableDiscount(float redemableDiscount) {
		this.redemableDiscount = redemableDiscount;
	}
	public String getSuccessMessage() {
		return successMessage;
	}
	public void setSuccessMessage(String successMessage) {
		this.successMessage = successMessage;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public int getRedemablePoints() {
		return redemablePoints;
	}
	public void setRedemablePoints(int redemablePoints) {
		this.redemablePoints = redemablePoints;
	}
	public int getAvailablePoints() {
		return availablePoints;
	}
	public void setAvailablePoints(int availablePoints) {
		this.availablePoints = availablePoints;
	}
	public int getMinRedeemPoint() {
		return minRedeemPoint;
	}
	public void setMinRedeemPoint(int minRedeemPoint) {
		this.minRedeemPoint = minRedeemPoint;
	}
	
	
}
