/*
 * Stand-in for stripe-android's com.stripe.android.Stripe (not the real library). No payment
 * gateway is reachable, so a card is never turned into a token: createToken reports an error at
 * once. Only tests (in this package) can set paid, after which createToken answers with a token.
 */
package com.stripe.android;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

public class Stripe {

	static boolean paid;

	public void createToken(Card card, String publishableKey, TokenCallback callback) {
		if (paid) {
			callback.onSuccess(new Token("tok_" + System.currentTimeMillis()));
		} else {
			callback.onError(new Exception("Card payments are not available: no payment gateway is connected."));
		}
	}
}
