/*
 * Stand-in for stripe-android's com.stripe.android.TokenCallback (not the real library): the
 * outcome of Stripe.createToken.
 */
package com.stripe.android;

import com.stripe.android.model.Token;

public interface TokenCallback {

	void onSuccess(Token token);

	void onError(Exception error);
}
