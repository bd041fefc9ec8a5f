package resto.standin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

/**
 * One request of the app: the form fields and query parameters, with the login id and password
 * that CommonService adds to every request as il/ip (Base64 of the UTF-8 text).
 */
final class Req {

	final Map<String, String> fields;
	final String loginId;
	final String password;

	Req(Map<String, String> fields) {
		this.fields = fields;
		this.loginId = decode(fields.get("il"));
		this.password = decode(fields.get("ip"));
	}

	/** The field as sent, or null when absent. */
	String raw(String name) {
		return fields.get(name);
	}

	boolean has(String name) {
		return fields.containsKey(name);
	}

	/** The trimmed field; absent and the literal "null" give "". */
	String s(String name) {
		String v = fields.get(name);
		return v == null || "null".equals(v.trim()) ? "" : v.trim();
	}

	/** Like s, with the record separators "~" and "#" replaced, for text the stand-in stores. */
	String text(String name) {
		return s(name).replace('~', '-').replace('#', ' ');
	}

	int i(String name) {
		return (int) Math.round(f(name));
	}

	long l(String name) {
		try {
			return Long.parseLong(s(name));
		} catch (NumberFormatException e) {
			return (long) f(name);
		}
	}

	double f(String name) {
		try {
			return Double.parseDouble(s(name));
		} catch (NumberFormatException e) {
			return 0d;
		}
	}

	boolean yes(String name) {
		return "Y".equalsIgnoreCase(s(name));
	}

	private static String decode(String v) {
		if (v == null || v.isEmpty()) {
			return "";
		}
		try {
			return new String(Base64.getDecoder().decode(v.trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return v;
		}
	}
}
