/*
 * Chooses the payment processor subclass from the restaurant's configured processor code and
 * starts the transaction through it, creating a new processor on every call.
 */
package com.elvania.and.resto.payment;

import android.content.Context;

import com.elvania.and.resto.and.ui.RestoCustomListener;
import com.elvania.and.resto.payment.impl.AuthorizeNetPaymentProcessor;
import com.elvania.and.resto.payment.impl.PaypalPaymentProcessor;
import com.elvania.and.resto.payment.impl.StripePaymentProcessor;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.RestaurantData;

public class PaymentProcessorUtil {

	/**
	 * ***************************************************************
	 * This method will check if payment can be initiated with PG or not, and
	 * trigger transaction initiation accordingly.
	 * ***************************************************************
	 */
	public static void initiateTransaction(RestaurantData restData, OrderData orderData,
			Context context, RestoCustomListener listener, String userName, String cardId, int expMonth, int expYear, 
			String cvc, String emailId, String mobileNum) throws PaymentException {

		CommonPaymentProcessor paymentProcessor = getPaymentProcessor(restData, orderData, context, listener);
		// A null processor means the code matched none of STRIPE, AUTHN or PAYPAL, PAYTM included.
		// The call then returns without validating anything, starting a payment or notifying the
		// listener.
		if(paymentProcessor != null) {
			paymentProcessor.initiateTransaction(userName, cardId, expMonth, expYear, cvc, emailId, mobileNum);
		}
	}

	/**
	 * The comparison is exact and case-sensitive, so a code such as "stripe" or a null code
	 * returns null. Each processor gets the same four arguments, which become its shared protected
	 * fields.
	 */
	private static CommonPaymentProcessor getPaymentProcessor(RestaurantData restData,
			OrderData orderData, Context context, RestoCustomListener listener) {
		String paymentProcessor = restData.getPaymentProcessor();
		if("STRIPE".equals(paymentProcessor)) {
			return new StripePaymentProcessor(restData, orderData, context, listener);
		} else if("AUTHN".equals(paymentProcessor))  {
			return new AuthorizeNetPaymentProcessor(restData, orderData, context, listener);
		} else if("PAYPAL".equals(paymentProcessor)) {
			return new PaypalPaymentProcessor(restData, orderData, context, listener);
		}
		return null;
	}
}
