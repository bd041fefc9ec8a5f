/*
 * Checked exception carrying a message for the user; the one-argument form attaches a blank
 * placeholder cause.
 */
package com.elvania.and.resto.payment;

public class PaymentException extends Exception {

	private static final long serialVersionUID = 11;
	
	public PaymentException(Exception e, String data) {
		super(data, e);
	}
	
	public PaymentException(String data) {
		super(data, new Exception());
	}
}
