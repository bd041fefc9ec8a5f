/*
 * Drives the menu home through picking the delivery order type. The order-type popup is up as soon
 * as the home starts, and its three choices are checked. While no type is chosen, tapping an item
 * opens nothing and brings a new popup. Choosing delivery stores the choice, shows a toast and
 * opens a delivery-charges dialog, whose rule list is read item by item. After that dialog is
 * dismissed, the same item opens its add-to-order screen.
 */
package com.elvania.and.resto.and.ui;

import static org.junit.Assert.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.OrderService;
import com.imenu4u.us.sd.spiceclub.R;

public class OrderTypeDeliveryDialogTest extends CartSteps {

	/** The order type is asked on the menu home; delivery shows the delivery-charge rules. */
	@Test
	public void deliveryIsChosenOnTheMenuHomeAndItsChargesAreShown() {
		MenuListActivity home = startMenuHome();
		PopupWindow popup = popup();
		assertTrue(popup.isShowing());
		View types = popup.getContentView();
		assertEquals("Dine In", text(types, R.id.radioBtnDineIn));
		assertEquals("Carry Out", text(types, R.id.radioBtnCarryOut));
		assertEquals("Delivery", text(types, R.id.radioBtnHomeDel));

		// browsing without an order type: tapping an item asks for it again instead of opening the item
		click(types.findViewById(R.id.btnBrowseMenus));
		assertFalse(popup.isShowing());
		assertNull(tapItem(home, "Mango Lassi"));
		// The popup shown again is a different PopupWindow from the first, so later steps fetch it
		// through popup() instead of keeping the old reference.
		assertNotSame(popup, popup());
		assertTrue(popup().isShowing());

		click(popup().getContentView().findViewById(R.id.radioBtnHomeDel));
		assertFalse(popup().isShowing());
		assertEquals("Delivery Type Home Delivery Selected", ShadowToast.getTextOfLatestToast());
		// Choosing delivery stores H as the app state's delivery option and sets a positive order
		// expiry time preference.
		assertEquals("H", RestoAppCache.getAppState(context).getSelectedDeliveryOption());
		assertTrue(new OrderService(context).getOrderExpTimePref() > 0);

		// The delivery-charges dialog is the latest dialog shown once delivery is picked.
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info.isShowing());
		assertEquals("Delivery Charges", text(info.getWindow().getDecorView(), R.id.txtViewHeaderTitle));
		assertEquals("Delivery charges apply based on the order amount.", text(info.getWindow().getDecorView(), R.id.txtViewMsg));
		RecyclerView rules = info.findViewById(R.id.recylerviewDelCharges);
		// Five adapter items: a zip-code header at index 0, the 92101 and 92103 rows, a distance
		// header at index 3 and one more item after it.
		assertEquals(5, rules.getAdapter().getItemCount());
		assertEquals("Delivery Charges by Zip Code", text(rules.getChildAt(0), R.id.txtHeader));
		assertEquals("92101", text(rules.getChildAt(1), R.id.txtviewDelChargeBy));
		assertEquals("$2.00", text(rules.getChildAt(1), R.id.txtviewDelCharges));
		assertEquals("92103", text(rules.getChildAt(2), R.id.txtviewDelChargeBy));
		assertEquals("10.0%", text(rules.getChildAt(2), R.id.txtviewDelCharges));
		// Only the percentage row is checked for a minimum order amount.
		assertEquals("$20.00", text(rules.getChildAt(2), R.id.txtviewDelMinAmt));
		assertEquals("Delivery Charges by Distance", text(rules.getChildAt(3), R.id.txtHeader));
		click(info.findViewById(R.id.btnOkDelChargeInfo));
		assertFalse(info.isShowing());

		// with the order type chosen, an item opens its add-to-order screen
		assertTrue(tapItem(home, "Mango Lassi") instanceof Add2OrderActivity);
	}
}
