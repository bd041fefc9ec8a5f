package com.elvania.common.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;

/**
 * Platform independent helpers: lenient parsing, access to the fields of '~' separated server
 * records, number formatting and the encodings the backend decodes.
 */
public class AppUtil {

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * Returns 0 for null, blank or malformed input.
	 */
	public static int parseInt(String s) {
		if (isBlank(s)) {
			return 0;
		}
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static long parseLong(String s) {
		if (isBlank(s)) {
			return 0;
		}
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static float parseFloat(String s) {
		if (isBlank(s)) {
			return 0;
		}
		try {
			return Float.parseFloat(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static double parseDouble(String s) {
		if (isBlank(s)) {
			return 0;
		}
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Element at the given index, or "" when the array is null or shorter (trailing fields of a
	 * record may be missing).
	 */
	public static String getValAtIndex(String[] arr, int index) {
		if (arr == null || index < 0 || index >= arr.length || arr[index] == null) {
			return "";
		}
		return arr[index];
	}

	public static int getIntValAtIndex(String[] arr, int index) {
		return parseInt(getValAtIndex(arr, index));
	}

	public static long getLongValAtIndex(String[] arr, int index) {
		return parseLong(getValAtIndex(arr, index));
	}

	public static float getFloatValAtIndex(String[] arr, int index) {
		return parseFloat(getValAtIndex(arr, index));
	}

	public static double getDoubleValAtIndex(String[] arr, int index) {
		return parseDouble(getValAtIndex(arr, index));
	}

	/**
	 * Amount with two decimals, e.g. 5 gives "5.00". The caller adds the currency.
	 */
	public static String formatNumber(double amount) {
		return String.format(Locale.US, "%.2f", amount);
	}

	public static String formatWithCurrency(float amount, String currency) {
		return (currency == null ? "" : currency) + formatNumber(amount);
	}

	/**
	 * Quantity without decimals when it is whole, e.g. 2 gives "2" and 1.5 gives "1.5".
	 */
	public static String formatQuantity(float qty) {
		if (qty == (long) qty) {
			return String.valueOf((long) qty);
		}
		return String.valueOf(qty);
	}

	/**
	 * Base64 of the UTF-8 bytes; the backend decodes it the same way. null or "" gives "".
	 */
	public static String encrypt(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Restaurant id and person id in base 36, e.g. (84, 1234) gives "2C-YA". The backend maps the
	 * code back the same way.
	 */
	public static String getReferralCode(int restaurantId, int personId) {
		return Integer.toString(restaurantId, 36).toUpperCase(Locale.US) + "-"
				+ Integer.toString(personId, 36).toUpperCase(Locale.US);
	}
}
