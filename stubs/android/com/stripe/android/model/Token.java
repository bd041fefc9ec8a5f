/*
 * Stand-in for stripe-android's com.stripe.android.model.Token (not the real library): the id that
 * stands for a card in a payment.
 */
package com.stripe.android.model;

public class Token {

	private final String id;

	public Token(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
