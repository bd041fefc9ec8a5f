/*
 * Holds one association row as mutable int ids plus a long lastModifiedTime, with no logic; unset
 * fields read as 0.
 */
package com.elvania.and.resto.vo;

public class CalCatAssociationData {

	/**
	 * appAssociationId and associationId are separate fields, so a record can carry either id
	 * without the other.
	 */
	private int appAssociationId;
	private int associationId;
	private int restaurantId;
	private int categoryId;
	private int menuId;
	private int calendarId;
	/**
	 * Kept as a long number rather than a Date; 0 until set.
	 */
	private long lastModifiedTime;

	public int getAppAssociationId() {
		return appAssociationId;
	}
	public void setAppAssociationId(int appAssociationId) {
		this.appAssociationId = appAssociationId;
	}
	public int getAssociationId() {
		return associationId;
	}
	public void setAssociationId(int associationId) {
		this.associationId = associationId;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public int getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public int getMenuId() {
		return menuId;
	}
	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}
	public int getCalendarId() {
		return calendarId;
	}
	public void setCalendarId(int calendarId) {
		this.calendarId = calendarId;
	}
	public long getLastModifiedTime() {
		return lastModifiedTime;
	}
	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}
}
