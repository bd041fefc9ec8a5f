/*
 * Mutable record of one debit entry: int ids, a float amount, a long creation time and two text
 * fields, with no logic.
 */
package com.elvania.and.resto.vo;

public class DebitData {

	private int debitId;
	private int linkedCreditId;
	private int orderId;
	private int restaurantId;
	/**
	 * A float, so values like 0.1 are held only approximately and sums can drift by small amounts.
	 */
	private float amount;
	/**
	 * A long number rather than a Date, 0 until set.
	 */
	private long createdTime;
	private String debitComments;
	private String debitNotes;

	public int getDebitId() {
		return debitId;
	}
	public void setDebitId(int debitId) {
		this.debitId = debitId;
	}
	public int getLinkedCreditId() {
		return linkedCreditId;
	}
	public void setLinkedCreditId(int linkedCreditId) {
		this.linkedCreditId = linkedCreditId;
	}
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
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
	public String getDebitComments() {
		return debitComments;
	}
	public void setDebitComments(String debitComments) {
		this.debitComments = debitComments;
	}
	public String getDebitNotes() {
		return debitNotes;
	}
	public void setDebitNotes(String debitNotes) {
		this.debitNotes = debitNotes;
	}
}
