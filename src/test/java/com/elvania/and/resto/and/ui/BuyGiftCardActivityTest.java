/*
 * Drives the gift card purchase: chooseOffer reaches the buy screen from the gift card screen and
 * sets the offer and quantity, proceed submits the buyer's email, and pay fills and submits the
 * card form, each calling settle so the UI catches up. The first test checks the card numbers that
 * are issued and their balances on the server. The second checks the email errors and a card that
 * is sold between choosing and paying.
 */
package com.elvania.and.resto.and.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.imenu4u.us.sd.spiceclub.R;

public class BuyGiftCardActivityTest extends GiftCardTestBase {

	/** The buy screen reached from the gift card screen, with the offer chosen and the quantity set. */
	private BuyGiftCardActivity chooseOffer(String description, int quantity) {
		GiftCardActivity gc = launch(GiftCardActivity.class, null);
		gc.findViewById(R.id.btnBuyGC).performClick();
		settle();
		Activity next = follow(gc);
		assertTrue(next instanceof BuyGiftCardActivity);
		BuyGiftCardActivity buy = (BuyGiftCardActivity) next;
		// The offer is found by its description text; the loop climbs from that text view to the
		// nearest ancestor that holds a buy button, which is the offer's row.
		View offer = withText(buy.findViewById(R.id.listViewGC4Buy), description).get(0);
		while (offer.findViewById(R.id.btnBuyGiftCard) == null) {
			offer = (View) offer.getParent();
		}
		offer.findViewById(R.id.btnBuyGiftCard).performClick();
		settle();
		((Spinner) buy.findViewById(R.id.spinnerGCQty)).setSelection(quantity - 1);
		settle();
		return buy;
	}

	private void proceed(Activity buy, String email) {
		((EditText) buy.findViewById(R.id.editTxtBuyerEmailId)).setText(email);
		buy.findViewById(R.id.btnProcced2Checkout).performClick();
		settle();
	}

	private void pay(Activity buy, String cardNumber) {
		((EditText) buy.findViewById(R.id.editTxtName)).setText("Demo Customer");
		((EditText) buy.findViewById(R.id.editTxtCardNumber)).setText(cardNumber);
		((EditText) buy.findViewById(R.id.editTxtExpiryDate)).setText("12/40");
		((EditText) buy.findViewById(R.id.editTxtCVC)).setText("123");
		buy.findViewById(R.id.btnPayNow).performClick();
		settle();
	}

	@Test
	public void aPurchaseGivesNewCardNumbers() throws Exception {
		startMenuHome();
		BuyGiftCardActivity buy = chooseOffer("$25 gift card for $22.50", 2);
		Menu bar = ((Toolbar) buy.findViewById(R.id.toolbar)).getMenu();
		// Neither cart action is visible on the buy screen.
		assertFalse(bar.findItem(R.id.action_clear_order).isVisible() || bar.findItem(R.id.action_review_order).isVisible());
		// Two $25 cards sold at $22.50 each: 2 × 22.50 = 45.00, shown on both the checkout button
		// and the pay button.
		assertEquals("Pay $45.00", text(buy.findViewById(R.id.fragmentContainer), R.id.btnProcced2Checkout));
		proceed(buy, "buyer@example.com");
		assertEquals("Pay $45.00", text(buy.findViewById(R.id.fragmentContainer), R.id.btnPayNow));
		pay(buy, "4242424242424242");

		assertTrue(buy.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof GiftCardBuyAckFragment);
		assertEquals("Gift Card sent to buyer@example.com", text(buy.findViewById(R.id.fragmentContainer), R.id.txtViewHeader4Email));
		RecyclerView cards = buy.findViewById(R.id.listviewGCDetails);
		List<String> numbers = new ArrayList<>();
		for (int i = 0; i < cards.getChildCount(); i++) {
			numbers.add(text(cards.getChildAt(i), R.id.txtViewGCNumber));
			assertEquals("Amount: $25.00", text(cards.getChildAt(i), R.id.txtViewGCAmount));
		}
		// Each issued card carries the $25 face value, not the $22.50 paid, both on screen and in
		// the server's balance.
		assertEquals(Arrays.asList("Gift Card No: 100000000004", "Gift Card No: 100000000005"), numbers);
		assertEquals(25.0, server.giftCardBalance("100000000004"), 0.001);
		assertEquals(25.0, server.giftCardBalance("100000000005"), 0.001);
	}

	@Test
	public void aPurchaseNeedsTheBuyersEmailAndCardsInStock() throws Exception {
		// no ad-hoc processor in the restaurant's record: the payment asks for it first (a1047/s2163)
		server.setRestaurantField("adhocPaymentProcessor", "");
		startMenuHome();
		BuyGiftCardActivity buy = chooseOffer("$50 gift card for $45", 1);
		// An empty email and "buyer@example" each leave the screen open with a different error on
		// the email field; only the third call gets through.
		proceed(buy, "");
		TextInputLayout email = buy.findViewById(R.id.textinputBuyerEmailId);
		assertEquals("Please enter your Email Id.", email.getError().toString());
		proceed(buy, "buyer@example");
		assertEquals("Please enter valid email Id", email.getError().toString());
		proceed(buy, "buyer@example.com");

		// the card chosen is sold meanwhile
		server.setField("gcStock", 201, "sold", "Y");
		// Payment is refused with a toast, the payment fragment stays in the container, and the
		// server's balance for 100000000004 is -1.
		pay(buy, "4242424242424242");
		assertEquals("A gift card you chose is no longer available", ShadowToast.getTextOfLatestToast());
		assertTrue(buy.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof Payment4BuyGCFragment);
		assertEquals(-1, server.giftCardBalance("100000000004"), 0.001);
	}
}
