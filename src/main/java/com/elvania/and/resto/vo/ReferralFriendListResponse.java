/*
 * Holds two parallel pairs of values, one for a customer and one for that customer's friend: a
 * loyalty point amount and a referral coupon code for each. Points start at 0 and codes start
 * empty, so a response that was never filled in reads as zero points and no codes.
 */
package com.elvania.and.resto.vo;

public class ReferralFriendListResponse {
	/**
	 * Points are floats rather than ints, so fractional amounts are kept as given.
	 */
	private float loyaltyPoints4Customer = 0;
	private float loyaltyPoints4CustomerFriend = 0;
	private String referralCouponCustomer ="";
	private String referralCouponCustomerFriend = "";
	
	
	public float getLoyaltyPoints4Customer() {
		return loyaltyPoints4Customer;
	}
	public void setLoyaltyPoints4Customer(float loyaltyPoints4Customer) {
		this.loyaltyPoints4Customer = loyaltyPoints4Customer;
	}
	public float getLoyaltyPoints4CustomerFriend() {
		return loyaltyPoints4CustomerFriend;
	}
	public void setLoyaltyPoints4CustomerFriend(float loyaltyPoints4CustomerFriend) {
		this.loyaltyPoints4CustomerFriend = loyaltyPoints4CustomerFriend;
	}
	public String getReferralCouponCustomer() {
		return referralCouponCustomer;
	}
	public void setReferralCouponCustomer(String referralCouponCustomer) {
		this.referralCouponCustomer = referralCouponCustomer;
	}
	public String getReferralCouponCustomerFriend() {
		return referralCouponCustomerFriend;
	}
	public void setReferralCouponCustomerFriend(String referralCouponCustomerFriend) {
		this.referralCouponCustomerFriend = referralCouponCustomerFriend;
	}
	
	
}
