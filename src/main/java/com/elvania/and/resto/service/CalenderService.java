/*
 * Reads and checks a restaurant's calendar rows, which are opening hours ("OP"), holidays ("HL")
 * and weekly closed days ("CD"), stored locally through CalenderDBHandler and refreshed from the
 * server. A sync fetch sets the "hasChangesForRestCal" change flag, replaces the local rows for
 * one calendar type and clears the flag in a finally block; while the flag is set,
 * navigateToRestaurantHrsActivity refuses to open the hours screen. The validation methods read
 * those local rows to decide whether an order time falls on a holiday or closed day, inside an
 * open slot for the chosen service, and far enough ahead for the slowest menu item.
 * getRestaurantCalHrsForWeek builds one "day~text" line per weekday for display, starting from
 * today.
 */
package com.elvania.and.resto.service;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.and.ui.RestoCalenderActivity;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.db.handler.CalenderDBHandler;
import com.elvania.and.resto.vo.CalenderData;
import com.elvania.and.resto.vo.MenuItemData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.and.resto.vo.TableVO;
import com.imenu4u.us.sd.spiceclub.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CalenderService extends CommonService{
	
	public CalenderService(Context context) {
		super(context);
	}	
	
	/**
	 * Opens the hours screen only when no calendar sync is running, because getCalenderList_sync
	 * holds the flag true between its request and its local rewrite. FLAG_ACTIVITY_CLEAR_TOP lets
	 * an existing RestoCalenderActivity instance be reused with the new extras.
	 */
	public void navigateToRestaurantHrsActivity(int restaurantId, int facilityId, int organizationId, boolean isFromRestaurantSelection, String bussinessTag) {
		
		boolean canWeProceed = new SyncService(context).getChangeFlag("hasChangesForRestCal");
		if(canWeProceed){
			Toast.makeText(context, "Please wait.Restaurant data update is in progress.", Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(context, RestoCalenderActivity.class);
		intent.putExtra("isFromRestaurantSelection", isFromRestaurantSelection);
		intent.putExtra("restaurantId", restaurantId);
		intent.putExtra("organizationId", organizationId);
		intent.putExtra("facilityId", facilityId);
		intent.putExtra("bussinessTag", bussinessTag);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	
	
	public void createRecord(CalenderData calenderData) {
		DatabaseManager.getInstance(context).getCalenderDBHandler().createCalenderRecord(calenderData);
	}

	/**
	 * Passes the time window straight to the handler; the other callers in this class pass 0,0 for
	 * both bounds.
	 */
	public  ArrayList<CalenderData>  getCalenderList_app(int restoId, String calType, long startDateTime, long endDateTime) {
		return DatabaseManager.getInstance(context).getCalenderDBHandler().getCalenderList(restoId, calType, startDateTime, endDateTime);
	}

	/**
	 * Returns only the first matching row, or null when there is none; the closed-day checks rely
	 * on there being a single "CD" row per restaurant.
	 */
	public  CalenderData  getCalenderData(int restoId, String calType) {
		ArrayList<CalenderData> lst = DatabaseManager.getInstance(context).getCalenderDBHandler().getCalenderList(restoId, calType, 0,0);
		if(lst != null && lst.size() > 0) {
			return lst.get(0);
		}
		return null;
	}
	
	/**
	 * Local rows win. The server is called in sync mode only when the handler returns an empty
	 * list; a null list is returned as is, with no fetch.
	 */
	public  ArrayList<CalenderData>  getCalenderList_appSync(int restoId, int facilityId, int organizationId, String calType) throws ApplicationException	{
		ArrayList<CalenderData> calList = DatabaseManager.getInstance(context).getCalenderDBHandler().getCalenderList(restoId, calType, 0,0);
		if(calList != null && calList.size() <= 0){
			calList = getCalenderList_sync(restoId, facilityId, organizationId, calType, false);
		}
		return calList;
	}

	/**
	 * Sends no organization or facility ids, because passing 0,0 makes the private overload skip
	 * those request fields.
	 */
	public  ArrayList<CalenderData>  getCalenderList_sync(int restoId, String calType, boolean isAsynkMode) throws ApplicationException	{
		return getCalenderList_sync(restoId, 0,0, calType, isAsynkMode);
	}
	
	/**
	 * Both ids must be positive to be sent; if either is zero, neither is added to the request.
	 */
	private  ArrayList<CalenderData> getCalenderList_sync(int restoId, int facilityId, int organizationId, String calType, boolean isAsynkMode) throws ApplicationException	{
		Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		requestData.put("restaurantId", String.valueOf(restoId));
		requestData.put("calenderType", calType);
		if(facilityId > 0 && organizationId >0) {
			requestData.put("organizationId", String.valueOf(organizationId));
			requestData.put("facilityId", String.valueOf(facilityId));
		}
		ArrayList<CalenderData> calList = null;
		ResponseVO responseVO = null;
		// Setting the flag before the request blocks navigateToRestaurantHrsActivity until the
		// finally block clears it, even when the request throws.
		new SyncService(context).updateChangeFlag("hasChangesForRestCal", true);
		try	{
			if(!isAsynkMode) {
				responseVO = processServerRequestInSyncMode(requestData, "a1026", "s2017");
			}else {
				responseVO = processServerRequestInAsyncMode(requestData, "a1026", "s2017");
			}
			TableVO table = responseVO.getTable();
			// An empty response table returns null without touching the local rows, so the
			// previously stored calendar stays in place.
			if(table.isEmpty())
				return null;

			CalenderDBHandler calenderDBHandler = DatabaseManager.getInstance(context).getCalenderDBHandler();
			// Old rows for this type and restaurant are deleted before inserting, so a repeated
			// sync does not leave duplicates. Only row 0 of the table is read, and each of its
			// values holds one whole calendar record.
			calenderDBHandler.deleteCalenderData(calType, restoId);
			RowVO row = table.getRow(0);
			Iterator<String> itRowKey = row.keySet().iterator();
			calList = new  ArrayList<CalenderData>();
			while(itRowKey.hasNext()) {
				String rowKey = itRowKey.next();
				// Each value is a "~"-separated record, and getCalenderObject maps it to a
				// CalenderData by position.
				String[] dataArr = row.get(rowKey).split("~");
				CalenderData calenderData = getCalenderObject(dataArr);
				calenderDBHandler.createCalenderRecord(calenderData);
				calList.add(calenderData);
			}
			
		}catch(ApplicationException ae) {
			throw ae;
		}finally {
			new SyncService(context).updateChangeFlag("hasChangesForRestCal", false);
		}
		return calList;
	}

	/**
	 * Positions 0 to 18 in order: id, restaurant id, tag, start, end, order end, type, the seven
	 * weekday flags from Sunday to Saturday, last-modified time, the dine-in, carry-out and
	 * delivery flags, and first order time. The time fields are epoch milliseconds wrapped in Date
	 * objects.
	 */
	private CalenderData getCalenderObject(String[] dataArr) {
		CalenderData calenderData = new CalenderData();
		calenderData.setCalenderId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(dataArr, 0)));
		calenderData.setRestoId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(dataArr, 1)));
		calenderData.setCalenderTag(AndroidAppUtil.getValueAtIndex(dataArr, 2));
		
		calenderData.setStartTime(new Date(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(dataArr, 3))));
		calenderData.setEndTime(new Date(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(dataArr, 4))));
		calenderData.setOrderEndTime(new Date(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(dataArr, 5))));
		
		calenderData.setCalenderType(AndroidAppUtil.getValueAtIndex(dataArr, 6));
		calenderData.setSunday(AndroidAppUtil.getValueAtIndex(dataArr, 7));
		calenderData.setMonday(AndroidAppUtil.getValueAtIndex(dataArr, 8));
		calenderData.setTuesday(AndroidAppUtil.getValueAtIndex(dataArr, 9));
		calenderData.setWednesday(AndroidAppUtil.getValueAtIndex(dataArr, 10));
		calenderData.setThursday(AndroidAppUtil.getValueAtIndex(dataArr, 11));
		calenderData.setFriday(AndroidAppUtil.getValueAtIndex(dataArr, 12));
		calenderData.setSaturday(AndroidAppUtil.getValueAtIndex(dataArr, 13));
		calenderData.setLastModifiedTime(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(dataArr, 14)));
		calenderData.setDelOptionDineIn(AndroidAppUtil.getValueAtIndex(dataArr, 15));
		calenderData.setDelOptionCarryOut(AndroidAppUtil.getValueAtIndex(dataArr, 16));
		calenderData.setDelOptionDelivery(AndroidAppUtil.getValueAtIndex(dataArr, 17));
		calenderData.setFirstOrderTime(new Date(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(dataArr, 18))));
		return calenderData;
	}

	/**
	 * Check if the order time is atleast equal or above menu preparation time
	 */
	public String validateOrderTime4PrepTime(long selectedOrderDate, OrderData orderData, long lastTSStartTime) {
		
		// Stays null when the order passes, and also when the order's slowest item has no
		// preparation time at all.
		String validationMsg = null;
		//Get menu ids of the order
		String menuIds = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getMenuIds4Order(orderData.getAppOrderId()) ;
				
		//get menu item with max preparation time and name
		MenuItemData menuItemData = DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuItemByMaxPrepTime(menuIds);
		// A day-based preparation time takes priority; the minute-based branch below runs only
		// when the day count is zero.
		if(menuItemData.getPreparationTimeInDay() > 0 || menuItemData.getPreparationTimeInMin() > 0) {
			if(menuItemData.getPreparationTimeInDay() > 0) { // Order should placed with atleast number of days.
				Calendar calVal = Calendar.getInstance();
				calVal.setTime(new Date());
				// The earliest allowed day is today plus the day count, and only year and
				// day-of-year values are compared, so the time of day is ignored. Example: 2 days from the
				// 10th means the 11th is rejected and the 12th passes.
				calVal.add(Calendar.DAY_OF_YEAR, menuItemData.getPreparationTimeInDay());
				Calendar calSelTime =  Calendar.getInstance();
				calSelTime.setTime(new Date(selectedOrderDate));
				
				if(calSelTime.get(Calendar.YEAR) < calVal.get(Calendar.YEAR)
						|| (calSelTime.get(Calendar.YEAR) == calVal.get(Calendar.YEAR) && calSelTime.get(Calendar.DAY_OF_YEAR) < calVal.get(Calendar.DAY_OF_YEAR))) {
					SimpleDateFormat sdf = new SimpleDateFormat("dd MMM");
					validationMsg = "Order preparation time for " + menuItemData.getShortDesc() +" is "+ menuItemData.getPreparationTimeInDay()+" day.\nPlease select order time on "+sdf.format(calVal.getTime()) +" or later";
				}				
			}else {
				 //Check the restaurant open/closed hours for the selected order time and order should be inserted with atleast prepTime.
				ArrayList<CalenderData> openCalList = DatabaseManager.getInstance(context).getCalenderDBHandler().getCalenderList(RestoAppCache.getAppState(context).getSelectedRestoId(), "OP", 0, 0);
				// With no "OP" rows nothing is checked and null is returned.
				if(openCalList.size() > 0) {				
					Iterator<CalenderData> itr = openCalList.iterator();
					
					Calendar calStartTS = Calendar.getInstance();
					calStartTS.setTime(new Date(selectedOrderDate));
					Calendar calEndTS = Calendar.getInstance();
					calEndTS.setTime(new Date(selectedOrderDate));

					CalenderData calenderData = null;
					// Stops at the first slot whose start and end, placed on the selected date,
					// contain the selected time. If no slot contains it, calStartTS and
					// calenderData are left at the last slot in the list.
					while(itr.hasNext()) {
						calenderData = itr.next();
						calStartTS.set(Calendar.HOUR_OF_DAY, calenderData.getStartTime().getHours());
						calStartTS.set(Calendar.MINUTE, calenderData.getStartTime().getMinutes());
						
						calEndTS.set(Calendar.HOUR_OF_DAY, calenderData.getEndTime().getHours());
						calEndTS.set(Calendar.MINUTE, calenderData.getEndTime().getMinutes());
						
						//Check if restaurant is open during the selected order time time
						if(selectedOrderDate >= calStartTS.getTime().getTime() && selectedOrderDate <= calEndTS.getTime().getTime()) {
							break;
						}
					}
					
					Calendar calVal = Calendar.getInstance();
					calVal.setTime(new Date());
					// Once the slot has started, the earliest time is now plus the preparation
					// minutes. Example: now 12:10 with 30 minutes gives 12:40.
					if(calVal.getTime().getTime() > calStartTS.getTime().getTime()) {
						//Restaurant is already open
						calVal.add(Calendar.MINUTE, menuItemData.getPreparationTimeInMin());
					}else {
						// Before the slot starts, a positive first order time sets the base. Only
						// its hour and minute are copied, onto today's date held in calVal, and
						// the preparation minutes are added.
						if(calenderData.getFirstOrderTime().getTime() > 0) {
							//Count preparation time from the first order time of the slot
							calVal.set(Calendar.HOUR_OF_DAY, calenderData.getFirstOrderTime().getHours());
							calVal.set(Calendar.MINUTE, calenderData.getFirstOrderTime().getMinutes());
							calVal.set(Calendar.SECOND, 0);
							calVal.add(Calendar.MINUTE, menuItemData.getPreparationTimeInMin());
						}else {
							//Restaurant is about to open. So make sure that order is prepared after pep time
							calStartTS.set(Calendar.SECOND, 0);
							calStartTS.add(Calendar.MINUTE, menuItemData.getPreparationTimeInMin());
							calVal = calStartTS;
						}
					}
					
					if(selectedOrderDate >= calVal.getTime().getTime()) { //selected order can be placed
						validationMsg = null;
					}else {
						//Selected time is earlier than the preparation time allows
						if(lastTSStartTime == selectedOrderDate) {
							validationMsg = "Order preparation time for " + menuItemData.getShortDesc() +" is "+ AndroidAppUtil.getMenuPreparationTimeString(0, menuItemData.getPreparationTimeInMin()) +".\nRestaurant is about to close.Order can not be proceed.";
						}else {
							SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
							validationMsg = "Order preparation time for " + menuItemData.getShortDesc() +" is "+ AndroidAppUtil.getMenuPreparationTimeString(0, menuItemData.getPreparationTimeInMin()) +".\nPlease select order time after "+ sdf.format(calVal.getTime());
						}
					}
				}
			}
		}
		return validationMsg;
	}

	/**
	 * Check holiday and restaurant open/closed hours
	 */
	public String validateOrderDate(Date orderDateTime, String odType,String deliveryType) {
		
		// Every failing holiday or closed-day check returns this resource text. A return of "O"
		// means the order time is accepted, and any other string is a message to show.
		String serviceNAMsg = this.context.getResources().getString(R.string.msgRestoClosed) ;
				
		// 1. Hoilday check - is order date a holiday?
		if(!"C".equalsIgnoreCase(odType)){
			ArrayList<CalenderData> holidayCalList = DatabaseManager.getInstance(context).getCalenderDBHandler().getCalenderList(RestoAppCache.getAppState(context).getSelectedRestoId(), "HL", 0, 0);
			for(CalenderData calenderData : holidayCalList){
				// A holiday covers the order when the time lies between its start and end, both
				// inclusive.
				if(orderDateTime.getTime()  >= calenderData.getStartTime().getTime() && orderDateTime.getTime() <= calenderData.getEndTime().getTime()){
					return serviceNAMsg;
				}
			}
			
			// check if orderdate is one of the closed days of week.
			CalenderData cData = new CalenderService(context).getCalenderData(RestoAppCache.getAppState(context).getSelectedRestoId(), "CD");
			if(cData != null) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(orderDateTime);
				int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
				// Here a "Y" weekday flag on the "CD" row means the restaurant is closed that day.
				if(isValidDayOfWeek(cData, dayOfWeek)){
					
					return serviceNAMsg;
				}
			}
			
			// 2. check restaurant hours for the order date
			ArrayList<CalenderData> openCalList = DatabaseManager.getInstance(context).getCalenderDBHandler().getCalenderList(RestoAppCache.getAppState(context).getSelectedRestoId(), "OP", 0, 0);
			// With no opening hours configured, every time is accepted.
			if(openCalList.size() <= 0) {
				//Restro hours are not configured.No checking required
				return "O";
			}
			else {
				Iterator<CalenderData> itr = openCalList.iterator();
				Calendar cal = Calendar.getInstance();
				cal.setTime(orderDateTime);
				int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
				while(itr.hasNext()) {
					CalenderData cData1 = itr.next();
					// Slots that do not run on the order's weekday are dropped first.
					if(!isValidDayOfWeek(cData1, dayOfWeek)){
						itr.remove();						
						continue;
					}
					// A slot is dropped when it offers at least one service but not the requested
					// one. Example: deliveryType "T" against a dine-in-only slot drops the slot,
					// while a slot with carry-out "Y" stays. Slots with no service flag set are
					// kept.
					if(("Y".equalsIgnoreCase(cData1.getDelOptionDineIn()) || "Y".equalsIgnoreCase(cData1.getDelOptionCarryOut()) || "Y".equalsIgnoreCase(cData1.getDelOptionDelivery() )) 
					 && (!("D".equals(deliveryType) && "Y".equalsIgnoreCase(cData1.getDelOptionDineIn() ) )
					  && !("T".equals(deliveryType) && "Y".equalsIgnoreCase(cData1.getDelOptionCarryOut()) )
					  && !("H".equals(deliveryType) && "Y".equalsIgnoreCase(cData1.getDelOptionDelivery() ) )
					 )){
						itr.remove();
					}
				}
				
				String msg = "";
				String strosName = "";
				// Any deliveryType other than "D" or "T" is labelled as home delivery.
				if("D".equalsIgnoreCase(deliveryType)){
					strosName = "Dine In";
				}else if("T".equalsIgnoreCase(deliveryType)){
					strosName = "Carry Out";
				}else {//H
					strosName = "Home Delivery";
				}
				msg = "We don't provide "+strosName+" service for selected order time. Please look at restaurant hours for more detail."; 
				if(openCalList.size() <= 0) {
					//No open hours for the selected service on this day
					return msg;
				}
				
				Calendar calStartTS = Calendar.getInstance();
				calStartTS.setTime(orderDateTime);
				Calendar calEndTS = Calendar.getInstance();
				calEndTS.setTime(orderDateTime);
				
				// Slots are checked in list order. The first slot that contains the time accepts
				// it, and a time before a slot's start reports that slot's opening time. Only the
				// last slot reports a closing time, when the order time is after its end.
				itr = openCalList.iterator();
				while(itr.hasNext()) {
					CalenderData calenderData = itr.next();
					calStartTS.set(Calendar.HOUR_OF_DAY, calenderData.getStartTime().getHours());
					calStartTS.set(Calendar.MINUTE, calenderData.getStartTime().getMinutes());
					
					calEndTS.set(Calendar.HOUR_OF_DAY, calenderData.getEndTime().getHours());
					calEndTS.set(Calendar.MINUTE, calenderData.getEndTime().getMinutes());
					
					//Check if restaurant is open during the selected order time time
					if(orderDateTime.getTime() >= calStartTS.getTime().getTime() && orderDateTime.getTime() <= calEndTS.getTime().getTime()) {
						return "O";
					}
					
					if(orderDateTime.getTime() <= calStartTS.getTime().getTime()) {
						SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
						return"For "+strosName+" Restaurant opens at "+ sdf.format(calStartTS.getTime());
					}else if(!itr.hasNext() && orderDateTime.getTime() > calEndTS.getTime().getTime()) {
						SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
						return "For "+strosName+" Restaurant closes at "+ sdf.format(calEndTS.getTime());
					}
					
				}
				return msg;
			}
		}
		return "O";
	}
	
	
	/**
	 * The dayOfWeek values follow Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday. A
	 * flag matches only an exact "Y", while other checks in this class compare case-insensitively.
	 */
	public boolean isValidDayOfWeek(CalenderData cData, int dayOfWeek) {
		if((dayOfWeek == 1 && cData.getSunday().equals("Y"))
				|| (dayOfWeek == 2 && cData.getMonday().equals("Y"))
				|| (dayOfWeek == 3 && cData.getTuesday().equals("Y"))
				|| (dayOfWeek == 4 && cData.getWednesday().equals("Y"))
				|| (dayOfWeek == 5 && cData.getThursday().equals("Y"))
				|| (dayOfWeek == 6 && cData.getFriday().equals("Y"))
				|| (dayOfWeek == 7 && cData.getSaturday().equals("Y"))){
			return true;
		}
		return false;
	}

	/**
	 * Returns null when there are no open hours, no holidays in the next seven days and no
	 * closed-day row.
	 */
	public ArrayList<String> getRestaurantCalHrsForWeek(int restaurantId) {
		
		ArrayList<String> arrayMapRestHrs = null;
		ArrayList<CalenderData> restOpenHrs = new CalenderService(context).getCalenderList_app(restaurantId, "OP", 0,0);
		CalenderData closedDay = new CalenderService(context).getCalenderData(restaurantId, "CD");
		ArrayList<CalenderData> holidaysInNext7Days = getholidaysInNext7Days(restaurantId);
		
		if(restOpenHrs.size() > 0 || holidaysInNext7Days.size() > 0 || closedDay != null) {
			arrayMapRestHrs = new ArrayList<String>();
			
			Calendar calSat = Calendar.getInstance();
			calSat.setTime(new Date());
			int currentDay = calSat.get(Calendar.DAY_OF_WEEK);
			
			StringBuilder sb = null;		
			Map<Integer, ArrayList<CalenderData>> mData = new HashMap<Integer, ArrayList<CalenderData>>();
			// Each "OP" row is added to the list of every weekday it runs on. Days it does not run
			// on still get an empty list through the null call, so with any "OP" row all seven
			// keys from 1 to 7 are present.
			for(CalenderData calenderData: restOpenHrs) {
				//Get days
				int calDay = 0;
				
				// Process Monday
				if("Y".equals(calenderData.getMonday())) {
					calDay=2;
					processDayData(mData, calenderData, calDay);
				}else {
					processDayData(mData, null,2);
				}
				
				//Process Tuesday 
				if("Y".equals(calenderData.getTuesday())) {
					calDay=3;
					processDayData(mData, calenderData, calDay);
				}else {
					processDayData(mData, null,3);
				}

				//Process Wednesday
				if("Y".equals(calenderData.getWednesday())) {
					calDay=4;
					processDayData(mData, calenderData, calDay);
				}else {
					processDayData(mData, null,4);
				}
				
				//Process Thursday
				if("Y".equals(calenderData.getThursday())) {
					calDay=5;
					processDayData(mData, calenderData, calDay);
				}else {
					processDayData(mData, null,5);
				}
				
				//Process Friday
				if("Y".equals(calenderData.getFriday())) {
					calDay=6;
					processDayData(mData, calenderData, calDay);
				}else {
					processDayData(mData, null,6);
				}
				
				//Process Saturday
				if("Y".equals(calenderData.getSaturday())) {
					calDay=7;
					processDayData(mData, calenderData, calDay);
				}else {
					processDayData(mData, null,7);
				}				

				//Process Sunday
				if("Y".equals(calenderData.getSunday())) {
					calDay=1;
					processDayData(mData, calenderData, calDay);
				}else {
					processDayData(mData, null,1);
				}				
			}
			
			// Without "OP" rows the seven days are still listed, for the closed day and holidays
			if(mData.isEmpty()) {
				for(int d = 1; d <= 7; d++) {
					processDayData(mData, null, d);
				}
			}
			// One entry per collected day, starting from today
			Iterator<Integer> itr = mData.keySet().iterator();
			boolean isHoliday =false;
			while(itr.hasNext()) {
				itr.next();
				
				Calendar c = Calendar.getInstance();

				// A holiday marks the day when the weekday of its start matches currentDay.
				// Because the holidays all fall within the next seven days, each weekday stands
				// for one date.
				for(CalenderData cData: holidaysInNext7Days){
					c.setTime(cData.getStartTime());

					if(currentDay == c.get(Calendar.DAY_OF_WEEK)) {

						sb = new StringBuilder();
						sb.append("Closed due to holiday - " + cData.getCalenderTag());
						isHoliday = true;
						break;
					}
				}
				if(!isHoliday){
					sb = getText4Day(closedDay, mData.get(currentDay), currentDay);
				}

				// Reset so that a holiday found on one day does not carry over to the next.
				isHoliday = false;
				if(sb.length() <= 0) {
					sb.append("-");
				}
				arrayMapRestHrs.add(AndroidAppUtil.getWeekDayInString(currentDay)+"~"+sb.toString());
				currentDay = currentDay + 1;
				// Wraps past Saturday. Example: starting on Friday (6) gives 6, 7, then 8 % 7 = 1
				// (Sunday), and so on up to Thursday.
				if(currentDay > 7) {
					currentDay = currentDay % 7;
				}
			}			
			
		}
		return arrayMapRestHrs;
	}
	
	
	/**
	 * The window runs from today at 00:00:00.000 to six days later at 23:59:59, which covers seven
	 * calendar days including today.
	 */
	private ArrayList<CalenderData> getholidaysInNext7Days(int restaurantId){
		
		Calendar calStart = Calendar.getInstance();
		calStart.setTime(new Date());
		calStart.set(Calendar.HOUR_OF_DAY, 0);
		calStart.set(Calendar.MINUTE, 0);
		calStart.set(Calendar.SECOND, 0);
		calStart.set(Calendar.MILLISECOND, 0);

		Calendar calEnd = Calendar.getInstance();
		calEnd.setTime(new Date());
		calEnd.add(Calendar.DAY_OF_MONTH, 6);
		calEnd.set(Calendar.HOUR_OF_DAY, 23);
		calEnd.set(Calendar.MINUTE, 59);
		calEnd.set(Calendar.SECOND, 59);
		
		ArrayList<CalenderData> holidaysInNext7Days = getCalenderList_app(restaurantId, "HL", calStart.getTime().getTime(), calEnd.getTime().getTime());

		return holidaysInNext7Days;
	}
	
	/**
	 * Creates the list for a day on first use. A null calenderData only makes sure the day has an
	 * entry, which the display loop needs in order to list that day.
	 */
	private void processDayData(Map<Integer, ArrayList<CalenderData>> mData, CalenderData calenderData, int calDay) {
		
		ArrayList<CalenderData> lst = mData.get(calDay);
		if(lst == null) {
			lst = new  ArrayList<CalenderData>();
		}
		if(calenderData != null) {
			lst.add(calenderData);
		}
		mData.put(calDay, lst);
	}
	
	
	/**
	 * A closed weekday shows only "Closed", even if open slots exist. Otherwise each slot line is
	 * indented four spaces, like "    11:00 AM to 03:00 PM - Lunch", and is placed under each
	 * service it offers.
	 */
	private StringBuilder getText4Day(CalenderData closedDay, ArrayList<CalenderData> list, int calDay) {
		
		StringBuilder sb = null;
		if(closedDay != null && isValidDayOfWeek(closedDay, calDay)){
			sb = new StringBuilder();
			sb.append("Closed");
		}else {
			StringBuilder sbCO = new StringBuilder();
			StringBuilder sbDI = new StringBuilder();
			StringBuilder sbHD = new StringBuilder();
			
			SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
			
			if(list != null) {
				
				for(CalenderData c:list) {
					if("Y".equals(c.getDelOptionCarryOut())) {
						sbCO.append("    ").append(sdf.format(c.getStartTime())+" to "+sdf.format(c.getEndTime()));
						sbCO.append(" - ").append(c.getCalenderTag()).append("\n");
					}
					
					if("Y".equals(c.getDelOptionDineIn())) {
						sbDI.append("    ").append(sdf.format(c.getStartTime())+" to "+sdf.format(c.getEndTime()));
						sbDI.append(" - ").append(c.getCalenderTag()).append("\n");
					}
					
					if("Y".equals(c.getDelOptionDelivery())) {
						sbHD.append("    ").append(sdf.format(c.getStartTime())+" to "+sdf.format(c.getEndTime()));
						sbHD.append(" - ").append(c.getCalenderTag()).append("\n");
					}
					
				}
			}
			// A section with no slots gets "Not Available". The sections are then joined in the
			// order Dine In, Carry Out, Delivery.
			if(sbDI.length() > 0)
				sbDI = sbDI.insert(0, "Dine In:\n");
			else
				sbDI = sbDI.insert(0, "Dine In:\n    Not Available");
			
			if(sbCO.length() > 0)
				sbCO = sbCO.insert(0, "Carry Out:\n");
			else
				sbCO = sbCO.insert(0, "Carry Out:\n    Not Available");
			
			if(sbHD.length() > 0)
				sbHD = sbHD.insert(0, "Delivery:\n");
			else
				sbHD = sbHD.insert(0, "Delivery:\n    Not Available");

			sb = sbDI.append("\n").append(sbCO).append("\n").append(sbHD);
		}
		
		return sb;
	}

	/**
	 * Uses the same weekday and service filter as validateOrderDate and returns the "OP" slots
	 * that remain, without checking the time of day.
	 */
	public  ArrayList<CalenderData>  getRestaurenStartAndEndTime(Date orderDateTime, String deliveryType) {
		//check restaurant hours for the order date
		ArrayList<CalenderData> openCalList = DatabaseManager.getInstance(context).getCalenderDBHandler().getCalenderList(RestoAppCache.getAppState(context).getSelectedRestoId(), "OP", 0, 0);
		
		Iterator<CalenderData> itr = openCalList.iterator();
		Calendar cal = Calendar.getInstance();
		cal.setTime(orderDateTime);
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);		
		while(itr.hasNext()) {
			CalenderData cData1 = itr.next();
			if(!isValidDayOfWeek(cData1, dayOfWeek)){
				itr.remove();						
				continue;
			}
			if(("Y".equalsIgnoreCase(cData1.getDelOptionDineIn()) || "Y".equalsIgnoreCase(cData1.getDelOptionCarryOut()) || "Y".equalsIgnoreCase(cData1.getDelOptionDelivery() )) 
			 && (!("D".equals(deliveryType) && "Y".equalsIgnoreCase(cData1.getDelOptionDineIn() ) )
			  && !("T".equals(deliveryType) && "Y".equalsIgnoreCase(cData1.getDelOptionCarryOut()) )
			  && !("H".equals(deliveryType) && "Y".equalsIgnoreCase(cData1.getDelOptionDelivery() ) )
			 )){
				itr.remove();
			}
		}
		return openCalList;
	}

	/**
	 * Returns the closed message for a holiday or a closed weekday, or null when neither applies.
	 * The holiday check runs first.
	 */
	public  String  isHolidayOrClosedDay(Date orderDateTime) {
		//check holidays for the order date
		String ret = null;
		ArrayList<CalenderData> holidayCalList = DatabaseManager.getInstance(context).getCalenderDBHandler().getCalenderList(RestoAppCache.getAppState(context).getSelectedRestoId(), "HL", 0, 0);
		for(CalenderData calenderData : holidayCalList){
			if(orderDateTime.getTime()  >= calenderData.getStartTime().getTime() && orderDateTime.getTime() <= calenderData.getEndTime().getTime()){
				ret = this.context.getResources().getString(R.string.msgRestoClosed);
				return ret;
			}
		}
		
		// check if orderdate is one of the closed days of week.
		CalenderData cData = new CalenderService(context).getCalenderData(RestoAppCache.getAppState(context).getSelectedRestoId(), "CD");
		if(cData != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(orderDateTime);
			int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
			if(isValidDayOfWeek(cData, dayOfWeek)){
				ret =  this.context.getResources().getString(R.string.msgRestoClosed);
			}
		}
		return ret;
	}

}
