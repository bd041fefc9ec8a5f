package com.elvania.and.common.util;

import java.util.Calendar;

/**
 * One time slot of the order-time picker, filled by TimeSelector.
 */
public class CalendarCell {

	int id;
	Calendar time;
	/**
	 * True for the slots of the first round, the "as soon as possible" slots.
	 */
	boolean asap;
	String text;

	public String getText() {
		return text;
	}

	public Calendar getTime() {
		return time;
	}
}
