/*
 * Builds opening hours either from the app's seeded calendar or by hand and turns them into slot
 * lists through TimeSelector.createSlots. It then checks the first slot, the last slot and the
 * count for carry-out and dine-in orders before, during and after opening.
 */
package com.elvania.and.common.util;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

import com.elvania.and.resto.service.CalenderService;
import com.elvania.and.resto.test.AppTest;
import com.elvania.and.resto.vo.CalenderData;

public class TimeSelectorTest extends AppTest {

	/** A fixed day (a Wednesday) at the given time. */
	private static long at(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes seconds and milliseconds, so each time is an exact minute in the default
		// time zone.
		c.clear();
		c.set(2031, Calendar.JANUARY, 15, hour, minute);
		return c.getTimeInMillis();
	}

	private static CalenderData hours(int fromHour, int toHour, long firstOrder) {
		CalenderData c = new CalenderData();
		c.setStartTime(new Date(at(fromHour, 0)));
		c.setEndTime(new Date(at(toHour, 0)));
		// The order end time is fixed at epoch 0, and a firstOrder of 0 also lands on epoch 0.
		// Passing at(10, 30) instead moves the first slot ahead of the 11:00 opening, as asserted
		// below.
		c.setOrderEndTime(new Date(0));
		c.setFirstOrderTime(new Date(firstOrder));
		return c;
	}

	private static ArrayList<CalendarCell> slots(long now, int wait, String type, boolean todaysOrder, CalenderData... hours)
			throws Exception {
		// The 15 here is the step between slots, as 10:30 followed by 10:45 shows below; the last
		// argument is null.
		return new TimeSelector(now, 15, wait, new ArrayList<>(Arrays.asList(hours)), type, todaysOrder, null).createSlots();
	}

	@Test
	public void slotsStartAfterTheWaitRoundedToTheIntervalAndEndAtClosing() throws Exception {
		startMenuHome();
		ArrayList<CalenderData> seedHours = new CalenderService(context).getRestaurenStartAndEndTime(new Date(at(10, 7)), "T");
		assertEquals("open all day", 1, seedHours.size());
		// 10:07 plus the 20 minute wait is 10:27, which rounds up to the next 15 minute mark,
		// 10:30.
		ArrayList<CalendarCell> carryOut = slots(at(10, 7), 20, "T", false, seedHours.get(0));
		assertEquals("10:27 rounds to 10:30", "10:30 AM", carryOut.get(0).getText());
		assertEquals("10:45 AM", carryOut.get(1).getText());
		assertEquals("23:59 rounds up to midnight", "12:00 AM", carryOut.get(carryOut.size() - 1).getText());
		assertFalse(carryOut.get(0).asap);

		// Same hours with type D and todaysOrder true: the first slot becomes ASAP, and the last
		// slot moves back from midnight to 11:45 PM.
		ArrayList<CalendarCell> dineIn = slots(at(10, 7), 20, "D", true, seedHours.get(0));
		assertTrue("the first slot of a today-only order is ASAP", dineIn.get(0).asap);
		assertEquals("a dine-in ends the wait before closing", "11:45 PM", dineIn.get(dineIn.size() - 1).getText());

		CalenderData lunch = hours(11, 14, 0);
		assertEquals("before opening: opening plus the wait, rounded to 11:15", "11:15 AM",
				slots(at(9, 0), 20, "T", false, lunch).get(0).getText());
		assertEquals("a first order time comes first", "10:30 AM",
				slots(at(9, 0), 20, "T", false, hours(11, 14, at(10, 30))).get(0).getText());
		// 11:15 to 14:00 in 15 minute steps is 165 / 15 + 1 = 12 slots, so the closing time itself
		// is a slot.
		assertEquals("11:15 to 14:00", 12, slots(at(9, 0), 20, "T", false, lunch).size());
		// Asking at 15:00, after the 14:00 close, gives an empty list, not null.
		assertTrue("after closing there is none", slots(at(15, 0), 20, "T", false, lunch).isEmpty());
	}
}
