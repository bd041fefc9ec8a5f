/*
 * Calls PaymentProcessorUtil.initiateTransaction with good and bad card data for the first synced
 * restaurant, which is asserted to use AUTHN. A dynamic proxy implements RestoCustomListener and
 * records every token passed to onPaymentTokenCreated, so the token count shows how many payments
 * went through. Refusals are expected to surface as PaymentException messages.
 */
package com.elvania.and.resto.payment;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.elvania.and.resto.and.ui.RestoCustomListener;
import com.elvania.and.resto.service.RestaurantService;
import com.elvania.and.resto.test.AppTest;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.RestaurantData;

/** The card checks CommonPaymentProcessor.initiateTransaction makes before it pays (the seeded restaurant pays through AUTHN). */
public class PaymentProcessorUtilTest extends AppTest {

	/**
	 * Shared by all calls to pay within the test; each accepted card is expected to add exactly
	 * one token.
	 */
	private final List<String> tokens = new ArrayList<>();
	private final RestoCustomListener listener = (RestoCustomListener) Proxy.newProxyInstance(
			getClass().getClassLoader(), new Class<?>[] { RestoCustomListener.class }, (proxy, method, args) -> {
				// Every other listener method returns null. A method with a primitive return type
				// would therefore throw when the processor calls it.
				if (method.getName().equals("onPaymentTokenCreated")) {
					tokens.add((String) args[0]);
				}
				return null;
			});

	@Test
	public void aGoodCardIsPaidAndBadNumbersExpiriesAndCvcsAreRefused() throws Exception {
		RestaurantData restaurant = new RestaurantService(context).getRestaurantList_appSync().get(0);
		assertEquals("AUTHN", restaurant.getPaymentProcessor());

		// Year 99 is read as 2099, as the expiry-year assertion shows.
		OrderData order = pay(restaurant, "4242 4242 4242 4242", 12, 99, "123", null);
		assertEquals(1, tokens.size());
		assertEquals("visa", order.getCardType());
		assertEquals(2099, order.getExpYear());
		// This 15-digit number is accepted with a 4-digit CVC, but the same number with a 3-digit
		// CVC is refused further down.
		pay(restaurant, "3782 822463 10005", 1, 99, "1234", null);
		assertEquals(2, tokens.size());

		// One digit changed makes the number invalid; the next call fails because only 12 digits
		// are given.
		pay(restaurant, "4242 4242 4242 4241", 12, 99, "123", "The card number that you entered is invalid");
		pay(restaurant, "4242 4242 4242", 12, 99, "123", "The card number that you entered is invalid");
		// Month 1 of year 20 is in the past, and month 13 does not exist.
		pay(restaurant, "4242 4242 4242 4242", 1, 20, "123", "The expiration date that you entered is invalid");
		pay(restaurant, "4242 4242 4242 4242", 13, 99, "123", "The expiration date that you entered is invalid");
		pay(restaurant, "4242 4242 4242 4242", 12, 99, "12", "The CVV code that you entered is invalid");
		pay(restaurant, "3782 822463 10005", 12, 99, "123", "The CVV code that you entered is invalid");
		// Still 2 tokens, so none of the refused cards reached the listener.
		assertEquals(2, tokens.size());
	}

	/**
	 * Succeeds only when the outcome matches refusal. With refusal null, any PaymentException
	 * fails on its message; with a refusal given, a payment that goes through fails assertNull,
	 * which names the number. The order is returned so the caller can read what
	 * initiateTransaction wrote into it.
	 */
	private OrderData pay(RestaurantData restaurant, String number, int month, int year, String cvc, String refusal) {
		OrderData order = new OrderData();
		try {
			PaymentProcessorUtil.initiateTransaction(restaurant, order, context, listener, "Demo Customer", number,
					month, year, cvc, "", "");
			assertNull("paid: " + number, refusal);
		} catch (PaymentException e) {
			assertEquals(refusal, e.getMessage());
		}
		return order;
	}
}
