/*
 * Holds one order as mutable state: its identifiers, status, money amounts, card and refund
 * payment details, customer contact fields, and flags for ad-hoc payments and closed deals.
 * Besides plain accessors, a few methods derive values from the stored amounts. getTotalBill and
 * getTotalBill4Credit sum the charges and deductions, each getNetOrderSubTotal method subtracts a
 * single deduction from totalAmount, and getCardConvChargesDesc builds a fee label. These methods
 * read the fields when called and store nothing, so their results reflect whichever setters ran
 * before them.
 */
package com.elvania.and.resto.vo;

import com.elvania.common.util.AppUtil;

public class OrderData {

	/**
	 * Most fields are package-private, so other classes in this package can read or write them
	 * directly without going through the setters; only refundComments, refundStatus and cardType
	 * are private.
	 */
	int appOrderId;
	int orderId;
	int restaurantId;
	int customerId;
	/**
	 * Every String field starts as an empty string, except tipInCash and isAndroidPayPayment,
	 * which start as "N". Getters therefore return non-null values until a setter is given null.
	 */
	String orderStatus = "";
	long orderDate;
	/**
	 * The amount fields are floats that default to 0, so an amount that is never set simply adds
	 * nothing to the bill sums. Float arithmetic can leave small rounding errors in those sums.
	 */
	float totalAmount;
	float tipAmount;
	long expDelivery;
	String comments = "";
	float taxAmount;
	float discountAmt;
	int appliedCouponId;
	String orderType = "";
	int displayOrderId;
	String frCode = "";
	String frComment = "";
	String frTitle = "";
	String deliveryType = "";
	int deliveryAddressId;
	float deliveryCharges;
	float loyaltiAmtApplied;
	int loyaltyPointConsumed;
	String favouriteOrder = "";
	String favouriteOrderTag = "";
	String token = "";
	String paymentStatus = "";
	String paymentComment = "";
	private String refundComments = "";
	private String refundStatus = "";
	String receiptEmail ="";
	String cardNumber = "";
	int expMonth = 0;
	int expYear = 0;
	String cvc =""; 
	private String cardType="";
    /**
     * Added into both bill totals, and shown by getCardConvChargesDesc when the fee passed in is
     * not a percentage.
     */
    float cardConvCharges;
    
    String customerFName = "";
    String customerLName = "";
    String paymentTransactionNo= "";
    String refundTransactionNo= "";
    String asapFlag= "";
    
    String customerMobileNumber = "";
    int delayTimeInMin =0;
    /**
     * Subtracted only in getTotalBill, after every other charge and deduction has been applied.
     */
    float creditApplied;
    long createdTime;
    
    /**
     * Nothing in this class reads these text flags; they are only stored and returned.
     */
    String tipInCash="N";
    int loyaltyPointEarned=0;
    
    String isAndroidPayPayment="N";
    String userNote = "";
	
   //Ad-hoc related
    boolean isAdhocPayment=false;
    
    //ClosedDeal Related
    boolean isOrderUpdatedInClosedDeal=false;
    /**
     * The two closed-deal message fields start empty and are only stored and returned here.
     */
    String closedDeal_CouponValMsg="";
    String closedDeal_DelAddressValMsg="";
    
    /**
     * Starts at 1, unlike the other int fields, which default to 0.
     */
    int viewTypeCount4Deals = 1;
    
	public int getDelayTimeInMin() {
		return delayTimeInMin;
	}

	public void setDelayTimeInMin(int delayTimeInMin) {
		this.delayTimeInMin = delayTimeInMin;
	}

	public float getCreditApplied() {
		return creditApplied;
	}

	public void setCreditApplied(float creditApplied) {
		this.creditApplied = creditApplied;
	}

	public String getAsapFlag() {
		return asapFlag;
	}

