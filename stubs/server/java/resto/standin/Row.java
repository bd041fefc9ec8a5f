package resto.standin;

import java.util.LinkedHashMap;

/**
 * One record of the backend stand-in's data: column name to text value, with typed reads.
 * Seed rows and what the app sends are both kept this way.
 */
final class Row extends LinkedHashMap<String, String> {

	String s(String col) {
		String v = get(col);
		return v == null ? "" : v;
	}

	int i(String col) {
		return (int) Math.round(f(col));
	}

	long l(String col) {
		try {
			return Long.parseLong(s(col).trim());
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	double f(String col) {
		try {
			return Double.parseDouble(s(col).trim());
		} catch (NumberFormatException e) {
			return 0d;
		}
	}

	boolean yes(String col) {
		return "Y".equalsIgnoreCase(s(col));
	}

	Row set(String col, Object value) {
		put(col, value == null ? "" : String.valueOf(value));
		return this;
	}
}
