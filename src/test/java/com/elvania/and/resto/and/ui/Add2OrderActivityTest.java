/*
 * Drives the add-to-order screen through the CartSteps helpers: open the menu home, pick an order
 * type in its popup, tap a menu item, then work its option boxes, quantity spinner and size tabs
 * before adding. Each outcome is checked on screen (totals, dialogs, toasts, cart rows) and in the
 * stored order read back through currentOrder, lines and options. The stored order lasts across
 * steps within a test, so the edit in the first test finds the line that test added. Server
 * settings are changed before startMenuHome so the app reads them when it starts.
 */
package com.elvania.and.resto.and.ui;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.OrderDetailData;
import com.imenu4u.us.sd.spiceclub.R;

public class Add2OrderActivityTest extends CartSteps {

	/** An item goes into the cart with a quantity and options, and its line is edited from the cart. */
	@Test
	public void itemWithOptionsGoesIntoTheCartAndItsLineIsEdited() {
		MenuListActivity home = startMenuHome();
		chooseOrderType(R.id.radioBtnCarryOut);
		Activity add2Order = tapItem(home, "Butter Chicken");
		View page = add2Order.findViewById(R.id.fragmentAdd2OrderScrollView);
		// option(page, g, n) counts groups from 0 and boxes from 1, so 0,3 is the third box of the
		// first group; Garlic Naan starts checked, so clicking 1,1 unchecks it.
		click(option(page, 0, 3)); // Spice level: Hot
		click(option(page, 1, 1)); // Extras: no Garlic Naan
		click(option(page, 1, 3)); // Extras: Raita
		// A quantity above 1 brings up a notice dialog, which is answered before the page is used
		// further.
		quantity(page, 2);
		assertEquals("The selected options apply to every quantity of this item.", dialogText());
		closeDialog(true);
		((EditText) page.findViewById(R.id.editTextPrice1OrderNote)).setText("no coriander");
		// (13.95 base + 0 for Hot + 1.75 for Raita) × 2 = 31.40; the unchecked Garlic Naan adds
		// nothing.
		assertEquals("Total: $31.40", text(page, R.id.txtViewTotalPrice));
		addToOrder(add2Order);
		assertEquals("Butter Chicken added", ShadowToast.getTextOfLatestToast());

		// The stored line keeps the unit price 13.95, while the order total carries the quantity
		// and the option prices; only checked options are stored, each with its own price.
		OrderData order = currentOrder();
		assertEquals("OIP", order.getOrderStatus());
		assertEquals("T", order.getDeliveryType());
		assertEquals(31.40f, order.getTotalAmount(), 0.001f);
		List<OrderDetailData> lines = lines(order);
		assertEquals(1, lines.size());
		assertEquals(201, lines.get(0).getMenuId());
		assertEquals(2f, lines.get(0).getMenuQuantity(), 0f);
		assertEquals(13.95f, lines.get(0).getPrice(), 0.001f);
		assertEquals(Arrays.asList("Hot=0.0", "Raita=1.75"), options(lines.get(0)));
		assertEquals("no coriander", lines.get(0).getOrderNotes());

		// The home is resumed by hand, since the finished add-to-order screen does not bring it
		// back here.
		backTo(home);
		Activity review = openCart(home);
		assertEquals("Comment:- no coriander", text(row(review, "Butter Chicken"), R.id.txtViewOrderNotes));
		// Editing finishes the cart and opens the add-to-order screen again, preloaded from the
		// stored line: the same boxes checked and quantity 2.
		click(row(review, "Butter Chicken").findViewById(R.id.txtViewEditItem));
		assertTrue(review.isFinishing());
		add2Order = follow(review);
		page = add2Order.findViewById(R.id.fragmentAdd2OrderScrollView);
		assertEquals("Update Order", text(page, R.id.btnAddToOrder));
		assertTrue(option(page, 0, 3).isChecked());
		assertFalse(option(page, 0, 1).isChecked());
		assertFalse(option(page, 1, 1).isChecked());
		assertTrue(option(page, 1, 3).isChecked());
		assertEquals("2", text(page, android.R.id.text1));
		click(option(page, 1, 2)); // Extras: Basmati Rice as well
		quantity(page, 1);
		// 13.95 + 0 for Hot + 1.75 for Raita + 3.00 for Basmati Rice = 18.70 at quantity 1.
		assertEquals("Total: $18.70", text(page, R.id.txtViewTotalPrice));
		addToOrder(add2Order);
		assertEquals("Order is updated", ShadowToast.getTextOfLatestToast());

		// Updating opens a fresh cart screen; the single line now holds quantity 1 and three
		// options, with Basmati Rice listed last.
		review = follow(add2Order);
		assertEquals("Qty: 1", text(row(review, "Butter Chicken"), R.id.txtViewQty));
		assertEquals("$18.70", text(row(review, "Butter Chicken"), R.id.txtViewItemTotalPrice));
		lines = lines(currentOrder());
		assertEquals(1, lines.size());
		assertEquals(1f, lines.get(0).getMenuQuantity(), 0f);
		assertEquals(Arrays.asList("Hot=0.0", "Raita=1.75", "Basmati Rice=3.0"), options(lines.get(0)));
		assertEquals(18.70f, currentOrder().getTotalAmount(), 0.001f);
	}

