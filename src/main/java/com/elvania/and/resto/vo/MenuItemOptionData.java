/*
 * Mutable record of one menu option with up to 25 choices, held as option1..option25 text fields
 * and optionPrice1..optionPrice25 float prices, plus ids, flags and a modification stamp. There is
 * no array or loop here, so code that walks the choices must call each numbered getter by name.
 * Nothing in the class checks or links the fields.
 */
package com.elvania.and.resto.vo;

public class MenuItemOptionData {

	/**
	 * Int ids default to 0 when unset.
	 */
	private int menuOptionId;
	private int menuId;
	private int restoId;
	/**
	 * Held as an int; this class defines no ordering, so sorting by it is up to callers.
	 */
	private int displaySequence;
	private String optionDesc;
	private String status;
	/**
	 * singleSelect, status and priceLbl are Strings rather than booleans or enums, so they read
	 * null until set and compare by text.
	 */
	private String singleSelect;
	private String priceLbl;
	/**
	 * First of 25 text slots; a slot pairs with its price only by the shared number, so setting
	 * one leaves the other at its default.
	 */
	private String option1;
	private String option2;
	private String option3;
	private String option4;
	private String option5;
	private String option6;
	private String option7;
	private String option8;
	private String option9;
	private String option10;
	private String option11;
	private String option12;
	private String option13;
	private String option14;
	private String option15;
	private String option16;
	private String option17;
	private String option18;
	private String option19;
	private String option20;
	private String option21;
	private String option22;
	private String option23;
	private String option24;
	/**
	 * Last slot: there is no 26th, so a menu option with more than 25 choices cannot be held in
	 * one record.
	 */
	private String option25;
	/**
	 * Prices default to 0f, so a free choice and a slot with no price set read the same.
	 */
	private float optionPrice1;
	private float optionPrice2;
	private float optionPrice3;
	private float optionPrice4;
	private float optionPrice5;
	private float optionPrice6;
	private float optionPrice7;
	private float optionPrice8;
	private float optionPrice9;
	private float optionPrice10;
	private float optionPrice11;
	private float optionPrice12;
	private float optionPrice13;
	private float optionPrice14;
	private float optionPrice15;
	private float optionPrice16;
	private float optionPrice17;
	private float optionPrice18;
	private float optionPrice19;
	private float optionPrice20;
	private float optionPrice21;
	private float optionPrice22;
	private float optionPrice23;
	private float optionPrice24;
	/**
	 * Last price slot, paired with option25.
	 */
	private float optionPrice25;
	/**
	 * A long number, 0 until set.
	 */
	private long lastModifiedTime;

