/*
 * Drives the Offers tab of the home screen through its views and checks the outcome in the app's
 * services and order data. openOffers switches the bottom navigation to the tab and returns the
 * fragment it leaves in the container. The other helpers all work on that fragment: rows reads the
 * coupon list, addCode runs the add-by-code dialog, and message reads a dialog's text. One test
 * covers codes that are refused and accepted. The other carries a listed coupon from the Offers
 * tab into the next cart, where its discount is applied and the pending coupon is cleared.
 */
package com.elvania.and.resto.and.ui;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.annotation.Config;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.test.AppTest;
import com.elvania.and.resto.vo.OrderData;
import com.imenu4u.us.sd.spiceclub.R;

/** The Offers tab lists today's coupons, one is used for the next order; a coupon is added by its code. */
@Config(qualifiers = "h2000dp")
public class OfferFragmentTest extends AppTest {

	/**
	 * Tab index 2 of the bottom navigation is Offers; the fragment is read back from the shared
	 * container only after settle(), once the switch has been made.
	 */
	private OfferFragment openOffers(MenuListActivity home) {
		((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(2);
		settle();
		return (OfferFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
	}

	/** The coupon rows shown, by code. */
	private Map<String, View> rows(OfferFragment offers) {
		// Only rows the RecyclerView has laid out are its children, so rows can miss off-screen
		// coupons; the h2000dp configuration gives the list room for every row.
		RecyclerView list = offers.getView().findViewById(R.id.listViewCouponList);
		// A TreeMap keys rows by coupon code in sorted order, so tests compare codes
		// alphabetically, whatever order the list draws them in.
		Map<String, View> rows = new TreeMap<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.put(((TextView) row.findViewById(R.id.txtViewCouponCode)).getText().toString(), row);
		}
		return rows;
	}

	/** Adds a coupon by its code through the Offers tab's button; the dialog the app shows then. */
	private android.app.AlertDialog addCode(OfferFragment offers, String code) {
		FloatingActionMenu menu = offers.getView().findViewById(R.id.floatingMenuOffers);
		for (int i = 0; i < menu.getChildCount(); i++) {
			View child = menu.getChildAt(i);
			// Every FloatingActionButton in the menu except the add-coupon and other-restaurant
			// buttons is clicked, which opens the dialog for entering a code.
			if (child instanceof FloatingActionButton && child.getId() != R.id.fabAddCoupon && child.getId() != R.id.fabOtherRestCoupons) {
				child.performClick();
			}
		}
		settle();
		// This is the input dialog; its field and save button reuse the ids of the favourite-tag
		// dialog.
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editTxtFavouriteOrderTag)).setText(code);
		dialog.findViewById(R.id.btnSaveMarkFavouriteOrder).performClick();
		settle();
		// After saving, the latest dialog is the result dialog, not the input one; on success the
		// app shows a toast instead, so callers then check the toast.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Reads the body text of a result dialog shown by addCode.
	 */
	private static String message(android.app.AlertDialog dialog) {
		return ((TextView) dialog.findViewById(R.id.txtViewDialogContent)).getText().toString();
	}

	@Test
	public void aCouponIsAddedByItsCodeAndAWrongCodeIsRefused() throws Exception {
		MenuListActivity home = startMenuHome();
		loginSeededCustomer();
		OfferFragment offers = openOffers(home);
		// An unknown code and an expired one each get their own refusal message, and neither is
		// added.
		assertEquals("Invalid Coupon Code", message(addCode(offers, "NOSUCH")));
		assertEquals("Coupon Code SPRING21 has expired", message(addCode(offers, "SPRING21")));

		// The returned dialog is ignored here because success is reported by the toast and by the
		// new VIP15 row.
		addCode(offers, "VIP15");
		assertEquals("Coupon added successfully", ShadowToast.getTextOfLatestToast());
		assertTrue(rows(offers).containsKey("VIP15"));
	}

	@Test
	public void offersListTheCurrentCouponsAndOneIsUsedForTheNextOrder() throws Exception {
		MenuListActivity home = startMenuHome();
		loginSeededCustomer();
		OfferFragment offers = openOffers(home);
		Map<String, View> rows = rows(offers);
		// listed and current; SPRING21 has expired, VIP15 is given by code only
		assertEquals(List.of("FREEDEL", "SAVE5", "WELCOME10"), new ArrayList<>(rows.keySet()));

		// Clicking the WELCOME10 row opens the dialog for using it; its terms text carries the
		// coupon's discount limit.
		rows.get("WELCOME10").performClick();
		settle();
		DialogFragment use = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("");
		assertTrue(((TextView) use.getView().findViewById(R.id.txtTerms)).getText().toString().contains("Max discount of $20"));
		use.getView().findViewById(R.id.btnPlaceOrder4Coupon).performClick();
		settle();
		assertEquals(1, new CouponService(context).getInProgressCouponId());
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof MenuListFragment);

		// the next cart: Chana Masala $10.95, then the cart applies WELCOME10 (10%)
		Add2OrderActivity add = launch(Add2OrderActivity.class, new Intent().putExtra("menuId", 203));
		// Adding menu item 203 starts the next order in progress, whose id the app state then
		// holds.
		add.findViewById(R.id.btnAddToOrder).performClick();
		settle();
		int appOrderId = RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess();
		ReviewOrderActivity review = launch(ReviewOrderActivity.class, new Intent().putExtra("appOrderId", appOrderId));
		// The review screen applies the pending coupon as it opens the cart.
		assertEquals("Coupon applied successfully.", ((TextView) review.findViewById(R.id.txtViewCouponMsg)).getText().toString());
		OrderData order = new OrderService(context).getOrderData(appOrderId, null, 0, false, 0);
		assertEquals(1, order.getAppliedCouponId());
		// 10% of the $10.95 Chana Masala is 10.95 × 0.10 = 1.095.
		assertEquals(1.095f, order.getDiscountAmt(), 0.001f);
		// Applying the coupon clears the pending id, so it is used for this one order only.
		assertEquals(0, new CouponService(context).getInProgressCouponId());
	}
}