	/**
	 * The option and size rules: the first choice of every option group is preselected, a pick-one
	 * group keeps exactly one choice, option prices count once per unit, and a size (price label)
	 * has its own price and its own options.
	 */
	@Test
	public void optionPricesCountPerUnitAndEachSizeHasItsPriceAndOptions() {
		MenuListActivity home = startMenuHome();
		chooseOrderType(R.id.radioBtnDineIn);
		Activity add2Order = tapItem(home, "Butter Chicken");
		View page = add2Order.findViewById(R.id.fragmentAdd2OrderScrollView);
		// Each group opens with its first box checked, so the untouched page costs 13.95 + 2.50 =
		// 16.45.
		assertTrue(option(page, 0, 1).isChecked()); // Mild
		assertTrue(option(page, 1, 1).isChecked()); // Garlic Naan
		assertEquals("Garlic Naan (+$2.50)", option(page, 1, 1).getText().toString());
		assertEquals("Total: $16.45", text(page, R.id.txtViewTotalPrice));
		// In the pick-one group, checking box 2 unchecks box 1, and clicking the checked box again
		// leaves it checked.
		click(option(page, 0, 2));
		assertFalse(option(page, 0, 1).isChecked());
		click(option(page, 0, 2));
		assertTrue(option(page, 0, 2).isChecked());
		// Raita adds 1.75, giving 16.45 + 1.75 = 18.20; at quantity 3 the options count per unit:
		// 18.20 × 3 = 54.60.
		click(option(page, 1, 3));
		assertEquals("Total: $18.20", text(page, R.id.txtViewTotalPrice));
		quantity(page, 3);
		closeDialog(true);
		assertEquals("Total: $54.60", text(page, R.id.txtViewTotalPrice));
		// Leaving by the back arrow drops the choices, so no order is created.
		click(page.findViewById(R.id.btnBackArrow));
		assertTrue(add2Order.isFinishing());
		assertNull(currentOrder());

		add2Order = tapItem(home, "Tandoori Chicken Pizza");
		TabLayout tabs = add2Order.findViewById(R.id.tabs);
		assertEquals("Medium\n$13.00", tabs.getTabAt(0).getText().toString());
		assertEquals("Large\n$17.50", tabs.getTabAt(1).getText().toString());
		View medium = page(add2Order, 0), large = page(add2Order, 1);
		// The medium page has no option groups; its check box offers the other size at the
		// difference 17.50 − 13.00 = 4.50, and confirming moves the pager to tab 1.
		assertEquals(0, ((android.view.ViewGroup) medium.findViewById(R.id.layoutPrice1Options)).getChildCount());
		assertEquals("Total: $13.00", text(medium, R.id.txtViewTotalPrice));
		assertEquals("Large(+$4.50)", text(medium, R.id.checkBoxPriceLabel1));
		click(medium.findViewById(R.id.checkBoxPriceLabel1));
		assertEquals("Do you want to change the option to Large(+$4.50)?", dialogText());
		closeDialog(true);
		assertEquals(1, ((ViewPager) add2Order.findViewById(R.id.pager)).getCurrentItem());
		assertEquals("Crust", text(large, R.id.txtViewMenuOptionDesc));
		assertTrue(option(large, 0, 1).isChecked()); // Thin
		// The large page has its own Crust group: 17.50 + 2.00 for Stuffed = 19.50, and the stored
		// line keeps the label Large with its unit price 17.50.
		click(option(large, 0, 2)); // Stuffed
		assertEquals("Total: $19.50", text(large, R.id.txtViewTotalPrice));
		click(large.findViewById(R.id.btnAddToOrder));
		assertTrue(add2Order.isFinishing());

		List<OrderDetailData> lines = lines(currentOrder());
		assertEquals(1, lines.size());
		assertEquals("Large", lines.get(0).getPriceLabel());
		assertEquals(17.5f, lines.get(0).getPrice(), 0f);
		assertEquals(Arrays.asList("Stuffed=2.0"), options(lines.get(0)));
		assertEquals(19.5f, currentOrder().getTotalAmount(), 0.001f);
	}

