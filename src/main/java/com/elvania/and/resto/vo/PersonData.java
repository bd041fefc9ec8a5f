/*
 * Holds one person's name, phone numbers, email, three address lines, photo, password, social
 * sign-in key and source, referral code and status, coordinates and birth date, with a getter and
 * setter for every field. It derives nothing, so values come back exactly as they were set. String
 * fields start empty and numeric fields start at 0.
 */
package com.elvania.and.resto.vo;

public class PersonData {
	private int appPersonId;
	private int personId;
	private String customerName = "";
	private String phoneNumber = "";
	private String alternatePhoneNumber = "";
	private String emailId = "";
	private String personType = "";
	private String addressline1 = "";
	private String addressline2 = "";
	private String addressline3 = "";
	private String photoImage = "";
	/**
	 * Kept as the plain String handed to the setter; this class applies no hashing or masking.
	 */
	private String password = "";
	private String socialKey ="";
	private String socialSource="";
	private String referalCode = "";
	private String referralBenefitStatus = "";
	/**
	 * These three fields are package-private, unlike the private fields above, so code in the same
	 * package can change them without the setters. Until they are set they read as 0, which is
	 * also a valid latitude and longitude.
	 */
	double latitude;
	double longitude;
	long birthDate;
	
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getReferralBenefitStatus() {
		return referralBenefitStatus;
	}
	/**
	 * Stores the value as given; nothing here checks it against any fixed set of statuses.
	 */
	public void setReferralBenefitStatus(String referralBenifitStatus) {
		this.referralBenefitStatus = referralBenifitStatus;
	}
	public String getReferalCode() {
		return referalCode;
	}
	public void setReferalCode(String referalCode) {
		this.referalCode = referalCode;
	}
	public String getSocialKey() {
		return socialKey;
	}
	public void setSocialKey(String socialKey) {
		this.socialKey = socialKey;
	}
	public String getSocialSource() {
		return socialSource;
	}
	public void setSocialSource(String socialSource) {
		this.socialSource = socialSource;
	}
	public int getPersonId() {
		return personId;
	}
	public void setPersonId(int personId) {
		this.personId = personId;
	}
	public String getPhotoImage() {
		return photoImage;
	}
	public void setPhotoImage(String photoImage) {
		this.photoImage = photoImage;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getEmailId() {
		return emailId;
	}
	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}
	public String getAddressline1() {
		return addressline1;
	}
	/**
	 * Each address setter writes only its own line; the three lines are never combined or checked
	 * here.
	 */
	public void setAddressline1(String address1line1) {
		this.addressline1 = address1line1;
	}
	public String getAddressline2() {
		return addressline2;
	}
	public void setAddressline2(String address1line2) {
		this.addressline2 = address1line2;
	}
	public String getAddressline3() {
		return addressline3;
	}
	public void setAddressline3(String address1line3) {
		this.addressline3 = address1line3;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public String getPersonType() {
		return personType;
	}
	public void setPersonType(String personType) {
		this.personType = personType;
	}
	public String getAlternatePhoneNumber() {
		return alternatePhoneNumber;
	}
	public void setAlternatePhoneNumber(String alternatePhoneNumber) {
		this.alternatePhoneNumber = alternatePhoneNumber;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getAppPersonId() {
		return appPersonId;
	}
	public void setAppPersonId(int appPersonId) {
		this.appPersonId = appPersonId;
	}
	public long getBirthDate() {
		return birthDate;
	}
	public void setBirthDate(long birthDate) {
		this.birthDate = birthDate;
	}
	
	
	
}
