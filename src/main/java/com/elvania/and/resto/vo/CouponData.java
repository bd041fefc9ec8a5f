/*
 * Holds one coupon's discount terms, validity times, usage limits, codes and owning restaurant,
 * and builds a customer-facing offer sentence from those terms. It moves between Android
 * components as a Parcelable. writeToParcel writes all nineteen fields in one fixed order, and the
 * protected Parcel constructor, reached via CREATOR, reads them back in that same order.
 * getCouponDesc(String) relies on AppUtil.formatNumber for how the amounts are printed.
 */
package com.elvania.and.resto.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvania.common.util.AppUtil;

public class CouponData implements Parcelable{
	
	/**
	 * Several fields share one declaration line, but each still has its own getter and setter and
	 * is parceled on its own.
	 */
	private int  couponId, restoId;
	private float discountAmtNum;
	private String discountAmtNumType;
	private float discountTotalAmt;
	private long startDate, endDate;
	private int allowedNoOfUsagePerson, totalAllowedNoOfUsage;
	private String usageType, status, couponCode, couponDesc;
	private int remainningUsage;
	private String nonMonetoryCoupon;
	private float maxAllowedDisc;
	private String couponType;
	private int masterCouponLinkId;
	private String restaurantName;

	public CouponData() {
		super();
	}
	
	/**
	 * The order must match writeToParcel exactly: remainningUsage sits between status and
	 * couponCode, and couponType comes last, after restaurantName. Reading in any other order puts
	 * bytes into the wrong fields.
	 */
	protected CouponData(Parcel in) {
	    couponId = in.readInt();
	    restoId = in.readInt();
	    discountAmtNum = in.readFloat();
	    discountAmtNumType = in.readString();
	    discountTotalAmt = in.readFloat();
	    startDate = in.readLong();
	    endDate = in.readLong();
	    allowedNoOfUsagePerson = in.readInt();
	    totalAllowedNoOfUsage = in.readInt();
	    usageType = in.readString();
	    status = in.readString();
	    remainningUsage = in.readInt();
	    couponCode = in.readString();
	    couponDesc = in.readString();
	    nonMonetoryCoupon = in.readString();
	    maxAllowedDisc = in.readFloat();
	    masterCouponLinkId = in.readInt();
	    restaurantName = in.readString();
	    couponType = in.readString();
	}

	public String getCouponDesc() {
		return couponDesc;
	}

