/*
 * Pins down how AppUtil and AndroidAppUtil read fields from '~'-separated records. Values are
 * trimmed before parsing. Blank, unparsable or overflowing fields read as 0. An index outside the
 * array, negative included, reads as an empty string instead of throwing, and so does a null
 * array.
 */
package com.elvania.common.util;

import static org.junit.Assert.*;

import org.junit.Test;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.test.AppTest;

/** The parsing and index rules every '~' separated server record is read with. */
public class AppUtilTest extends AppTest {

	@Test
	public void recordsAreReadLenientlyAndMissingFieldsAreBlank() {
		// split drops trailing empty fields: the record is shorter than its layout.
		String[] rec = "12~ 4.5 ~~abc~1700000000000~~".split("~");
		// The split yields 12, " 4.5 ", "", "abc" and the long value; the two trailing empty
		// fields are dropped.
		assertEquals(5, rec.length);
		assertEquals(12, AppUtil.getIntValAtIndex(rec, 0));
		assertEquals(4.5f, AppUtil.getFloatValAtIndex(rec, 1), 0f);
		assertEquals(4.5, AndroidAppUtil.parseDouble(AndroidAppUtil.getValueAtIndex(rec, 1)), 0);
		assertEquals(0, AppUtil.getIntValAtIndex(rec, 2));
		assertEquals(0, AppUtil.getIntValAtIndex(rec, 3));
		assertEquals(0f, AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(rec, 3)), 0f);
		assertEquals(1700000000000L, AppUtil.getLongValAtIndex(rec, 4));
		// The 13-digit value does not fit an int, so parseInt gives 0, while getLongValAtIndex
		// reads it in full.
		assertEquals(0, AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(rec, 4)));
		// Indexes 5 and 6 are the dropped trailing fields, 40 is far past the end, and -1 is
		// negative; all of them read as blank or zero.
		for (int past : new int[] { 5, 6, 40, -1 }) {
			assertEquals("", AppUtil.getValAtIndex(rec, past));
			assertEquals("", AndroidAppUtil.getValueAtIndex(rec, past));
			assertEquals(0, AppUtil.getIntValAtIndex(rec, past));
			assertEquals(0L, AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(rec, past)));
			assertEquals(0.0, AppUtil.getDoubleValAtIndex(rec, past), 0);
		}
		assertEquals("", AndroidAppUtil.getValueAtIndex(null, 0));
		assertEquals(0, AppUtil.parseInt(null));
		// A decimal string is not truncated to an int; it reads as 0.
		assertEquals(0, AppUtil.parseInt("2.5"));
		assertEquals(2.5f, AppUtil.parseFloat("2.5"), 0f);
		assertTrue(AppUtil.isBlank("  ") && AndroidAppUtil.isBlank(null) && !AndroidAppUtil.isBlank(" x"));
	}
}
