package resto.standin;

import java.util.ArrayList;
import java.util.List;

/**
 * One reply in the app's XML format (root r): e elements are errors, and all s elements
 * (name, value) together form the single table row. List replies put one record per column,
 * named r1, r2..., with the fields of a record joined by "~".
 */
final class Reply {

	private final List<String[]> columns = new ArrayList<>();
	private final List<String> errors = new ArrayList<>();
	private int records;

	static Reply error(String text) {
		Reply r = new Reply();
		r.errors.add(text);
		return r;
	}

	static Reply status(String status) {
		return new Reply().put("status", status);
	}

	Reply put(String name, Object value) {
		String v = value == null ? "" : value instanceof Double ? Store.num((Double) value) : String.valueOf(value);
		for (String[] c : columns) {
			if (c[0].equals(name)) {
				c[1] = v;
				return this;
			}
		}
		columns.add(new String[] {name, v});
		return this;
	}

	/** Adds one list record. */
	Reply add(String record) {
		return put("r" + (++records), record);
	}

	/** The fields joined with "~"; numbers as Store.num writes them, null as "". */
	static String rec(Object... fields) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < fields.length; i++) {
			if (i > 0) {
				b.append('~');
			}
			Object f = fields[i];
			b.append(f == null ? "" : f instanceof Double ? Store.num((Double) f) : String.valueOf(f));
		}
		return b.toString();
	}

	String xml() {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<r>");
		for (String e : errors) {
			b.append("<e>").append(escape(e)).append("</e>");
		}
		for (String[] c : columns) {
			b.append("\n<s name=\"").append(escape(c[0])).append("\" value=\"").append(escape(c[1])).append("\"/>");
		}
		return b.append("\n</r>\n").toString();
	}

	private static String escape(String s) {
		StringBuilder b = new StringBuilder();
		for (char ch : s.toCharArray()) {
			switch (ch) {
				case '&': b.append("&amp;"); break;
				case '<': b.append("&lt;"); break;
				case '>': b.append("&gt;"); break;
				case '"': b.append("&quot;"); break;
				case '\n': b.append("&#10;"); break;
				case '\r': break;
				case '\t': b.append("&#9;"); break;
				default: b.append(ch);
			}
		}
		return b.toString();
	}
}
