/*
 * Holds one menu entry: ids, text, three prices with their label names, category text, preparation
 * times, limits, deal flags and an expiry timestamp. It also holds two per-order values, a
 * selected quantity and an order detail id. All accessors store and return fields unchanged, so
 * unset numbers read as 0, booleans as false and strings as null. Nothing here links this class to
 * MenuCategoryData beyond the shared categoryId field.
 */
package com.elvania.and.resto.vo;

public class MenuItemData 
{
	private int menuId;
	private int restoId;
	private int categoryId;
	private String shortDesc;
	private String longDesc;
	private int sequence;
	/**
	 * price1 to price3 line up by number with priceLbl1Name to priceLbl3Name; no method here pairs
	 * a price with its label or checks that a label exists for a nonzero price.
	 */
	private float price1;
	private float price2;
	private float price3;
	private String imageFile;
	private long lastModifiedTime;
	private String menuType;
	private String priceLbl1Name;
	private String priceLbl2Name;
	private String priceLbl3Name;
	/**
	 * Category text is kept on the item itself next to categoryId, so nothing here keeps it in
	 * step with a MenuCategoryData that has the same id.
	 */
	private String categoryShortDesc;
	/**
	 * Day and minute parts are separate ints that no method adds together or normalises; for
	 * example, 0 days with 1500 minutes stays as stored.
	 */
	private int preparationTimeInDay;
	private int preparationTimeInMin;
	
	private String categoryLongDesc;
	/**
	 * No check against qtySelected or against negative values.
	 */
	private int minOrderQty;
	/**
	 * The accessor pair names the property closedDealPopupHeader while the field keeps the is
	 * prefix, so code that maps by field name sees isClosedDealPopupHeader.
	 */
	private boolean isClosedDealPopupHeader = false;
	private long expiryDate;
	/**
	 * A boolean here, but a String in MenuCategoryData, so a value cannot be assigned directly
	 * from one class to the other.
	 */
	private boolean singleSelectDeal;

	/**
	 * Both default to 0 and sit apart from the menu data above; nothing here ties qtySelected to
	 * minOrderQty.
	 */
	private int qtySelected;
	private int appOrderDetailId;
	
	public int getMinOrderQty() {
		return minOrderQty;
	}
	public void setMinOrderQty(int minOrderQty) {
		this.minOrderQty = minOrderQty;
	}
	public String getCategoryLongDesc() {
		return categoryLongDesc;
	}
	public void setCategoryLongDesc(String categoryLongDesc) {
		this.categoryLongDesc = categoryLongDesc;
	}
	public int getMenuId() {
		return menuId;
	}
	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}
	public int getRestoId() {
		return restoId;
	}
	public void setRestoId(int restoId) {
		this.restoId = restoId;
	}
	public int getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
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
	public float getPrice1() {
		return price1;
	}
	public void setPrice1(float price1) {
		this.price1 = price1;
	}
	public float getPrice2() {
		return price2;
	}
	public void setPrice2(float price2) {
		this.price2 = price2;
	}
	public float getPrice3() {
		return price3;
	}
	public void setPrice3(float price3) {
		this.price3 = price3;
	}
	public String getImageFile() {
		return imageFile;
	}
	public void setImageFile(String imageFile) {
		this.imageFile = imageFile;
	}
	public long getLastModifiedTime() {
		return lastModifiedTime;
	}
	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}
	public String getMenuType() {
		return menuType;
	}
	public void setMenuType(String menuType) {
		this.menuType = menuType;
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
	public String getCategoryShortDesc() {
		return categoryShortDesc;
	}
	public void setCategoryShortDesc(String categoryShortDesc) {
		this.categoryShortDesc = categoryShortDesc;
	}
	public int getPreparationTimeInDay() {
		return preparationTimeInDay;
	}
	public void setPreparationTimeInDay(int preparationTimeInDay) {
		this.preparationTimeInDay = preparationTimeInDay;
	}
	public int getPreparationTimeInMin() {
		return preparationTimeInMin;
	}
	public void setPreparationTimeInMin(int preparationTimeInMin) {
		this.preparationTimeInMin = preparationTimeInMin;
	}
	public int getQtySelected() {
		return qtySelected;
	}
	public void setQtySelected(int qtySelected) {
		this.qtySelected = qtySelected;
	}
	public int getAppOrderDetailId() {
		return appOrderDetailId;
	}
	public void setAppOrderDetailId(int appOrderDetailId) {
		this.appOrderDetailId = appOrderDetailId;
	}

	/**
	 * Returns the raw long; 0 means it was never set, and nothing here compares it with the
	 * current time.
	 */
	public long getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(long expiryDate) {
		this.expiryDate = expiryDate;
	}

	public boolean isClosedDealPopupHeader() {
		return isClosedDealPopupHeader;
	}

	public void setClosedDealPopupHeader(boolean closedDealPopupHeader) {
		isClosedDealPopupHeader = closedDealPopupHeader;
	}

	public boolean isSingleSelectDeal() {
		return singleSelectDeal;
	}

	public void setSingleSelectDeal(boolean singleSelectDeal) {
		this.singleSelectDeal = singleSelectDeal;
	}
}
