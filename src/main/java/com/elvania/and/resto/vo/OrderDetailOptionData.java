/*
 * Stores one option chosen for an order detail line: its own two ids, the orderDetailId of the
 * line it belongs to, the menuOptionId it refers to, its text and its price. There is no logic
 * beyond plain accessors.
 */
package com.elvania.and.resto.vo;

public class OrderDetailOptionData {

	int appOrderDetailOptionId;
	int orderDetailOptionId; 
	int orderDetailId; 
	int menuOptionId; 
	/**
	 * Unlike the other value classes here, these String fields have no initializer, so they read
	 * as null until a setter runs.
	 */
	String menuOption;
	String menuOptionDesc;
	float price;
	
	public int getAppOrderDetailOptionId() {
		return appOrderDetailOptionId;
	}
	public void setAppOrderDetailOptionId(int appOrderDetailOptionId) {
		this.appOrderDetailOptionId = appOrderDetailOptionId;
	}
	public int getOrderDetailOptionId() {
		return orderDetailOptionId;
	}
	public void setOrderDetailOptionId(int orderDetailOptionId) {
		this.orderDetailOptionId = orderDetailOptionId;
	}
	public int getOrderDetailId() {
		return orderDetailId;
	}
	public void setOrderDetailId(int orderDetailId) {
		this.orderDetailId = orderDetailId;
	}
	public int getMenuOptionId() {
		return menuOptionId;
	}
	public void setMenuOptionId(int menuOptionId) {
		this.menuOptionId = menuOptionId;
	}
	public String getMenuOption() {
		return menuOption;
	}
	public void setMenuOption(String menuOption) {
		this.menuOption = menuOption;
	}
	public String getMenuOptionDesc() {
		return menuOptionDesc;
	}
	public void setMenuOptionDesc(String menuOptionDesc) {
		this.menuOptionDesc = menuOptionDesc;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	
	
	
}
