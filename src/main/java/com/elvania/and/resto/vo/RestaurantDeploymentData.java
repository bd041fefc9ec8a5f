/*
 * Holds one restaurant deployment record as plain mutable state. Each field has a matching getter
 * and setter that store and return the value with no checks or conversion, so any value, null
 * included, passes through unchanged. Callers can fill and read the fields in any order.
 */
package com.elvania.and.resto.vo;

public class RestaurantDeploymentData extends CommonVo{
	/**
	 * The int ids start at 0 and lat and lng at 0.0 until set, so a zero read back cannot be told
	 * apart from a value that was never assigned.
	 */
	private int deploymentId, restaurantId;
	/**
	 * Every String field except serverUrl has an initialiser, so its getter returns a non-null
	 * value until a caller passes null to the setter.
	 */
	private String businessTag="";
	private int orgnizationId;
	private int facilityId;
	private int restUserId;
	private String city="", area="", state="";
	private String zipcode = "";
	private String filters="";
	private String dinIn="", carryOut="", delivery="";
	private double lat, lng;
	private String cuisines="";
	/**
	 * distance2Restaurant and lastVisitedTime have package access, so code in this package can
	 * change them directly and bypass setDistance2Restaurant and setLastVisitedTime.
	 */
	float distance2Restaurant=0;
	/**
	 * serverUrl has no initialiser, so getServerUrl returns null until setServerUrl is called.
	 */
	private String serverUrl;
	private int appDeploymentId;
	/**
	 * A new instance reports restOpenStatus "Y" and creditFeature "N" until a setter overwrites
	 * them.
	 */
	private String restOpenStatus="Y";
	private String creditFeature="N"; //Credit feature enable
	private String nextOpenTime="";
	/**
	 * Package access like distance2Restaurant; reads as 0 until set.
	 */
	long lastVisitedTime;
	

	
	public int getAppDeploymentId() {
		return appDeploymentId;
	}
	public void setAppDeploymentId(int appDeploymentId) {
		this.appDeploymentId = appDeploymentId;
	}
	public String getFilters() {
		return filters;
	}
	public void setFilters(String filters) {
		this.filters = filters;
	}
	public int getDeploymentId() {
		return deploymentId;
	}
	public void setDeploymentId(int deploymentId) {
		this.deploymentId = deploymentId;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public String getBusinessTag() {
		return businessTag;
	}
	public void setBusinessTag(String businessTag) {
		this.businessTag = businessTag;
	}
	public String getServerUrl() {
		return serverUrl;
	}
	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}
	public int getOrgnizationId() {
		return orgnizationId;
	}
	public void setOrgnizationId(int orgnizationId) {
		this.orgnizationId = orgnizationId;
	}
	public int getFacilityId() {
		return facilityId;
	}
	public void setFacilityId(int facilityId) {
		this.facilityId = facilityId;
	}
	public int getRestUserId() {
		return restUserId;
	}
	public void setRestUserId(int restUserId) {
		this.restUserId = restUserId;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getZipcode() {
		return zipcode;
	}
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public String getDinIn() {
		return dinIn;
	}
	public void setDinIn(String dinIn) {
		this.dinIn = dinIn;
	}
	public String getCarryOut() {
		return carryOut;
	}
	public void setCarryOut(String carryOut) {
		this.carryOut = carryOut;
	}
	public String getDelivery() {
		return delivery;
	}
	public void setDelivery(String delivery) {
		this.delivery = delivery;
	}
	public float getDistance2Restaurant() {
		return distance2Restaurant;
	}
	/**
	 * Takes a float, so a caller holding a double distance must cast it and loses precision beyond
	 * float range and accuracy.
	 */
	public void setDistance2Restaurant(float distance2Restaurant) {
		this.distance2Restaurant = distance2Restaurant;
	}
	public String getCuisines() {
		return cuisines;
	}
	public void setCuisines(String cuisines) {
		this.cuisines = cuisines;
	}
	public long getLastVisitedTime() {
		return lastVisitedTime;
	}
	public void setLastVisitedTime(long lastVisitedTime) {
		this.lastVisitedTime = lastVisitedTime;
	}
	public String getRestOpenStatus() {
		return restOpenStatus;
	}
	public void setRestOpenStatus(String restOpenStatus) {
		this.restOpenStatus = restOpenStatus;
	}
	public String getCreditFeature() {
		return creditFeature;
	}
	public void setCreditFeature(String creditFeature) {
		this.creditFeature = creditFeature;
	}
	public String getNextOpenTime() {
		return nextOpenTime;
	}
	public void setNextOpenTime(String nextOpenTime) {
		this.nextOpenTime = nextOpenTime;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
}
