/*
 * Carries one banner's display settings (text, image, colours, font, opacity, size), its schedule
 * and audit timestamps, and its notification read state. It can be passed between Android
 * components as a Parcelable. The setters store values with no validation. writeToParcel flattens
 * every field in a fixed order, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order, so the two lists must always be edited together.
 */
package com.elvania.and.resto.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Mutable and unsynchronised; each getter returns the field exactly as it was last set or restored
 * from a parcel.
 */
public class BannerData implements Parcelable {

    private int appBannerId;
    private int bannerId;
    private int restaurantId;
    private String bannerHeading;
    private String bannerDesc;
    private String bannerImg;
    private String bannerBgColor;
    private String bannerTxtColor;
    private String bannerType;
    private String fontType;
    private String localBannerType;
    /**
     * In both the parcel writer and the reading constructor, orderDelTime comes before orderTime,
     * the reverse of the declaration order here.
     */
    private long orderTime;
    private long orderDelTime;

    /**
     * opacity is the only float field, so it is the one value moved with writeFloat and readFloat.
     */
    private float opacity;
    private int textSize;
    private long startDate;

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public long getOrderDelTime() {
        return orderDelTime;
    }

    public void setOrderDelTime(long orderDelTime) {
        this.orderDelTime = orderDelTime;
    }

    public String getLocalBannerType() {
        return localBannerType;
    }

    public void setLocalBannerType(String localBannerType) {
        this.localBannerType = localBannerType;
    }

    public int getAppBannerId() {
        return appBannerId;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public String getFontType() {
        return fontType;
    }

    public void setFontType(String fontType) {
        this.fontType = fontType;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setAppBannerId(int appBannerId) {
        this.appBannerId = appBannerId;
    }

    public int getBannerId() {
        return bannerId;
    }

    public void setBannerId(int bannerId) {
        this.bannerId = bannerId;
    }

    public int getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(int restaurantId) {
        this.restaurantId = restaurantId;
    }

    public String getBannerHeading() {
        return bannerHeading;
    }

    public void setBannerHeading(String bannerHeading) {
        this.bannerHeading = bannerHeading;
    }

    public String getBannerDesc() {
        return bannerDesc;
    }

    public void setBannerDesc(String bannerDesc) {
        this.bannerDesc = bannerDesc;
    }

    public String getBannerImg() {
        return bannerImg;
    }

    public void setBannerImg(String bannerImg) {
        this.bannerImg = bannerImg;
    }

    public String getBannerBgColor() {
        return bannerBgColor;
    }

    public void setBannerBgColor(String bannerBgColor) {
        this.bannerBgColor = bannerBgColor;
    }

    public String getBannerTxtColor() {
        return bannerTxtColor;
    }

    public void setBannerTxtColor(String bannerTxtColor) {
        this.bannerTxtColor = bannerTxtColor;
    }

    public String getBannerType() {
        return bannerType;
    }

    public void setBannerType(String bannerType) {
        this.bannerType = bannerType;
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

    /**
     * Declared below the accessors but an ordinary instance field like the rest; getEndDate and
     * setEndDate use it, and it is parceled right after startDate.
     */
    private long endDate;
    private long createdTime;
    private long lastModifiedTime;

    private String notificationType;
    private String readStatus;

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    /**
     * The no-argument constructor leaves ints and longs at 0, opacity at 0.0 and every String null
     * until the setters run.
     */
    public BannerData() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. That order is the three ids, then textSize,
     * then opacity, then the eight strings from bannerHeading to localBannerType, then the six
     * longs ending with orderDelTime and orderTime, and finally notificationType and readStatus.
     * If a field is added, dropped or moved on one side only, every later read lands on the wrong
     * bytes.
     */
    public BannerData(Parcel parcel) {
        this.appBannerId = parcel.readInt();
        this.bannerId = parcel.readInt();
        this.restaurantId = parcel.readInt();
        this.textSize = parcel.readInt();
        this.opacity = parcel.readFloat();
        // writeString and readString carry null, so a null String field comes back null rather
        // than empty.
        this.bannerHeading = parcel.readString();
        this.bannerDesc = parcel.readString();
        this.bannerImg = parcel.readString();
        this.bannerBgColor = parcel.readString();
        this.bannerTxtColor = parcel.readString();
        this.bannerType = parcel.readString();
        this.fontType = parcel.readString();
        this.localBannerType = parcel.readString();
        this.startDate = parcel.readLong();
        this.endDate = parcel.readLong();
        this.createdTime = parcel.readLong();
        this.lastModifiedTime = parcel.readLong();
        this.orderDelTime = parcel.readLong();
        this.orderTime = parcel.readLong();
        this.notificationType = parcel.readString();
        this.readStatus = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.appBannerId);
        dest.writeInt(this.bannerId);
        dest.writeInt(this.restaurantId);
        dest.writeInt(this.textSize);
        dest.writeFloat(this.opacity);
        dest.writeString(this.bannerHeading);
        dest.writeString(this.bannerDesc);
        dest.writeString(this.bannerImg);
        dest.writeString(this.bannerBgColor);
        dest.writeString(this.bannerTxtColor);
        dest.writeString(this.bannerType);
        dest.writeString(this.fontType);
        dest.writeString(this.localBannerType);
        dest.writeLong(this.startDate);
        dest.writeLong(this.endDate);
        dest.writeLong(this.createdTime);
        dest.writeLong(this.lastModifiedTime);
        dest.writeLong(this.orderDelTime);
        dest.writeLong(this.orderTime);
        dest.writeString(this.notificationType);
        dest.writeString(this.readStatus);

    }

    /**
     * The Android framework uses this static field, whose name is required, to rebuild instances
     * from a Parcel and to size typed arrays.
     */
    public static final Creator<BannerData> CREATOR = new Creator<BannerData>() {
        @Override
        public BannerData[] newArray(int size) {
            return new BannerData[size];
        }

        @Override
        public BannerData createFromParcel(Parcel source) {
            return new BannerData(source);
        }
    };
}
