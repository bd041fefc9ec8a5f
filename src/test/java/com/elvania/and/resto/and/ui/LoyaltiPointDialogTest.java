/*
 * Checks the loyalty-points dialog that opens from the profile tab. After an order placed through
 * the base class's checkout, the server's point balance and the dialog's shown balance and message
 * must agree. The first test follows a plain order into the info dialog's description. The second
 * starts as a guest, who is sent to log in, then redeems points in the order and expects the
 * shortfall message instead of the redeem message.
 */
package com.elvania.and.resto.and.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.view.View;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.imenu4u.us.sd.spiceclub.R;

public class LoyaltiPointDialogTest extends GiftCardTestBase {

	@Test
	public void theProfileShowsThePointsAnOrderEarned() throws Exception {
		MenuListActivity home = startMenuHome();
		loginSeededCustomer();
		// A null gift card means nothing else pays, so the whole $27.90 earns points.
		placeOrder(null);
		// 120 seeded points + 27 for the $27.90 order (1 point per $1)
		assertEquals(147, server.loyaltyPoints(1));

		((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(1);
		settle();
		clickText(home.findViewById(R.id.fragmentContainer), "My Loyalty Points");
		AlertDialog points = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(points.isShowing());
		assertEquals("147", text(points.getWindow().getDecorView(), R.id.txtViewAvailablePoint));
		assertEquals("You can now redeem these points to get free foods.", text(points.getWindow().getDecorView(), R.id.txtLblLPMsg));

		points.findViewById(R.id.btnInfo).performClick();
		settle();
		AlertDialog description = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(description.isShowing());
		String shown = text(description.getWindow().getDecorView(), R.id.txtViewLPDescription);
		assertTrue(shown, shown.startsWith("Earn 1 point for every $1 you spend."));
	}

	@Test
	public void pointsBelowTheRedeemStepAndGuests() throws Exception {
		MenuListActivity home = startMenuHome();
		AHBottomNavigation tabs = home.findViewById(R.id.bottom_navigation);
		tabs.setCurrentItem(1);
		settle();
		// a guest is sent to log in
		clickText(home.findViewById(R.id.fragmentContainer), "My Loyalty Points");
		assertEquals(UserLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Please login to continue.", ShadowToast.getTextOfLatestToast());

		loginSeededCustomer();
		// 100 of the 120 points redeemed for $10: the $17.90 left of the order earns 17
		placeOrder(null, 100);
		// Traced: 120 seeded, minus 100 redeemed, plus 17 earned on the $17.90 paid, gives 37.
		assertEquals(37, server.loyaltyPoints(1));
		// Leaving tab 1 and coming back shows the profile screen again after the order, before the
		// dialog is reopened.
		tabs.setCurrentItem(0);
		settle();
		tabs.setCurrentItem(1);
		settle();
		clickText(home.findViewById(R.id.fragmentContainer), "My Loyalty Points");
		View points = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
		assertEquals("37", text(points, R.id.txtViewAvailablePoint));
		assertEquals("13 points away for free food.", text(points, R.id.txtLblLPMsg));
	}
}
