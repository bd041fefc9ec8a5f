/*
 * Callbacks for moving to the menu list or the offer list, or for reloading the category list.
 */
package com.elvania.and.resto.and.ui;

public interface MenuHomeNavigationListener {
	void onNavigate2MenuList();
	void onNavigate2OfferList();
	void onReloadCategoryList();
}
