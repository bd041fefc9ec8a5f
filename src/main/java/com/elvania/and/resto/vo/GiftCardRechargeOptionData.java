/*
 * Holds one option record (two int ids, a text, two float amounts and two long timestamps) that
 * Android can pass between components as a Parcel. writeToParcel flattens the fields and the
 * protected Parcel constructor, reached through CREATOR, rebuilds them in the same fixed order.
 */
package com.elvania.and.resto.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftCardRechargeOptionData implements Parcelable
{
	/**
	 * The order declared here differs from the parcel order; only writeToParcel and the Parcel
	 * constructor fix the wire layout.
	 */
	private float saleAmount;
	private float rechargeAmount;
	private int rechargeOptionId;
	private int restaurantId;
	private String text;
	private long startDate;	
	private long endDate;

	/**
	 * Leaves ids, amounts and dates at 0 and text null until the setters run.
	 */
	public GiftCardRechargeOptionData() {
		
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; swapping two reads of the same
	 * type, such as the two floats, would silently exchange rechargeAmount and saleAmount rather
	 * than fail.
	 */
	protected GiftCardRechargeOptionData(Parcel in) {
		rechargeOptionId = in.readInt();
		restaurantId = in.readInt();
		text = in.readString();
		rechargeAmount = in.readFloat();
		saleAmount = in.readFloat();
		startDate = in.readLong();
		endDate = in.readLong();
	}

	/**
	 * Android looks up this static field to rebuild instances from a Parcel; newArray only
	 * allocates slots and fills none of them.
	 */
	public static final Creator<GiftCardRechargeOptionData> CREATOR = new Creator<GiftCardRechargeOptionData>() {
		@Override
		public GiftCardRechargeOptionData createFromParcel(Parcel in) {
			return new GiftCardRechargeOptionData(in);
		}

		@Override
		public GiftCardRechargeOptionData[] newArray(int size) {
			return new GiftCardRechargeOptionData[size];
		}
	};

	public long getEndDate() {
		return endDate;
	}
	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}
	public float getRechargeAmount() {
		return rechargeAmount;
	}
	public void setRechargeAmount(float rechargeAmount) {
		this.rechargeAmount = rechargeAmount;
	}
	public int getRechargeOptionId() {
		return rechargeOptionId;
	}
	public void setRechargeOptionId(int rechargeOptionId) {
		this.rechargeOptionId = rechargeOptionId;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public float getSaleAmount() {
		return saleAmount;
	}
	public void setSaleAmount(float saleAmount) {
		this.saleAmount = saleAmount;
	}
	public long getStartDate() {
		return startDate;
	}
	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}

	@Override
	public int describeContents() {
		// 0 marks that the flattened form carries no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// The flags argument is ignored; a new field must be added at the same position here and
		// in the Parcel constructor.
		parcel.writeInt(rechargeOptionId);
		parcel.writeInt(restaurantId);
		parcel.writeString(text);
		parcel.writeFloat(rechargeAmount);
		parcel.writeFloat(saleAmount);
		parcel.writeLong(startDate);
		parcel.writeLong(endDate);
	}
}