	public void setCouponDesc(String couponDesc) {
		this.couponDesc = couponDesc;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public int getCouponId() {
		return couponId;
	}

	public void setCouponId(int couponId) {
		this.couponId = couponId;
	}

	public int getRestoId() {
		return restoId;
	}

	public void setRestoId(int restoId) {
		this.restoId = restoId;
	}

	public float getDiscountAmtNum() {
		return discountAmtNum;
	}

	public void setDiscountAmtNum(float discountAmtNum) {
		this.discountAmtNum = discountAmtNum;
	}

	public String getDiscountAmtNumType() {
		return discountAmtNumType;
	}

	public void setDiscountAmtNumType(String discountAmtNumType) {
		this.discountAmtNumType = discountAmtNumType;
	}

	public float getDiscountTotalAmt() {
		return discountTotalAmt;
	}

	public void setDiscountTotalAmt(float discountTotalAmt) {
		this.discountTotalAmt = discountTotalAmt;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public int getAllowedNoOfUsagePerson() {
		return allowedNoOfUsagePerson;
	}

	public void setAllowedNoOfUsagePerson(int allowedNoOfUsagePerson) {
		this.allowedNoOfUsagePerson = allowedNoOfUsagePerson;
	}

	public int getTotalAllowedNoOfUsage() {
		return totalAllowedNoOfUsage;
	}

	public void setTotalAllowedNoOfUsage(int totalAllowedNoOfUsage) {
		this.totalAllowedNoOfUsage = totalAllowedNoOfUsage;
	}

	public String getUsageType() {
		return usageType;
	}

	public void setUsageType(String usageType) {
		this.usageType = usageType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	public int getRemainningUsage() {
		return remainningUsage;
	}

	public void setRemainningUsage(int remainningUsage) {
		this.remainningUsage = remainningUsage;
	}

	public String getNonMonetoryCoupon() {
		return nonMonetoryCoupon;
	}

	public void setNonMonetoryCoupon(String nonMonetoryCoupon) {
		this.nonMonetoryCoupon = nonMonetoryCoupon;
	}

	public float getMaxAllowedDisc() {
		return maxAllowedDisc;
	}

	public void setMaxAllowedDisc(float maxAllowedDisc) {
		this.maxAllowedDisc = maxAllowedDisc;
	}

	public int getMasterCouponLinkId() {
		return masterCouponLinkId;
	}

	public void setMasterCouponLinkId(int masterCouponLinkId) {
		this.masterCouponLinkId = masterCouponLinkId;
	}

	public String getRestaurantName() {
		return restaurantName;
	}

	public void setRestaurantName(String restaurantName) {
		this.restaurantName = restaurantName;
	}

	/**
	 * Builds the text in two parts: an offer clause chosen by coupon type and discount, then an
	 * optional minimum-spend clause. getDiscountAmtNumType must be non-null whenever
	 * getDiscountAmtNum is positive, because equals is called on it.
	 */
	public String getCouponDesc(String currencyType) {
		StringBuffer buff = new StringBuffer();
		
		// Matched case-insensitively, so "fd" also yields the free-delivery text. This branch
		// skips the discount amount entirely, even when one is set.
		if("FD".equalsIgnoreCase(couponType)){
			buff.append("Get free delivery");
		}else{
			buff.append("Get ");
			
			// A positive amount gives a monetary clause: type "A" puts the currency and a space
			// before the number, type "P" puts "%" after it, and any other type prints the bare
			// number. For type "A", amount 5 and currency "USD", the clause is "Get USD " plus the
			// formatted 5 plus " off".
			if(getDiscountAmtNum() > 0){
				if(getDiscountAmtNumType().equals("A")){
					buff.append(currencyType).append(" ");
				}
				buff.append(AppUtil.formatNumber(getDiscountAmtNum()));
				if(getDiscountAmtNumType().equals("P")){
					buff.append("%");
				}
				buff.append(" off");
			}else {
				// With a zero or negative amount, the non-monetary text is appended as it is,
				// after "Get ".
				buff.append(getNonMonetoryCoupon());
			}
		}

		// Applied after either branch, including free delivery, and a total of 0 adds nothing.
		// With currency "USD" and total 50, the result gains " on minimum of USD " plus the
		// formatted 50 plus " total".
		if(getDiscountTotalAmt() > 0){
			buff.append(" on minimum of ").append(currencyType)
				.append(" ").append(AppUtil.formatNumber(getDiscountTotalAmt())).append(" total");
		}
		
		return buff.toString();
	}

	public String getCouponType() {
		return couponType;
	}

	public void setCouponType(String couponType) {
		this.couponType = couponType;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeInt(couponId);
		parcel.writeInt(restoId);
		parcel.writeFloat(discountAmtNum);
		parcel.writeString(discountAmtNumType);
		parcel.writeFloat(discountTotalAmt);
		parcel.writeLong(startDate);
		parcel.writeLong(endDate);
		parcel.writeInt(allowedNoOfUsagePerson);
		parcel.writeInt(totalAllowedNoOfUsage);
		parcel.writeString(usageType);
		parcel.writeString(status);
		parcel.writeInt(remainningUsage);
		parcel.writeString(couponCode);
		parcel.writeString(couponDesc);
		parcel.writeString(nonMonetoryCoupon);
		parcel.writeFloat(maxAllowedDisc);
		parcel.writeInt(masterCouponLinkId);
		parcel.writeString(restaurantName);
		parcel.writeString(couponType);

	}
	
	/**
	 * Required static creator that the framework uses to unparcel instances and allocate typed
	 * arrays.
	 */
	public static final Creator<CouponData> CREATOR = new Creator<CouponData>() {
		@Override
		public CouponData createFromParcel(Parcel in) {
			return new CouponData(in);
		}

		@Override
		public CouponData[] newArray(int size) {
			return new CouponData[size];
		}
	};
}
