/*
 * Mutable holder for five int values and one String, each reached through a getter and setter with
 * no validation, so unset ints read as 0 and type reads as null.
 */
package com.elvania.and.resto.vo;

public class LoyaltiPointCustomerData 
{
	private int loyaltiPointCustId;
	private int restoId;
	private int customerId;
	private int orderId;
	private int loyaltiPoint;
	/**
	 * Free-form String; nothing here limits which values it may hold.
	 */
	private String type;
	
	public int getLoyaltiPointCustId() {
		return loyaltiPointCustId;
	}
	public void setLoyaltiPointCustId(int loyaltiPointCustId) {
		this.loyaltiPointCustId = loyaltiPointCustId;
	}
	public int getRestoId() {
		return restoId;
	}
	public void setRestoId(int restoId) {
		this.restoId = restoId;
	}
	public int getCustomerId() {
		return customerId;
	}
	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public int getLoyaltiPoint() {
		return loyaltiPoint;
	}
	public void setLoyaltiPoint(int loyaltiPoint) {
		this.loyaltiPoint = loyaltiPoint;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	
	
}