	public int getMenuOptionId() {
		return menuOptionId;
	}
	public void setMenuOptionId(int menuOptionId) {
		this.menuOptionId = menuOptionId;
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
	public int getDisplaySequence() {
		return displaySequence;
	}
	public void setDisplaySequence(int displaySequence) {
		this.displaySequence = displaySequence;
	}
	public String getOptionDesc() {
		return optionDesc;
	}
	public void setOptionDesc(String optionDesc) {
		this.optionDesc = optionDesc;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getSingleSelect() {
		return singleSelect;
	}
	public void setSingleSelect(String singleSelect) {
		this.singleSelect = singleSelect;
	}
	public String getPriceLbl() {
		return priceLbl;
	}
	public void setPriceLbl(String priceLbl) {
		this.priceLbl = priceLbl;
	}
	/**
	 * Choice n is read as getOptionN with getOptionPriceN; choice 3, for example, is getOption3
	 * with getOptionPrice3.
	 */
	public String getOption1() {
		return option1;
	}
	/**
	 * No check is made, so blank or null text is stored as given.
	 */
	public void setOption1(String option1) {
		this.option1 = option1;
	}
	public String getOption2() {
		return option2;
	}
	public void setOption2(String option2) {
		this.option2 = option2;
	}
	public String getOption3() {
		return option3;
	}
	public void setOption3(String option3) {
		this.option3 = option3;
	}
	public String getOption4() {
		return option4;
	}
	public void setOption4(String option4) {
		this.option4 = option4;
	}
	public String getOption5() {
		return option5;
	}
	public void setOption5(String option5) {
		this.option5 = option5;
	}
	public String getOption6() {
		return option6;
	}
	public void setOption6(String option6) {
		this.option6 = option6;
	}
	public String getOption7() {
		return option7;
	}
	public void setOption7(String option7) {
		this.option7 = option7;
	}
	public String getOption8() {
		return option8;
	}
	public void setOption8(String option8) {
		this.option8 = option8;
	}
	public String getOption9() {
		return option9;
	}
	public void setOption9(String option9) {
		this.option9 = option9;
	}
	public String getOption10() {
		return option10;
	}
	public void setOption10(String option10) {
		this.option10 = option10;
	}
	public String getOption11() {
		return option11;
	}
	public void setOption11(String option11) {
		this.option11 = option11;
	}
	public String getOption12() {
		return option12;
	}
	public void setOption12(String option12) {
		this.option12 = option12;
	}
	public String getOption13() {
		return option13;
	}
	public void setOption13(String option13) {
		this.option13 = option13;
	}
	public String getOption14() {
		return option14;
	}
	public void setOption14(String option14) {
		this.option14 = option14;
	}
	public String getOption15() {
		return option15;
	}
	public void setOption15(String option15) {
		this.option15 = option15;
	}
	public String getOption16() {
		return option16;
	}
	public void setOption16(String option16) {
		this.option16 = option16;
	}
	public String getOption17() {
		return option17;
	}
	public void setOption17(String option17) {
		this.option17 = option17;
	}
	public String getOption18() {
		return option18;
	}
	public void setOption18(String option18) {
		this.option18 = option18;
	}
	public String getOption19() {
		return option19;
	}
	public void setOption19(String option19) {
		this.option19 = option19;
	}
	public String getOption20() {
		return option20;
	}
	public void setOption20(String option20) {
		this.option20 = option20;
	}
	public String getOption21() {
		return option21;
	}
	public void setOption21(String option21) {
		this.option21 = option21;
	}
	public String getOption22() {
		return option22;
	}
	public void setOption22(String option22) {
		this.option22 = option22;
	}
	public String getOption23() {
		return option23;
	}
	public void setOption23(String option23) {
		this.option23 = option23;
	}
	public String getOption24() {
		return option24;
	}
	public void setOption24(String option24) {
		this.option24 = option24;
	}
	/**
	 * An unused slot returns null, so callers listing choices should skip nulls rather than stop
	 * at the first one, since slots need not be filled in order.
	 */
	public String getOption25() {
		return option25;
	}
	public void setOption25(String option25) {
		this.option25 = option25;
	}
	/**
	 * Returns a float, so a price like 0.1 comes back as the nearest float value.
	 */
	public float getOptionPrice1() {
		return optionPrice1;
	}
	/**
	 * Any float is accepted, including negative values.
	 */
	public void setOptionPrice1(float optionPrice1) {
		this.optionPrice1 = optionPrice1;
	}
	public float getOptionPrice2() {
		return optionPrice2;
	}
	public void setOptionPrice2(float optionPrice2) {
		this.optionPrice2 = optionPrice2;
	}
	public float getOptionPrice3() {
		return optionPrice3;
	}
	public void setOptionPrice3(float optionPrice3) {
		this.optionPrice3 = optionPrice3;
	}
	public float getOptionPrice4() {
		return optionPrice4;
	}
	public void setOptionPrice4(float optionPrice4) {
		this.optionPrice4 = optionPrice4;
	}
	public float getOptionPrice5() {
		return optionPrice5;
	}
	public void setOptionPrice5(float optionPrice5) {
		this.optionPrice5 = optionPrice5;
	}
	public float getOptionPrice6() {
		return optionPrice6;
	}
	public void setOptionPrice6(float optionPrice6) {
		this.optionPrice6 = optionPrice6;
	}
	public float getOptionPrice7() {
		return optionPrice7;
	}
	public void setOptionPrice7(float optionPrice7) {
		this.optionPrice7 = optionPrice7;
	}
	public float getOptionPrice8() {
		return optionPrice8;
	}
	public void setOptionPrice8(float optionPrice8) {
		this.optionPrice8 = optionPrice8;
	}
	public float getOptionPrice9() {
		return optionPrice9;
	}
	public void setOptionPrice9(float optionPrice9) {
		this.optionPrice9 = optionPrice9;
	}
	public float getOptionPrice10() {
		return optionPrice10;
	}
	public void setOptionPrice10(float optionPrice10) {
		this.optionPrice10 = optionPrice10;
	}
	public float getOptionPrice11() {
		return optionPrice11;
	}
	public void setOptionPrice11(float optionPrice11) {
		this.optionPrice11 = optionPrice11;
	}
	public float getOptionPrice12() {
		return optionPrice12;
	}
	public void setOptionPrice12(float optionPrice12) {
		this.optionPrice12 = optionPrice12;
	}
	public float getOptionPrice13() {
		return optionPrice13;
	}
	public void setOptionPrice13(float optionPrice13) {
		this.optionPrice13 = optionPrice13;
	}
	public float getOptionPrice14() {
		return optionPrice14;
	}
	public void setOptionPrice14(float optionPrice14) {
		this.optionPrice14 = optionPrice14;
	}
	public float getOptionPrice15() {
		return optionPrice15;
	}
	public void setOptionPrice15(float optionPrice15) {
		this.optionPrice15 = optionPrice15;
	}
	public float getOptionPrice16() {
		return optionPrice16;
	}
	public void setOptionPrice16(float optionPrice16) {
		this.optionPrice16 = optionPrice16;
	}
	public float getOptionPrice17() {
		return optionPrice17;
	}
	public void setOptionPrice17(float optionPrice17) {
		this.optionPrice17 = optionPrice17;
	}
	public float getOptionPrice18() {
		return optionPrice18;
	}
	public void setOptionPrice18(float optionPrice18) {
		this.optionPrice18 = optionPrice18;
	}
	public float getOptionPrice19() {
		return optionPrice19;
	}
	public void setOptionPrice19(float optionPrice19) {
		this.optionPrice19 = optionPrice19;
	}
	public float getOptionPrice20() {
		return optionPrice20;
	}
	public void setOptionPrice20(float optionPrice20) {
		this.optionPrice20 = optionPrice20;
	}
	public float getOptionPrice21() {
		return optionPrice21;
	}
	public void setOptionPrice21(float optionPrice21) {
		this.optionPrice21 = optionPrice21;
	}
	public float getOptionPrice22() {
		return optionPrice22;
	}
	public void setOptionPrice22(float optionPrice22) {
		this.optionPrice22 = optionPrice22;
	}
	public float getOptionPrice23() {
		return optionPrice23;
	}
	public void setOptionPrice23(float optionPrice23) {
		this.optionPrice23 = optionPrice23;
	}
	public float getOptionPrice24() {
		return optionPrice24;
	}
	public void setOptionPrice24(float optionPrice24) {
		this.optionPrice24 = optionPrice24;
	}
	/**
	 * Paired with getOption25; together they bound any loop over the slots at 25.
	 */
	public float getOptionPrice25() {
		return optionPrice25;
	}
	public void setOptionPrice25(float optionPrice25) {
		this.optionPrice25 = optionPrice25;
	}
	/**
	 * Returned as set; this class never updates it when a slot changes.
	 */
	public long getLastModifiedTime() {
		return lastModifiedTime;
	}
	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}
}
