/*
 * Carries a gift-card offer for a restaurant: its amount, sale amount, description, type,
 * remaining usage, a list of card ids and an expiry date. It passes between Android components as
 * a Parcelable. writeToParcel writes all nine fields in one order, and the protected Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.elvania.and.resto.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

public class GCData implements Parcelable{
	
	private int restaurantId;
	private String restaurantName;
	private int remainingUsage;
	private float giftCardAmount;
	private float giftCardSaleAmount;
	private String description;
	private String giftCardType;
    /**
     * Unlike the other fields, listGiftCardIDs and expiryDate are package-private, so classes in
     * this package can read and assign them directly.
     */
    ArrayList<Integer> listGiftCardIDs;
	Date expiryDate;
	
	public GCData() {
	}
	
	/**
	 * The list is read untyped with a null class loader and assigned to ArrayList<Integer> without
	 * element checks. expiryDate arrives through Java serialization and is cast back to Date. Both
	 * reads must stay after giftCardType to mirror writeToParcel.
	 */
	protected GCData(Parcel in) {
			restaurantId = in.readInt();
			restaurantName = in.readString();
			remainingUsage = in.readInt();
			giftCardAmount = in.readFloat();
			giftCardSaleAmount = in.readFloat();
			description = in.readString();
			giftCardType = in.readString();
			listGiftCardIDs = in.readArrayList(null);
			expiryDate = (Date) in.readSerializable();
			
	}
	
	/**
	 * Returns the stored list itself, so any change a caller makes shows up in this object.
	 */
	public ArrayList<Integer> getListGiftCardIDs() {
		return listGiftCardIDs;
	}

	public void setListGiftCardIDs(ArrayList<Integer> listGiftCardIDs) {
		this.listGiftCardIDs = listGiftCardIDs;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}

	public float getGiftCardAmount() {
		return giftCardAmount;
	}

	public void setGiftCardAmount(float giftCardAmount) {
		this.giftCardAmount = giftCardAmount;
	}

	public float getGiftCardSaleAmount() {
		return giftCardSaleAmount;
	}

	public void setGiftCardSaleAmount(float giftCardSaleAmount) {
		this.giftCardSaleAmount = giftCardSaleAmount;
	}

	public String getGiftCardType() {
		return giftCardType;
	}

	public void setGiftCardType(String giftCardType) {
		this.giftCardType = giftCardType;
	}

	public int getRemainingUsage() {
		return remainingUsage;
	}

	public void setRemainingUsage(int remainingUsage) {
		this.remainingUsage = remainingUsage;
	}

	public int getRestaurantId() {
		return restaurantId;
	}

	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}

	public String getRestaurantName() {
		return restaurantName;
	}

	public void setRestaurantName(String restaurantName) {
		this.restaurantName = restaurantName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeInt(restaurantId);
		parcel.writeString(restaurantName);
		parcel.writeInt(remainingUsage);
		parcel.writeFloat(giftCardAmount);
		parcel.writeFloat(giftCardSaleAmount);
		parcel.writeString(description);
		parcel.writeString(giftCardType);
	    // writeList tags each element with its type, and the list and the Date are written last,
	    // matching the constructor's read order.
	    parcel.writeList(listGiftCardIDs);
	    parcel.writeSerializable(expiryDate);
	}
	
	public static final Creator<GCData> CREATOR = new Creator<GCData>() {
		@Override
		public GCData createFromParcel(Parcel in) {
			return new GCData(in);
		}

		@Override
		public GCData[] newArray(int size) {
			return new GCData[size];
		}
	};
}
