/*
 * Validates card input and hands it to a gateway-specific subclass that starts the payment.
 * Callers build a subclass with the restaurant, order, context and listener, then call
 * initiateTransaction. That method picks the validation path from the restaurant's configured
 * processor and, when validation passes, calls the abstract initiateTransactionWithPG. Subclasses
 * share the order object, the listener and tokenStr through the protected fields, and report
 * results through the listener.
 */
package com.elvania.and.resto.payment;

import android.content.Context;

import com.elvania.and.resto.and.ui.RestoCustomListener;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.RestaurantData;
import com.elvania.common.util.AppUtil;
import com.stripe.android.model.Card;

public abstract class CommonPaymentProcessor {

	protected Context context;
	protected OrderData oData;
	protected RestaurantData restData;
	protected RestoCustomListener listener;
	protected String tokenStr;
	
	protected CommonPaymentProcessor(RestaurantData restData, OrderData oData,
			Context context, RestoCustomListener listener) {
		this.restData = restData;
		this.context = context;
		this.oData = oData;
		this.listener = listener;
	}
	
	/**
	 * Checks the number, then the expiry, then the CVC, and reports only the first failure. It
	 * never returns false: any failure throws PaymentException with a message meant for the user.
	 */
	private boolean doBasicValidation(String cardId, int expMonth, int expYear, String cvc) throws PaymentException {
		Card card = new Card(cardId, expMonth, expYear, cvc);
		
		String errorMsg = "";
		if(!card.validateNumber()) {
			errorMsg = "The card number that you entered is invalid";
		} else if(!card.validateExpiryDate()) {
			errorMsg = "The expiration date that you entered is invalid";
		} else if(!card.validateCVC()) {
			errorMsg = "The CVV code that you entered is invalid";
		} 
		
		if(!AppUtil.isBlank(errorMsg)) {
			throw new PaymentException(errorMsg);
		}
		return true;
	}

	/**
	 * ***************************************************************
	 * This method will check if payment can be initiated with PG or not, and
	 * trigger transaction initiation accordingly.
	 * ***************************************************************
	 */
	public void initiateTransaction(String userName, String cardId, int expMonth, int expYear, String cvc, 
			String emailId, String mobileNum) throws PaymentException {
		boolean continuePayment = false;
		String txnProcessor = restData.getPaymentProcessor();
		
		// With PAYTM the card fields pass on unchecked. Every other processor value must pass
		// doBasicValidation, or the exception propagates before the gateway call.
		if("PAYTM".equals(txnProcessor)) { //No card validation for PAYTM
			continuePayment = true;
		} else {
			continuePayment = doBasicValidation(cardId, expMonth, expYear, cvc);
		}
		
		if(continuePayment) {
			initiateTransactionWithPG(userName, cardId, expMonth, expYear, cvc, emailId, mobileNum);
		}
	}
	
	/**
	 * Maps the brand name reported by the Stripe Card model to the short code stored on the order,
	 * e.g. "American Express" to "amex". Any unmatched or null name gives an empty string.
	 */
	protected String getCardType(String cardType) {
		String ccType = "";
		if ("Visa".equals(cardType)) {
			ccType = "visa";
		} else if ("MasterCard".equals(cardType)) {
			ccType = "mastercard";
		} else if ("American Express".equals(cardType)) {
			ccType = "amex";
		} else if ("Discover".equals(cardType)) {
			ccType = "discover";
		} else if ("Diners Club".equals(cardType)) {
			ccType = "dclub";
		} else if ("JCB".equals(cardType)) {
			ccType = "jcb";
		} else if ("Unknown".equals(cardType)) {
			ccType = "unkown";
		}
		return ccType;
	}

	public abstract void initiateTransactionWithPG(String userName, String cardId, int expMonth, int expYear, String cvc, 
			String emailId, String mobileNum) throws PaymentException;
}
