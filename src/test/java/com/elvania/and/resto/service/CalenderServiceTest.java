/*
 * Checks CalenderService.validateOrderTime4PrepTime against an item's preparation time, using
 * times on tomorrow's date. Before the menu is synced at startup, the test server gives item 101 a
 * preparation time of 90 minutes. The order in progress holds item 101 and item 402.
 */
package com.elvania.and.resto.service;

import static org.junit.Assert.*;

import java.util.Calendar;

import org.junit.Test;

import com.elvania.and.resto.test.AppTest;
import com.elvania.and.resto.vo.OrderData;

public class CalenderServiceTest extends AppTest {

	/**
	 * Milliseconds are left as Calendar.getInstance() set them, so two calls can differ by up to a
	 * second.
	 */
	private static long tomorrowAt(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		return c.getTimeInMillis();
	}

	@Test
	public void aSlotMustLeaveTheItemsPreparationTime() throws Exception {
		server.setField("item", 101, "prepMinutes", "90");
		startMenuHome();
		OrderInProgress.add(context, 402, 1);
		OrderData order = OrderInProgress.add(context, 101, 2);
		CalenderService calendar = new CalenderService(context);
		// A 01:15 slot is refused, and the message names 01:30 AM as the earliest allowed time.
		// When the last argument equals the slot, the about-to-close text is returned instead. A
		// 01:30 slot returns null.
		String refused = calendar.validateOrderTime4PrepTime(tomorrowAt(1, 15), order, tomorrowAt(23, 45));
		assertTrue(refused, refused.startsWith("Order preparation time for Vegetable Samosa is "));
		assertTrue(refused, refused.endsWith("Please select order time after 01:30 AM"));
		assertTrue(calendar.validateOrderTime4PrepTime(tomorrowAt(1, 15), order, tomorrowAt(1, 15))
				.endsWith("Restaurant is about to close.Order can not be proceed."));
		assertNull(calendar.validateOrderTime4PrepTime(tomorrowAt(1, 30), order, tomorrowAt(23, 45)));
	}
}