	public void setAsapFlag(String asapFlag) {
		this.asapFlag = asapFlag;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public float getCardConvCharges() {
		return cardConvCharges;
	}

	public void setCardConvCharges(float cardConvCharges) {
		this.cardConvCharges = cardConvCharges;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	
	
	public String getPaymentTransactionNo() {
		return paymentTransactionNo;
	}

	public void setPaymentTransactionNo(String paymentTransactionNo) {
		this.paymentTransactionNo = paymentTransactionNo;
	}
	
	
	public String getRefundTransactionNo() {
		return refundTransactionNo;
	}

	public void setRefundTransactionNo(String refundTransactionNo) {
		this.refundTransactionNo = refundTransactionNo;
	}

	public String getCvc() {
		return cvc;
	}

	public void setCvc(String cvc) {
		this.cvc = cvc;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public int getExpMonth() {
		return expMonth;
	}

	public void setExpMonth(int expMonth) {
		this.expMonth = expMonth;
	}

	public int getExpYear() {
		return expYear;
	}

	public void setExpYear(int expYear) {
		this.expYear = expYear;
	}

	public String getReceiptEmail() {
		return receiptEmail;
	}

	public void setReceiptEmail(String receiptEmail) {
		this.receiptEmail = receiptEmail;
	}

	public String getRefundComments() {
		return refundComments;
	}

	public void setRefundComments(String refundComments) {
		this.refundComments = refundComments;
	}

	public String getRefundStatus() {
		return refundStatus;
	}

	public void setRefundStatus(String refundStatus) {
		this.refundStatus = refundStatus;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserNote() {
		return userNote;
	}

	public void setUserNote(String userNote) {
		this.userNote = userNote;
	}

	public int getAppOrderId() {
		return appOrderId;
	}

	public void setAppOrderId(int appOrderId) {
		this.appOrderId = appOrderId;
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

	public int getCustomerId() {
		return customerId;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public long getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(long orderDate) {
		this.orderDate = orderDate;
	}

	public float getTotalAmount() {
		return totalAmount;
	}
	
	/**
	 * Deducts only the loyalty amount and leaves discountAmt, tax, tip and delivery out. For
	 * example, totalAmount 50 with loyaltiAmtApplied 5 returns 45.
	 */
	public float getNetOrderSubTotal4Coupon(){
		return totalAmount - loyaltiAmtApplied;
	}
	
	/**
	 * The reverse of the coupon variant: it deducts only discountAmt, so totalAmount 50 with
	 * discountAmt 10 gives 40 whatever loyalty amount is applied.
	 */
	public float getNetOrderSubTotal4LP(){
		return totalAmount - discountAmt;
	}

	public void setTotalAmount(float totalAmount) {
		this.totalAmount = totalAmount;
	}

	public float getTipAmount() {
		return tipAmount;
	}

	public void setTipAmount(float tipAmount) {
		this.tipAmount = tipAmount;
	}

	public long getExpDelivery() {
		return expDelivery;
	}

	public void setExpDelivery(long expDelivery) {
		this.expDelivery = expDelivery;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public float getTaxAmount() {
		return taxAmount;
	}

	public void setTaxAmount(float taxAmount) {
		this.taxAmount = taxAmount;
	}

	public float getDiscountAmt() {
		return discountAmt;
	}

	public void setDiscountAmt(float discountAmt) {
		this.discountAmt = discountAmt;
	}

	public int getAppliedCouponId() {
		return appliedCouponId;
	}

	public void setAppliedCouponId(int appliedCouponId) {
		this.appliedCouponId = appliedCouponId;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public int getDisplayOrderId() {
		return displayOrderId;
	}

	public void setDisplayOrderId(int displayOrderId) {
		this.displayOrderId = displayOrderId;
	}

	public String getFrCode() {
		return frCode;
	}

	public void setFrCode(String frCode) {
		this.frCode = frCode;
	}

	public String getFrComment() {
		return frComment;
	}

	public void setFrComment(String frComment) {
		this.frComment = frComment;
	}

	public String getFrTitle() {
		return frTitle;
	}

	public void setFrTitle(String frTitle) {
		this.frTitle = frTitle;
	}

	public String getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(String deliveryType) {
		this.deliveryType = deliveryType;
	}

	public int getDeliveryAddressId() {
		return deliveryAddressId;
	}

	public void setDeliveryAddressId(int deliveryAddressId) {
		this.deliveryAddressId = deliveryAddressId;
	}

	public float getDeliveryCharges() {
		return deliveryCharges;
	}

	public void setDeliveryCharges(float deliveryCharges) {
		this.deliveryCharges = deliveryCharges;
	}

	public float getLoyaltiAmtApplied() {
		return loyaltiAmtApplied;
	}

	public void setLoyaltiAmtApplied(float loyaltiAmtApplied) {
		this.loyaltiAmtApplied = loyaltiAmtApplied;
	}

	public int getLoyaltyPointConsumed() {
		return loyaltyPointConsumed;
	}

	public void setLoyaltyPointConsumed(int loyaltyPointConsumed) {
		this.loyaltyPointConsumed = loyaltyPointConsumed;
	}

	public String getFavouriteOrder() {
		return favouriteOrder;
	}

	public void setFavouriteOrder(String favourateOrder) {
		this.favouriteOrder = favourateOrder;
	}

	public String getFavouriteOrderTag() {
		return favouriteOrderTag;
	}

	public void setFavouriteOrderTag(String favourateOrderTag) {
		this.favouriteOrderTag = favourateOrderTag;
	}
	public String getPaymentStatus() {
		return paymentStatus;
	}

	public void setPaymentStatus(String paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	public String getPaymentComment() {
		return paymentComment;
	}

	public void setPaymentComment(String paymentComment) {
		this.paymentComment = paymentComment;
	}
	
	public float getTotalBill() {
		// Adds the item total, tax, tip, delivery and card fee, then subtracts the discount and
		// loyalty amount together. For example, 20 + 2 + 3 + 4 + 1 - (5 + 0) = 25.
		float totalBill = totalAmount + taxAmount + tipAmount + deliveryCharges + cardConvCharges - (discountAmt + loyaltiAmtApplied);
		// Credit is taken off only when the bill is strictly greater than it. With the 25 above,
		// credit 10 leaves 15, while credit 25 or 30 gives 0. A bill that is already zero or
		// negative also becomes 0 here, even with no credit applied.
		if(totalBill > creditApplied){
			totalBill -= creditApplied;
		}else{
			totalBill = 0;
		}
		return totalBill;
	}
	/**
	 * Uses the same sum as getTotalBill but does not subtract creditApplied and has no floor at
	 * zero, so it returns a negative value when deductions exceed charges.
	 */
	public float getTotalBill4Credit() {
		float totalBill = 0;
		totalBill = totalAmount + taxAmount + tipAmount + deliveryCharges + cardConvCharges - (discountAmt + loyaltiAmtApplied);
		return totalBill;
	}
	
	public String getCustomerFName() {
		return customerFName;
	}

	public void setCustomerFName(String customerFName) {
		this.customerFName = customerFName;
	}

	public String getCustomerLName() {
		return customerLName;
	}

	public void setCustomerLName(String customerLName) {
		this.customerLName = customerLName;
	}
	
	/**
	 * strConCharge must not be null, because contains is called on it before anything else.
	 */
	public String getCardConvChargesDesc(String strConCharge, String currency) {
		String desc="";
    	desc= "Convenience Fee"
		 +"\n(";
    	//chk is current chgs is based on percentage or fixed amts
    	if(!strConCharge.contains("%")){
    		// Runs only for a fixed fee. The text passed in is discarded and rebuilt as the
    		// currency text followed by this order's cardConvCharges as formatted by
    		// AppUtil.formatNumber.
    		strConCharge=currency+AppUtil.formatNumber(cardConvCharges);
    	}
    			 
    			 // A percentage such as "2.5%" passes through unchanged, giving "Convenience
    			 // Fee\n(2.5% convenience fee per transaction)".
    			 desc+=strConCharge+ " convenience fee per transaction)";
    	return desc;
		
	}

	
	

	public String getCustomerMobileNumber() {
		return customerMobileNumber;
	}

	public void setCustomerMobileNumber(String customerMobileNumber) {
		this.customerMobileNumber = customerMobileNumber;
	}
	
	public String getTipInCash() {
		return tipInCash;
	}

	public void setTipInCash(String tipInCash) {
		this.tipInCash = tipInCash;
	}

	public int getLoyaltyPointEarned() {
		return loyaltyPointEarned;
	}

	public void setLoyaltyPointEarned(int loyaltyPointEarned) {
		this.loyaltyPointEarned = loyaltyPointEarned;
	}
	

	public String getIsAndroidPayPayment() {
		return isAndroidPayPayment;
	}

	public void setIsAndroidPayPayment(String isAndroidPayPayment) {
		this.isAndroidPayPayment = isAndroidPayPayment;
	}

	public boolean isAdhocPayment() {
		return isAdhocPayment;
	}

	public void setAdhocPayment(boolean adhocPayment) {
		this.isAdhocPayment = adhocPayment;
	}
	
	public boolean isOrderUpdatedInClosedDeal() {
		return isOrderUpdatedInClosedDeal;
	}

	public void setOrderUpdatedInClosedDeal(boolean isOrderUpdatedInClosedDeal) {
		this.isOrderUpdatedInClosedDeal = isOrderUpdatedInClosedDeal;
	}

	public String getClosedDeal_CouponValMsg() {
		return closedDeal_CouponValMsg;
	}

	public void setClosedDeal_CouponValMsg(String closedDeal_CouponValMsg) {
		this.closedDeal_CouponValMsg = closedDeal_CouponValMsg;
	}

	public String getClosedDeal_DelAddressValMsg() {
		return closedDeal_DelAddressValMsg;
	}

	public void setClosedDeal_DelAddressValMsg(String closedDeal_DelAddressValMsg) {
		this.closedDeal_DelAddressValMsg = closedDeal_DelAddressValMsg;
	}

	public int getViewTypeCount4Deals() {
		return viewTypeCount4Deals;
	}

	public void setViewTypeCount4Deals(int viewTypeCount4Deals) {
		this.viewTypeCount4Deals = viewTypeCount4Deals;
	}
	
	

}
