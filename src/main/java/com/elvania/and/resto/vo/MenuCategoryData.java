/*
 * Describes one category with ids, text, three price label name and description pairs, an image
 * file, type flags and two limits. Most accessors store and return values unchanged.
 * getShowInMenuList substitutes Y when the stored value is blank, and singleSelectDeal starts as
 * N, so both read back as something other than null on a fresh object.
 */
package com.elvania.and.resto.vo;

import com.elvania.and.common.util.AndroidAppUtil;

public class MenuCategoryData 
{
	private int categoryId;
	private int restoId;
	private String shortDesc;
	private String longDesc;
	private int sequence;
	/**
	 * Labels 1 to 3 pair by number with the matching Desc fields below; nothing here checks that a
	 * name has a description.
	 */
	private String priceLbl1Name;
	private String priceLbl2Name;
	private String priceLbl3Name;
	
	private String priceLbl1Desc;
	private String priceLbl2Desc;
	private String priceLbl3Desc;
	
	private String imageFile;
	private String categoryType;
	/**
	 * Stored exactly as given. The getter swaps in Y when this is blank, so the raw value can
	 * differ from what callers read.
	 */
	private String showInMenuList;
	
	private long lastModifiedTime;
	/**
	 * The display limit is a whole number and the order limit below it is a float; neither setter
	 * enforces a range.
	 */
	private int closingDealDisplayLimit;
	private float closingDealOrderLimit;
	/**
	 * Starts as N, while showInMenuList has no field default. setSingleSelectDeal(null) stores
	 * null and the getter then returns null.
	 */
	private String singleSelectDeal = "N";
	
	public int getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public int getRestoId() {
		return restoId;
	}
	public void setRestoId(int restoId) {
		this.restoId = restoId;
	}
	public String getShortDesc() {
		return shortDesc;
	}
	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}
	public String getLongDesc() {
		return longDesc;
	}
	public void setLongDesc(String longDesc) {
		this.longDesc = longDesc;
	}
	public int getSequence() {
		return sequence;
	}
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	public String getPriceLbl1Name() {
		return priceLbl1Name;
	}
	public void setPriceLbl1Name(String priceLbl1Name) {
		this.priceLbl1Name = priceLbl1Name;
	}
	public String getPriceLbl2Name() {
		return priceLbl2Name;
	}
	public void setPriceLbl2Name(String priceLbl2Name) {
		this.priceLbl2Name = priceLbl2Name;
	}
	public String getPriceLbl3Name() {
		return priceLbl3Name;
	}
	public void setPriceLbl3Name(String priceLbl3Name) {
		this.priceLbl3Name = priceLbl3Name;
	}
	public String getPriceLbl1Desc() {
		return priceLbl1Desc;
	}
	public void setPriceLbl1Desc(String priceLbl1Desc) {
		this.priceLbl1Desc = priceLbl1Desc;
	}
	public String getPriceLbl2Desc() {
		return priceLbl2Desc;
	}
	public void setPriceLbl2Desc(String priceLbl2Desc) {
		this.priceLbl2Desc = priceLbl2Desc;
	}
	public String getPriceLbl3Desc() {
		return priceLbl3Desc;
	}
	public void setPriceLbl3Desc(String priceLbl3Desc) {
		this.priceLbl3Desc = priceLbl3Desc;
	}
	public String getImageFile() {
		return imageFile;
	}
	public void setImageFile(String imageFile) {
		this.imageFile = imageFile;
	}
	public String getCategoryType() {
		return categoryType;
	}
	public void setCategoryType(String categoryType) {
		this.categoryType = categoryType;
	}
	public long getLastModifiedTime() {
		return lastModifiedTime;
	}
	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}
	public int getClosingDealDisplayLimit() {
		return closingDealDisplayLimit;
	}
	public void setClosingDealDisplayLimit(int closingDealDisplayLimit) {
		this.closingDealDisplayLimit = closingDealDisplayLimit;
	}
	public float getClosingDealOrderLimit() {
		return closingDealOrderLimit;
	}
	public void setClosingDealOrderLimit(float closingDealOrderLimit) {
		this.closingDealOrderLimit = closingDealOrderLimit;
	}
    public String getShowInMenuList() {
        // When AndroidAppUtil.isBlank accepts the stored value, the caller gets Y. Any other
        // value, for example N, comes back as stored, so the result may not match what was last
        // set.
        return AndroidAppUtil.isBlank(showInMenuList) ? "Y" : showInMenuList;
    }
    public void setShowInMenuList(String showInMenuList) {
        this.showInMenuList = showInMenuList;
    }

	public String getSingleSelectDeal() {
		return singleSelectDeal;
	}

	public void setSingleSelectDeal(String singleSelectDeal) {
		this.singleSelectDeal = singleSelectDeal;
	}
}
