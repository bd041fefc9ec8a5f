/*
 * Runs the CheckoutFlow screens for a restaurant switched to STRIPE, with the static flag
 * Stripe.paid deciding whether the gateway takes the card. Each test reaches payment for a
 * carry-out order, enters a card, answers the dialogs and then inspects the orders the test server
 * recorded. Payment status D means paid and N means unpaid, as the assertions show.
 */
package com.stripe.android;

import static org.junit.Assert.*;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import android.app.Activity;
import android.widget.EditText;

import com.elvania.and.resto.and.ui.CheckoutFlow;
import com.elvania.and.resto.and.ui.OrderPlacedActivity;
import com.imenu4u.us.sd.spiceclub.R;

/** Card payments of a STRIPE restaurant; here, in Stripe's package, the tests can connect the gateway (Stripe.paid). */
public class StripePaymentTest extends CheckoutFlow {

	@Before
	public void stripeRestaurant() {
		server.setRestaurantField("paymentProcessor", "STRIPE");
		// Stripe.paid is static, so it is reset both before and after each test to keep one test's
		// value from reaching the next.
		Stripe.paid = false;
	}

	@After
	public void noGateway() {
		Stripe.paid = false;
	}

	@Test
	public void withoutTheGatewayTheOrderStaysUnpaidAndGoesThroughOnceStripeTakesTheCard() throws Exception {
		Activity fin = carryOutAtPayment();
		payByCard(fin, "Demo Customer", "4242424242424242", "12/40", "123");
		// Answering the first dialog lets the payment run. The message that follows says no
		// gateway is connected, and no order reaches the server.
		answerDialog(R.id.btnPositive);
		assertEquals("Card payments are not available: no payment gateway is connected.", dialogText());
		assertTrue(server.orders().isEmpty());
		answerDialog(R.id.btnPositive);

		Stripe.paid = true;
		// The payment is retried from the same screen with the gateway on. The placed order is
		// paid (D) and gets a transaction id starting with ch_.
		click(fin, R.id.btnPayNow);
		answerDialog(R.id.btnPositive);
		Map<String, String> order = server.orders().get(0);
		assertEquals("D", order.get("paymentStatus"));
		assertTrue(order.get("transId").startsWith("ch_"));
		assertTrue(follow(fin) instanceof OrderPlacedActivity);
	}

	@Test
	public void aDeclinedCardIsRetriedWithAnotherCard() throws Exception {
		Stripe.paid = true;
		Activity fin = carryOutAtPayment();
		payByCard(fin, "Demo Customer", "4000000000000002", "12/40", "123");
		answerDialog(R.id.btnPositive);
		assertEquals("Your card was declined.\nYou can Retry Payment by Credit Card or Pay At Restaurant.", dialogText());
		// The declined payment still sends the order, with status NP, before the customer chooses
		// what to do.
		assertEquals("NP", server.orders().get(0).get("status"));

		// The positive button chooses a retry, and the card number field is emptied for the new
		// card.
		answerDialog(R.id.btnPositive);
		assertEquals("", ((EditText) fin.findViewById(R.id.editTxtCardNumber)).getText().toString());
		type(fin, R.id.editTxtCardNumber, "4242424242424242");
		type(fin, R.id.editTxtExpiryDate, "12/40");
		type(fin, R.id.editTxtCVC, "123");
		click(fin, R.id.btnPayNow);
		answerDialog(R.id.btnPositive);
		Map<String, String> order = server.orders().get(0);
		// The retry updates the same order instead of adding a second one.
		assertEquals("one order, paid again", 1, server.orders().size());
		assertEquals("OP", order.get("status"));
		assertEquals("D", order.get("paymentStatus"));
		assertTrue(follow(fin) instanceof OrderPlacedActivity);
	}

	@Test
	public void aDeclinedCardCanBePaidAtTheRestaurant() throws Exception {
		Stripe.paid = true;
		Activity fin = carryOutAtPayment();
		payByCard(fin, "Demo Customer", "4000000000000002", "12/40", "123");
		answerDialog(R.id.btnPositive);
		// The negative button chooses paying at the restaurant, so the order is placed (OP) with
		// payment status N.
		answerDialog(R.id.btnNegative);
		Map<String, String> order = server.orders().get(0);
		assertEquals("OP", order.get("status"));
		assertEquals("N", order.get("paymentStatus"));
		assertTrue(follow(fin) instanceof OrderPlacedActivity);
	}
}
