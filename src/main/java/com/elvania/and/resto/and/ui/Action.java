/*
 * Lists three kinds of action: tip, benefit and payment.
 */
package com.elvania.and.resto.and.ui;

public enum Action {
	TIP,
	BENEFIT,
	PAYMENT
}
