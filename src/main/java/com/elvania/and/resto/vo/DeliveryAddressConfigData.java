/*
 * Describes one delivery-charge rule for a restaurant, keyed either by zip code or by distance,
 * with a charge, its type and an order-total range. The setters store values unchecked, and
 * isZipCode decides which key applies from distance alone.
 */
package com.elvania.and.resto.vo;

public class DeliveryAddressConfigData {

private int appId;
private int delAddConfigId;
private int restaurantId;
private String zipCode;
private float distance;
private float charges;
private float lastModifiedTime;
private String chargesType;
/**
 * minOrderTotal and maxOrderTotal are stored independently, and no ordering between them is
 * enforced here.
 */
private float minOrderTotal;
private float maxOrderTotal;

public int getAppId() {
	return appId;
}
public void setAppId(int appId) {
	this.appId = appId;
}
public int getDelAddConfigId() {
	return delAddConfigId;
}
public void setDelAddConfigId(int delAddConfigId) {
	this.delAddConfigId = delAddConfigId;
}
public int getRestaurantId() {
	return restaurantId;
}
public void setRestaurantId(int restaurantId) {
	this.restaurantId = restaurantId;
}
public String getZipCode() {
	return zipCode;
}
public void setZipCode(String zipCode) {
	this.zipCode = zipCode;
}
public float getDistance() {
	return distance;
}
public void setDistance(float distance) {
	this.distance = distance;
}
public float getCharges() {
	return charges;
}
public void setCharges(float charges) {
	this.charges = charges;
}
public float getLastModifiedTime() {
	return lastModifiedTime;
}
public void setLastModifiedTime(float lastModifiedTime) {
	this.lastModifiedTime = lastModifiedTime;
}
public float getMinOrderTotal() {
	return minOrderTotal;
}
public void setMinOrderTotal(float minOrderTotal) {
	this.minOrderTotal = minOrderTotal;
}
public String getChargesType() {
	return chargesType;
}
public void setChargesType(String chargesType) {
	this.chargesType = chargesType;
}

/**
 * True whenever distance is 0 or below, so an unset distance (default 0) counts as a zip-code
 * rule. A distance of 2.5 gives false whatever zipCode holds.
 */
public boolean isZipCode() {
	return (distance > 0 ? false : true);
}
public float getMaxOrderTotal() {
	return maxOrderTotal;
}
public void setMaxOrderTotal(float maxOrderTotal) {
	this.maxOrderTotal = maxOrderTotal;
}

}
