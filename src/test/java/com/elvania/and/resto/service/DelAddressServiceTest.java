/*
 * Checks the delivery charges and refusals that DelAddressService.validateDelAddress produces,
 * with geocoding shadowed by GeocoderByName so each address string resolves to a fixed point. The
 * test server supplies the rules: some zip codes have their own minimum, maximum and charge, and
 * other addresses are judged by their distance from the restaurant. The order in progress is grown
 * with item 202 to move its total across the rule limits.
 */
package com.elvania.and.resto.service;

import static org.junit.Assert.*;

import org.junit.Test;
import org.robolectric.annotation.Config;

import com.elvania.and.common.util.GeocoderByName;
import com.elvania.and.resto.test.AppTest;
import com.elvania.and.resto.vo.DelAddressData;

@Config(shadows = GeocoderByName.class)
public class DelAddressServiceTest extends AppTest {

	private DelAddressData address(String line1, String city, String pin) {
		DelAddressData a = new DelAddressData();
		a.setAddressLine1(line1);
		a.setAddressCity(city);
		a.setAddressPin(pin);
		return a;
	}

	/** The message of validateDelAddress in the order flow, or the charge when it passes. */
	private String check(DelAddressData a) {
		String msg = new DelAddressService(context).validateDelAddress(a, true);
		// Formatting the charge to two decimals lets a passed check and a refusal message be
		// compared as plain strings.
		return msg != null ? msg : String.format("%.2f", a.getDelCharges());
	}

	@Test
	public void deliveryChargesFollowZipCodeThenDistanceRules() throws Exception {
		// All three points share one longitude, so distance comes from latitude alone: 0.027° is
		// about 3 km and 0.27° about 30 km.
		GeocoderByName.place("120 Harbor Drive,San Diego,92101", 32.7157, -117.1611);
		GeocoderByName.place("77 Laurel St,San Diego,92102", 32.7427, -117.1611); // 3 km
		GeocoderByName.place("9 Summit Rd,Alpine,91901", 32.9857, -117.1611); // 30 km
		startMenuHome();
		OrderInProgress.add(context, 202, 1); // $15.50

		assertEquals("zip 92101: an amount", "2.00", check(address("1 Market St", "San Diego", "92101")));
		// $15.50 against the zip code's $20 minimum leaves $4.50.
		assertEquals("zip 92103 needs $20", "Minimum $20.00 order is required to request delivery for this location. "
				+ "Please add $4.50 to make $20.00", check(address("1 Fifth Ave", "San Diego", "92103")));
		DelAddressData near = address("77 Laurel St", "San Diego", "92102");
		// 3 km is under 5 miles (about 8 km), so the distance rule's 4.99 applies, and the
		// measured distance is stored on the address in metres.
		assertEquals("within 5 miles", "4.99", check(near));
		assertEquals(3000, near.getDistanceToRestaurant(), 30);
		DelAddressData far = address("9 Summit Rd", "Alpine", "91901");
		// 30 km is beyond the distance rules; the distance is still stored, in the separate
		// invalid-distance field.
		assertEquals("We don't provide delivery for this address.Sorry for inconvenience!!", check(far));
		assertEquals("the distance is kept for the report", 30000, far.getInvalidDistance(), 300);
		assertEquals("Address could not be located.Please make sure to enter correct address.",
				check(address("1 Nowhere Ln", "Atlantis", "00000")));
		// With false as the second argument, no order-total check is made, so the $20 minimum that
		// refused this zip code above does not apply.
		assertNull("outside the order only the zip counts",
				new DelAddressService(context).validateDelAddress(address("1 Fifth Ave", "San Diego", "92103"), false));

		OrderInProgress.add(context, 202, 1); // $31
		// Two items make $31, and 10% of that is 3.10.
		assertEquals("zip 92103: 10% of the order", "3.10", check(address("1 Fifth Ave", "San Diego", "92103")));
		// 65 × $15.50 = $1007.50, which is above this zip code's $1000 maximum.
		OrderInProgress.add(context, 202, 63); // $1007.50
		assertEquals("Maximum $1000.00 order allowed to request delivery for this location.",
				check(address("1 Fifth Ave", "San Diego", "92103")));
	}

	/** A rule with a minimum order total and no maximum applies to every order from the minimum up. */
	@Test
	public void aRuleWithOnlyAMinimumTakesEveryLargerOrder() throws Exception {
		// A maxOrderTotal of 0 on delivery rule 2 leaves only its minimum, and the $31 order still
		// gets the 10% charge.
		server.setField("delivery", 2, "maxOrderTotal", "0");
		startMenuHome();
		OrderInProgress.add(context, 202, 2); // $31
		assertEquals("3.10", check(address("1 Fifth Ave", "San Diego", "92103")));
	}
}
