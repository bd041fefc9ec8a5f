package resto.standin;

import java.time.YearMonth;

/**
 * Card payments as the restaurant's payment processor would take them: STRIPE charges a token
 * that the Stripe stand-in made ("tok_...") unless the card is Stripe's test card that is declined;
 * AUTHN and PAYPAL check the card fields (Luhn check, expiry, CVC). The result is {paymentStatus D
 * done / E error, paymentComment, transaction id}.
 */
final class Payments {

	/** Stripe's test card number whose charges are declined. */
	static final String DECLINED = "4000000000000002";

	private static int transactions;

	private Payments() {
	}

	/** True when the request carries a card payment (a token or a card number). */
	static boolean byCard(Req r) {
		return !r.s("token").isEmpty() || !r.s("cardNumber").isEmpty();
	}

	static String[] charge(String processor, Req r, double amount) {
		String error;
		if ("STRIPE".equals(processor)) {
			error = !r.s("token").startsWith("tok_") ? "Your card could not be charged (no valid payment token)"
					: DECLINED.equals(r.s("cardNumber").replaceAll("[ -]", "")) ? "Your card was declined" : null;
		} else if ("AUTHN".equals(processor) || "PAYPAL".equals(processor)) {
			error = cardError(r.s("cardNumber"), r.i("expMonth"), r.i("expYear"), r.s("cvc"));
		} else {
			error = "Online payment is not available";
		}
		if (error != null) {
			return new String[] {"E", error, ""};
		}
		transactions++;
		String prefix = "STRIPE".equals(processor) ? "ch_" : "PAYPAL".equals(processor) ? "PP" : "AN";
		return new String[] {"D", "Payment of $" + Store.num(amount) + " received", prefix + (100000 + transactions)};
	}

	static String cardError(String number, int month, int year, String cvc) {
		String digits = number.replaceAll("[ -]", "");
		if (!digits.matches("\\d{13,19}") || !luhn(digits)) {
			return "Your card number is invalid";
		}
		int fullYear = year < 100 ? 2000 + year : year;
		if (month < 1 || month > 12 || YearMonth.of(fullYear, month).isBefore(YearMonth.now())) {
			return "Your card has expired";
		}
		if (!cvc.trim().matches("\\d{3,4}")) {
			return "Your card's security code is invalid";
		}
		return null;
	}

	static boolean luhn(String digits) {
		int sum = 0;
		boolean twice = false;
		for (int i = digits.length() - 1; i >= 0; i--) {
			int d = digits.charAt(i) - '0';
			if (twice) {
				d *= 2;
				if (d > 9) {
					d -= 9;
				}
			}
			sum += d;
			twice = !twice;
		}
		return sum % 10 == 0;
	}
}
