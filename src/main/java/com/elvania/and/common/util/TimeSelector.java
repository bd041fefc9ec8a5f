/*
 * Builds the list of time slots a customer can pick for one day. Each restaurant calendar window
 * is placed on the input date. The first and last slot are worked out from the input time, the
 * wait time and any order cutoffs, and slots are then stepped between them by the slot length.
 * Slots from every window collect in possibleSlots with duplicate display times dropped. Neither
 * collection is ever cleared, so calling createSlots again on the same instance adds nothing new.
 */
package com.elvania.and.common.util;

import android.app.Activity;

import com.elvania.and.resto.vo.CalenderData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class TimeSelector {

	Calendar inputCal = Calendar.getInstance();
	int slotTimeInMin;
	int waitTime;
	ArrayList<CalenderData> restCalDataList;
	String inputDeliveryType;
	boolean isTodaysOrder;
	
	ArrayList<CalendarCell> possibleSlots;
	Set<String> uniqueList;
	Activity activity;

	
	/**
	 * inputTime is in epoch milliseconds. slotTimeInMin and waitTime are in minutes, and a zero
	 * slot length makes the modulo in adjustTimeForSlot throw ArithmeticException.
	 */
	public TimeSelector(long inputTime, int slotTimeInMin, int waitTime, ArrayList<CalenderData> restCalDataList, String inputDeliveryType, boolean isTodaysOrder, Activity activity) {
		this.inputCal.setTimeInMillis(inputTime);
		this.slotTimeInMin = slotTimeInMin;
		this.waitTime = waitTime;
		this.restCalDataList = restCalDataList;
		this.inputDeliveryType = inputDeliveryType;
		this.isTodaysOrder = isTodaysOrder;
		this.activity = activity;
		possibleSlots = new ArrayList<CalendarCell>();
		uniqueList = new HashSet<String>();
		
	}
	
	public ArrayList<CalendarCell> createSlots() throws Exception {

		new Date(inputCal.getTime().getTime()).getDay();

		
		for (CalenderData calData : restCalDataList) {
			
			Calendar startCal = getCalenderInstance(inputCal.getTime(), calData.getStartTime());
			Calendar endCal = getCalenderInstance(inputCal.getTime(), calData.getEndTime());

			// A first-order or order-end time at or before the epoch counts as absent, and
			// getCalenderInstance then returns null.
			Calendar firstOrderCal = getCalenderInstance(inputCal.getTime(), calData.getFirstOrderTime().getTime() <= 0 ? null : calData.getFirstOrderTime());
			Calendar lastOrderCal = getCalenderInstance(inputCal.getTime(), calData.getOrderEndTime().getTime() <= 0 ? null : calData.getOrderEndTime());

			
			
			// Windows that closed before the input time produce no slots.
			if (endCal.getTimeInMillis() >= inputCal.getTimeInMillis()) {
				
				Calendar firstSlot = Calendar.getInstance();
				if (inputCal.getTimeInMillis() < startCal.getTimeInMillis()){
					
					// Before the window opens, the first-order time is used as is when input plus
					// wait is earlier. For example, input 10:00, wait 30 and first order 11:00
					// give 11:00. Otherwise the first slot is opening time plus wait, rounded.
					if(firstOrderCal != null && inputCal.getTimeInMillis()+waitTime*60*1000 < firstOrderCal.getTime().getTime()){
						firstSlot.setTime(firstOrderCal.getTime());
					}else{
						firstSlot.setTime(startCal.getTime());
						firstSlot.add(Calendar.MINUTE, waitTime);
						firstSlot=adjustTimeForSlot(firstSlot);
					}
				}else{
					// If the window is already open, the first slot is input plus wait, rounded.
					// With 15-minute slots, 12:07 plus 20 is 12:27, which rounds to 12:30.
					firstSlot.setTime(inputCal.getTime());
					firstSlot.add(Calendar.MINUTE, waitTime);
					firstSlot=adjustTimeForSlot(firstSlot);
				}
				
				Calendar lastSlot = Calendar.getInstance();
				// When the input is before the last-order time but input plus wait runs past the
				// window's end, the last slot is input plus wait. Otherwise it is the window's
				// end, moved earlier by the wait for delivery ("D"), then rounded.
				if(lastOrderCal != null && inputCal.getTimeInMillis() < lastOrderCal.getTimeInMillis()  && inputCal.getTimeInMillis()+waitTime*60*1000 > endCal.getTimeInMillis()){
					lastSlot.setTime(inputCal.getTime());
					lastSlot.add(Calendar.MINUTE, waitTime);	
					lastSlot=adjustTimeForSlot(lastSlot);
				}else{
					
					lastSlot.setTime(endCal.getTime());
					if("D".equals(inputDeliveryType)){
						lastSlot.add(Calendar.MINUTE, -waitTime);
					}
					lastSlot=adjustTimeForSlot(lastSlot);
				}
				
				// Only the first slot of each window carries the asap flag, and only for today's
				// orders.
				boolean isFirstRound = this.isTodaysOrder;
				while (true) {
					
					CalendarCell cell = new CalendarCell();
					
					Calendar tmp = Calendar.getInstance();
					tmp.setTime(firstSlot.getTime());
					// For cells that are added, id equals their index in possibleSlots.
					cell.id = possibleSlots.size();
					cell.time = tmp;
					cell.asap = isFirstRound;
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a");
					cell.text = simpleDateFormat.format(tmp.getTime()).toString().toUpperCase();
					isFirstRound = false;
					addPossibleSlots(cell);
					
					// The check comes after the add, so a window always adds at least one slot,
					// even when the first slot is at or after the last.
					if (firstSlot.getTimeInMillis() >= lastSlot.getTimeInMillis())
						break;
					firstSlot.add(Calendar.MINUTE, slotTimeInMin);
				}
			}
		}
		return possibleSlots;
		
	}

	// rounds the minutes to the nearest slot boundary
	private Calendar adjustTimeForSlot(Calendar cal){
		
		final int min = cal.get(Calendar.MINUTE);
		final int reminder = min % slotTimeInMin;
		
		// With 15-minute slots, minute 7 (remainder 7, half 7) rounds down to 0, and minute 8
		// rounds up to 15. Minute 55 becomes 60, which the lenient Calendar rolls into the next
		// hour.
		if((slotTimeInMin/2) >= reminder)
			cal.set(Calendar.MINUTE, min-reminder);
		else
			cal.set(Calendar.MINUTE, (slotTimeInMin-reminder)+min);

		return cal;
	}
	
	private void addPossibleSlots(CalendarCell cell) {		
		
		// unique results only
		if (!uniqueList.contains(cell.getText())) {
			// Two windows that yield the same "hh:mm a" text keep only the first cell, along with
			// its asap flag.
			possibleSlots.add(cell);
			uniqueList.add(cell.getText());
		}
	}
	
	/**
	 * Returns null when date is null. Otherwise it returns calendardate's day with its hour and
	 * minute replaced by date's, while seconds and milliseconds are kept from calendardate.
	 */
	public Calendar getCalenderInstance(Date calendardate, Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(calendardate);
		
		if(date == null){
			calendar = null;
		}else{
			calendar.set(Calendar.HOUR_OF_DAY,date.getHours());
			calendar.set(Calendar.MINUTE,date.getMinutes());
		}
		
		return calendar;
	}
	
}
