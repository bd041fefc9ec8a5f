/*
 * Mutable record of one delivery address: ids, text address and phone fields, coordinates, a
 * distance and charges. Nothing here computes or checks a value; each setter stores what it is
 * given.
 */
package com.elvania.and.resto.vo;

public class DelAddressData {

	/**
	 * appAddressId and delAddressId are independent fields, so a record can hold one while the
	 * other stays 0.
	 */
	private int appAddressId;
	private int delAddressId;
	private int personId;
	private int restaurantId;
	private String title;
	private String instructions;
	private String addressLine1;
	private String addressLine2;
	private String addressLine3;
	private String addressCity;
	private String addressState;
	/**
	 * Held as a String, so leading zeros are kept.
	 */
	private String addressPin;
	/**
	 * Phone numbers are Strings too, keeping leading zeros and a "+".
	 */
	private String phone1;
	private String phone2;
	/**
	 * oneTimeUse and status are Strings, not booleans, and read null until set.
	 */
	private String oneTimeUse;
	private String status;
	/**
	 * Coordinates are doubles; 0.0 is also the unset value, so an unset point cannot be told apart
	 * from 0,0.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Stored as given; nothing in this class derives it from latitude and longitude.
	 */
	private double distanceToRestaurant;
	/**
	 * delCharges and invalidDistance are floats while the distance is a double, so copying between
	 * them narrows precision.
	 */
	private float delCharges;
	private float invalidDistance;

	public int getAppAddressId() {
		return appAddressId;
	}
	public void setAppAddressId(int appAddressId) {
		this.appAddressId = appAddressId;
	}
	public int getDelAddressId() {
		return delAddressId;
	}
	public void setDelAddressId(int delAddressId) {
		this.delAddressId = delAddressId;
	}
	public int getPersonId() {
		return personId;
	}
	public void setPersonId(int personId) {
		this.personId = personId;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getInstructions() {
		return instructions;
	}
	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}
	public String getAddressLine1() {
		return addressLine1;
	}
	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}
	public String getAddressLine2() {
		return addressLine2;
	}
	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}
	public String getAddressLine3() {
		return addressLine3;
	}
	public void setAddressLine3(String addressLine3) {
		this.addressLine3 = addressLine3;
	}
	public String getAddressCity() {
		return addressCity;
	}
	public void setAddressCity(String addressCity) {
		this.addressCity = addressCity;
	}
	public String getAddressState() {
		return addressState;
	}
	public void setAddressState(String addressState) {
		this.addressState = addressState;
	}
	public String getAddressPin() {
		return addressPin;
	}
	public void setAddressPin(String addressPin) {
		this.addressPin = addressPin;
	}
	public String getPhone1() {
		return phone1;
	}
	public void setPhone1(String phone1) {
		this.phone1 = phone1;
	}
	public String getPhone2() {
		return phone2;
	}
	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}
	public String getOneTimeUse() {
		return oneTimeUse;
	}
	public void setOneTimeUse(String oneTimeUse) {
		this.oneTimeUse = oneTimeUse;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getDistanceToRestaurant() {
		return distanceToRestaurant;
	}
	public void setDistanceToRestaurant(double distanceToRestaurant) {
		this.distanceToRestaurant = distanceToRestaurant;
	}
	public float getDelCharges() {
		return delCharges;
	}
	public void setDelCharges(float delCharges) {
		this.delCharges = delCharges;
	}
	public float getInvalidDistance() {
		return invalidDistance;
	}
	public void setInvalidDistance(float invalidDistance) {
		this.invalidDistance = invalidDistance;
	}
}
