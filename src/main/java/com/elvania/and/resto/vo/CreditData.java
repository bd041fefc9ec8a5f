/*
 * Holds one credit record for a customer and restaurant: its amount, the amount debited, used
 * credit, notes and validity times, plus a selection flag. It is a plain mutable bean with no
 * Parcelable support, and its only derived value is getAvailableCredit.
 */
package com.elvania.and.resto.vo;

import java.util.Date;

public class CreditData {

	private float amount;
	/**
	 * Creation time is stored as a long, while startTime and endTime below are Date objects kept
	 * by reference exactly as passed to their setters.
	 */
	private long createdTime;
	private String creditComments;
	private int creditId;
	private int creditObjectId;
	private String creditType;
	private int customerId;
	private Date endTime;
	private int restaurantId;
	private Date startTime;
	private float debitAmount;
	/**
	 * usedCredit is stored on its own and plays no part in getAvailableCredit.
	 */
	private float usedCredit;
	private String creditNotes;
	/**
	 * A selection flag that has no bearing on any amount; it is read through isSelected and
	 * written through setSelected.
	 */
	private boolean isSelected;
	public float getAmount() {
		return amount;
	}
	public void setAmount(float amount) {
		this.amount = amount;
	}
	public long getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}
	public String getCreditComments() {
		return creditComments;
	}
	public void setCreditComments(String creditComments) {
		this.creditComments = creditComments;
	}
	public int getCreditId() {
		return creditId;
	}
	public void setCreditId(int creditId) {
		this.creditId = creditId;
	}
	public int getCreditObjectId() {
		return creditObjectId;
	}
	public void setCreditObjectId(int creditObjectId) {
		this.creditObjectId = creditObjectId;
	}
	public String getCreditType() {
		return creditType;
	}
	public void setCreditType(String creditType) {
		this.creditType = creditType;
	}
	public int getCustomerId() {
		return customerId;
	}
	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}
	public Date getEndTime() {
		return endTime;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public Date getStartTime() {
		return startTime;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	public float getDebitAmount() {
		return debitAmount;
	}
	public void setDebitAmount(float debitAmount) {
		this.debitAmount = debitAmount;
	}
	/**
	 * Computed on each call as amount minus debitAmount rather than stored. For example, amount 20
	 * and debitAmount 7.5 give 12.5, and a debit larger than the amount gives a negative result.
	 */
	public float getAvailableCredit() {
		return amount - debitAmount;
	}
	public float getUsedCredit() {
		return usedCredit;
	}
	public void setUsedCredit(float usedCredit) {
		this.usedCredit = usedCredit;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public String getCreditNotes() {
		return creditNotes;
	}
	public void setCreditNotes(String creditNotes) {
		this.creditNotes = creditNotes;
	}
	
	
}
