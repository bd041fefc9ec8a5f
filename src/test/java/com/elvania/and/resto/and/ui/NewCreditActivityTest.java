/*
 * Places an order paid with a gift card, then checks the credit history screen reached from the
 * gift card screen: its balance and its credit, debit and combined lists.
 */
package com.elvania.and.resto.and.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;

import com.imenu4u.us.sd.spiceclub.R;

public class NewCreditActivityTest extends GiftCardTestBase {

	@Test
	public void theCreditsListTheGiftCardUsedAtCheckout() throws Exception {
		startMenuHome();
		loginSeededCustomer();
		placeOrder("100000000001");
		// The display id is read from the server's first order so the debit row can be matched
		// exactly.
		String displayId = server.orders().get(0).get("displayId");

		GiftCardActivity gc = launch(GiftCardActivity.class, null);
		repliesAfterTheFirstFrame();
		gc.findViewById(R.id.btnViewHistory).performClick();
		settle();
		Activity next = follow(gc);
		assertTrue(next instanceof NewCreditActivity);
		NewCreditActivity credits = (NewCreditActivity) next;
		// welcome credit $5 + attached card $15 + the card used at checkout, $25 all spent
		assertEquals("$20.00", text(credits.combinedFragment.getView(), R.id.txtViewAvailableCredit));
		assertEquals(Arrays.asList("- $25.00 Order " + displayId), creditRows(credits.debitListFragment));
		assertEquals(3, creditRows(credits.creditListFragment).size());
		assertTrue(creditRows(credits.creditListFragment).contains("+ $25.00 Gift card 100000000001"));
		assertEquals(4, creditRows(credits.combinedFragment).size());
	}
}
