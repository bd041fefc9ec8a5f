/*
 * Requests a Stripe card token asynchronously and reports either its id or the error message to
 * the listener. The card number and brand are written to the order before the request is sent.
 */
package com.elvania.and.resto.payment.impl;

import android.content.Context;

import com.elvania.and.resto.and.ui.RestoCustomListener;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.payment.CommonPaymentProcessor;
import com.elvania.and.resto.payment.PaymentException;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.RestaurantData;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

public class StripePaymentProcessor extends CommonPaymentProcessor {

	public StripePaymentProcessor(RestaurantData restData, OrderData oData,
			Context context, RestoCustomListener listener) {
		super(restData, oData, context, listener);
	}

	public void initiateTransactionWithPG(String userName, String cardId, int expMonth, int expYear,
			String cvc, String emailId, String mobileNum) throws PaymentException {
		Card card = new Card(cardId, expMonth, expYear, cvc);
		card.setName(userName);
		
		oData.setCardNumber(cardId);
		oData.setCardType(getCardType(card.getType()));
		Stripe stripe = new Stripe();
		// Ad hoc payments use the publishable key from the app config; all others use the one held
		// in the app state.
		String pKey = !oData.isAdhocPayment()? RestoAppCache.getAppState(context).getPublishableKey() : 
			RestoAppCache.getAppConfig(context).getAdhocPaymentPublishableKey();
		stripe.createToken(card, pKey, new TokenCallback() {
			public void onSuccess(Token token) {
				// tokenStr is assigned only after the listener call has returned.
				listener.onPaymentTokenCreated(token.getId(), null);		
				tokenStr = token.getId();
			}

			public void onError(Exception error) {
				tokenStr = "";
				listener.onPaymentTokenCreated("", error.getLocalizedMessage());
				// On failure, tokenStr is set to empty and the listener is told before the stored
				// card number is cleared.
				oData.setCardNumber("");
			}
		});
		
	}
}