	/** An item's minimum quantity is required, and nothing is added while the restaurant suspends orders. */
	@Test
	public void addingIsRefusedBelowTheMinimumQuantityAndWhileOrdersAreSuspended() {
		// The minimum is written to the server's item record before the app starts, so the app has
		// it once the menu is loaded.
		server.setField("item", 102, "minQty", "2");
		MenuListActivity home = startMenuHome();
		chooseOrderType(R.id.radioBtnCarryOut);
		Activity add2Order = tapItem(home, "Chicken Wings");
		View page = add2Order.findViewById(R.id.fragmentAdd2OrderScrollView);
		assertEquals("Total: $15.00", text(page, R.id.txtViewTotalPrice));
		quantity(page, 1);
		// Below the minimum, adding is refused with a dialog; the screen stays open and no order
		// exists.
		click(page.findViewById(R.id.btnAddToOrder));
		assertEquals("You need to select minimum 2 quantity for this menu.", dialogText());
		closeDialog(true);
		assertFalse(add2Order.isFinishing());
		assertNull(currentOrder());

		// the restaurant suspends orders; the app learns it at its next start
		server.setRestaurantField("suspendOrders", "Y");
		server.setRestaurantField("suspendOrderReasons", "Kitchen closed for a private event");
		// A new start of the menu home picks up the suspension, and the add button then shows the
		// server's reason as the dialog text instead of adding.
		home = startMenuHome();
		add2Order = tapItem(home, "Chicken Wings");
		click(add2Order.findViewById(R.id.btnAddToOrder));
		assertEquals("Kitchen closed for a private event", dialogText());
		closeDialog(true);
		assertFalse(add2Order.isFinishing());
		assertNull(currentOrder());
	}

	/** The add-to-order page of a size tab. */
	private static View page(Activity add2Order, int position) {
		// Picks the Add2OrderFragment whose position argument equals the tab index and returns its
		// root view; throws AssertionError when no fragment matches.
		for (Fragment f : ((Add2OrderActivity) add2Order).getSupportFragmentManager().getFragments()) {
			if (f instanceof Add2OrderFragment && f.getArguments().getInt("position") == position) {
				return f.getView();
			}
		}
		throw new AssertionError("no page " + position);
	}
}
