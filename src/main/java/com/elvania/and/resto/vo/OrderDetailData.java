/*
 * Holds one line of an order as a plain mutable bean: every field is set and read only through its
 * getter and setter, with no validation or computation, so ints and floats start at 0 and strings
 * at null.
 */
package com.elvania.and.resto.vo;

public class OrderDetailData {

	/**
	 * The two detail ids are kept next to orderId and menuId, and no code here keeps them
	 * consistent with each other.
	 */
	private int appOrderDetailId;
	private int orderDetailId;
	private int orderId;
	private int menuId;
	/**
	 * Quantity is a float, so fractional amounts such as 1.5 are kept. AppUtil.formatQuantity
	 * prints 2.0 as "2" and 1.5 as "1.5".
	 */
	private float menuQuantity;
	/**
	 * No total is derived here: price, quantity and loyaltiAmtApplied are stored independently of
	 * each other, each as a float.
	 */
	private float price;
	private float loyaltiAmtApplied;
	private String priceLabel;
	private String orderNotes;
	private String closedDealMenu;
	private String itemName;

	public int getAppOrderDetailId() {
		return appOrderDetailId;
	}
	public void setAppOrderDetailId(int appOrderDetailId) {
		this.appOrderDetailId = appOrderDetailId;
	}
	public int getOrderDetailId() {
		return orderDetailId;
	}
	public void setOrderDetailId(int orderDetailId) {
		this.orderDetailId = orderDetailId;
	}
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public int getMenuId() {
		return menuId;
	}
	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}
	public float getMenuQuantity() {
		return menuQuantity;
	}
	public void setMenuQuantity(float menuQuantity) {
		this.menuQuantity = menuQuantity;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public float getLoyaltiAmtApplied() {
		return loyaltiAmtApplied;
	}
	public void setLoyaltiAmtApplied(float loyaltiAmtApplied) {
		this.loyaltiAmtApplied = loyaltiAmtApplied;
	}
	public String getPriceLabel() {
		return priceLabel;
	}
	public void setPriceLabel(String priceLabel) {
		this.priceLabel = priceLabel;
	}
	public String getOrderNotes() {
		return orderNotes;
	}
	public void setOrderNotes(String orderNotes) {
		this.orderNotes = orderNotes;
	}
	public String getClosedDealMenu() {
		return closedDealMenu;
	}
	public void setClosedDealMenu(String closedDealMenu) {
		this.closedDealMenu = closedDealMenu;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
}
