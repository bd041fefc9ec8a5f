/*
 * Stand-in for stripe-android's com.stripe.android.model.Card (not the real library): a payment
 * card, checked on the device before it is sent anywhere.
 * - The number may hold spaces and dashes. Its brand comes from its first digits: 34, 37 American
 *   Express; 60, 62, 64, 65 Discover; 35 JCB; 300-305, 309, 36, 38, 39 Diners Club; 4 Visa;
 *   51-55, 2221-2720 MasterCard; anything else Unknown.
 * - A valid number has only digits, passes the Luhn check and has the brand's length: 15 for
 *   American Express, 14 for Diners Club, 16 for the rest.
 * - A valid expiry has a month from 1 to 12 and a year (two digits mean 20yy) with that month not
 *   before the current one.
 * - A valid CVC has 4 digits for American Express, 3 for the rest.
 */
package com.stripe.android.model;

import java.util.Calendar;

public class Card {

	private static final String AMERICAN_EXPRESS = "American Express";
	private static final String DISCOVER = "Discover";
	private static final String JCB = "JCB";
	private static final String DINERS_CLUB = "Diners Club";
	private static final String VISA = "Visa";
	private static final String MASTERCARD = "MasterCard";
	private static final String UNKNOWN = "Unknown";

	private final String number;
	private final int expMonth;
	private final int expYear;
	private final String cvc;
	private String name;

	public Card(String number, int expMonth, int expYear, String cvc) {
		this.number = number == null ? null : number.replaceAll("[\\s-]", "");
		this.expMonth = expMonth;
		this.expYear = expYear;
		this.cvc = cvc == null ? null : cvc.trim();
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		if (number == null) {
			return UNKNOWN;
		}
		if (startsWithAny("34", "37")) {
			return AMERICAN_EXPRESS;
		} else if (startsWithAny("60", "62", "64", "65")) {
			return DISCOVER;
		} else if (startsWithAny("35")) {
			return JCB;
		} else if (startsWithAny("300", "301", "302", "303", "304", "305", "309", "36", "38", "39")) {
			return DINERS_CLUB;
		} else if (startsWithAny("4")) {
			return VISA;
		} else if (prefixBetween(2, 51, 55) || prefixBetween(4, 2221, 2720)) {
			return MASTERCARD;
		}
		return UNKNOWN;
	}

	private boolean startsWithAny(String... prefixes) {
		for (String prefix : prefixes) {
			if (number.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	/** Whether the number's first digits, read as a number, lie from low to high. */
	private boolean prefixBetween(int digits, int low, int high) {
		if (number.length() < digits || !isDigits(number.substring(0, digits))) {
			return false;
		}
		int prefix = Integer.parseInt(number.substring(0, digits));
		return prefix >= low && prefix <= high;
	}

	private static boolean isDigits(String s) {
		if (s.isEmpty()) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public boolean validateNumber() {
		if (number == null || !isDigits(number)) {
			return false;
		}
		String type = getType();
		int length = AMERICAN_EXPRESS.equals(type) ? 15 : DINERS_CLUB.equals(type) ? 14 : 16;
		return number.length() == length && passesLuhn(number);
	}

	/** From the right, every second digit is doubled (less 9 when over 9); the sum ends in 0. */
	private static boolean passesLuhn(String digits) {
		int sum = 0;
		boolean doubled = false;
		for (int i = digits.length() - 1; i >= 0; i--) {
			int digit = digits.charAt(i) - '0';
			if (doubled) {
				digit *= 2;
				if (digit > 9) {
					digit -= 9;
				}
			}
			sum += digit;
			doubled = !doubled;
		}
		return sum % 10 == 0;
	}

	public boolean validateExpiryDate() {
		if (expMonth < 1 || expMonth > 12 || expYear < 0) {
			return false;
		}
		int year = expYear < 100 ? 2000 + expYear : expYear;
		Calendar now = Calendar.getInstance();
		int thisYear = now.get(Calendar.YEAR);
		int thisMonth = now.get(Calendar.MONTH) + 1;
		return year > thisYear || (year == thisYear && expMonth >= thisMonth);
	}

	public boolean validateCVC() {
		if (cvc == null || !isDigits(cvc)) {
			return false;
		}
		return cvc.length() == (AMERICAN_EXPRESS.equals(getType()) ? 4 : 3);
	}
}
