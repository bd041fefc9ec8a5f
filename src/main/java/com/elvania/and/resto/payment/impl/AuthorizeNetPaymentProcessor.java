/*
 * Stores the card details on the order and signals the listener at once, with an empty token and a
 * null error, so the payment goes on from the order data alone.
 */
package com.elvania.and.resto.payment.impl;

import android.content.Context;

import com.elvania.and.resto.and.ui.RestoCustomListener;
import com.elvania.and.resto.payment.CommonPaymentProcessor;
import com.elvania.and.resto.payment.PaymentException;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.RestaurantData;
import com.stripe.android.model.Card;

public class AuthorizeNetPaymentProcessor extends CommonPaymentProcessor {

	public AuthorizeNetPaymentProcessor(RestaurantData restData,
			OrderData oData, Context context, RestoCustomListener listener) {
		super(restData, oData, context, listener);
	}

	public void initiateTransactionWithPG(String userName, String cardId, int expMonth, int expYear,
			String cvc, String emailId, String mobileNum) throws PaymentException {
		oData.setCardNumber(cardId);
		oData.setCvc(cvc);
		oData.setExpMonth(expMonth);
		// The order keeps a four-digit year, e.g. 27 becomes 2027, while the Card below still gets
		// the year as passed and is built only to detect the brand.
		oData.setExpYear(expYear + 2000);

        Card card = new Card(cardId, expMonth, expYear, cvc);
        oData.setCardType(getCardType(card.getType()));
        
        listener.onPaymentTokenCreated("", null);
	}
}
