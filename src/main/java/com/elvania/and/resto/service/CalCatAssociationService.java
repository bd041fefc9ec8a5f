/*
 * Decides when menu categories can be ordered, using calendar associations stored per restaurant
 * and category, and refreshes those associations from the server. getMenuAvailableTime and
 * validateCategory4CalCatAssociation load the associations through getCatCalAssociationList_app
 * and resolve each calendar id through the calendar DB handler. validateOrder4CalCatAssociation
 * applies the category check to each item of an order. getCatCalAssociationList_sync replaces the
 * stored associations with the server's, building each record with getCalCatAssoDataObject.
 * Methods without a restaurant id parameter read the selected restaurant from RestoAppCache.
 */
package com.elvania.and.resto.service;

import android.content.Context;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.db.handler.CalCatAssociationDBHandler;
import com.elvania.and.resto.db.handler.CalenderDBHandler;
import com.elvania.and.resto.db.handler.MenuItemDBHandler;
import com.elvania.and.resto.vo.CalCatAssociationData;
import com.elvania.and.resto.vo.CalenderData;
import com.elvania.and.resto.vo.OrderDetailData;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.and.resto.vo.TableVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class CalCatAssociationService extends CommonService{
    public CalCatAssociationService(Context context) {
        super(context);
    }

    /**
     *
     * @param catId
     * @return Menu available timings separated by - and each timings separated by newline
     */
    public String getMenuAvailableTime(int catId) {
        ArrayList<CalCatAssociationData> list = getCatCalAssociationList_app(RestoAppCache.getAppState(context).getSelectedRestoId(), catId);
        StringBuilder dataSB = new StringBuilder();
        CalenderDBHandler calenderDBHandler = DatabaseManager.getInstance(context).getCalenderDBHandler();
        SimpleDateFormat sf = new SimpleDateFormat("hh:mm a");
        for (CalCatAssociationData item : list) {
            // A separator is added only once text exists, so the first entry has no leading
            // newline.
            if(!AndroidAppUtil.isBlank(dataSB.toString())){
                dataSB.append("\n");
            }
            CalenderData cData = calenderDBHandler.getCalenderData(item.getCalendarId());
            if (cData != null) {
                // Each entry reads like "11:00 AM to 03:00 PM-Mon,Tue,": both times in 12-hour
                // form, then a dash and one abbreviation per day flagged "Y", from Monday to
                // Sunday. Every day except Sunday carries a trailing comma.
                dataSB.append(sf.format(cData.getStartTime())).append(" to ");
                dataSB.append(sf.format(cData.getEndTime())).append("-");
                if ("Y".equals(cData.getMonday())) {
                    dataSB = dataSB.append("Mon,");
                }
                if ("Y".equals(cData.getTuesday())) {
                    dataSB = dataSB.append("Tue,");
                }
                if ("Y".equals(cData.getWednesday())) {
                    dataSB = dataSB.append("Wed,");
                }
                if ("Y".equals(cData.getThursday())) {
                    dataSB = dataSB.append("Thur,");
                }
                if ("Y".equals(cData.getFriday())) {
                    dataSB = dataSB.append("Fri,");
                }
                if ("Y".equals(cData.getSaturday())) {
                    dataSB = dataSB.append("Sat,");
                }
                if ("Y".equals(cData.getSunday())) {
                    dataSB = dataSB.append("Sun");
                }
            }
        }

        return dataSB.toString();
    }

    /**
     * Returns true when the category has no calendar associations. Otherwise it returns true only
     * if some associated calendar allows the weekday of date, contains its time of day, and
     * enables the requested option: "D" is checked against dine-in, "T" against carry-out and "H"
     * against delivery.
     */
    public boolean validateCategory4CalCatAssociation(Date date, int menuCategoryId, String deliveryOption) {
        boolean isValid = false;
        // Goes through a new instance, but the result is the same list
        // getCatCalAssociationList_app returns.
        ArrayList<CalCatAssociationData> listCalcatAssos = new CalCatAssociationService(context).
                getCatCalAssociationList_app(RestoAppCache.getAppState(context).getSelectedRestoId(), menuCategoryId);
        if(listCalcatAssos.size() <= 0){
            isValid = true;
        }else{
            // Both calendars start from the same instant. Below, only their hour and minute are
            // replaced, so the date, seconds and milliseconds come from date. For example, date at
            // 12:30:15 with an 11:00 to 14:00 calendar gives a start of 11:00:15 and an end of
            // 14:00:15, so 12:30:15 falls inside.
            Calendar startDateCal = Calendar.getInstance();
            startDateCal.setTime(date);
            Calendar endDateCal =  Calendar.getInstance();
            endDateCal.setTime(date);
            // The weekday is taken once, from date itself, so every window is checked on that same
            // day.
            int dayOfWeek = startDateCal.get(Calendar.DAY_OF_WEEK);

            CalenderDBHandler calenderDBHandler = DatabaseManager.getInstance(context).getCalenderDBHandler();
            for (CalCatAssociationData item : listCalcatAssos) {
                CalenderData cd = calenderDBHandler.getCalenderData(item.getCalendarId());
                if(cd != null){
                    //Validates calendar date for day of week
                    if(new CalenderService(context).isValidDayOfWeek(cd, dayOfWeek)){
                        startDateCal.set(Calendar.HOUR_OF_DAY, cd.getStartTime().getHours());
                        startDateCal.set(Calendar.MINUTE, cd.getStartTime().getMinutes());
                        endDateCal.set(Calendar.HOUR_OF_DAY, cd.getEndTime().getHours());
                        endDateCal.set(Calendar.MINUTE, cd.getEndTime().getMinutes());

                        //validates calendar date for start and end time
                        if(date.getTime() >= startDateCal.getTime().getTime()
                                && date.getTime() <= endDateCal.getTime().getTime()) {
                            //validates calendar date for deliveryOption
                            if("D".equals(deliveryOption)
                                    && "Y".equalsIgnoreCase(cd.getDelOptionDineIn())) {
                                isValid = true;
                            }else if("T".equals(deliveryOption)
                                    && "Y".equalsIgnoreCase(cd.getDelOptionCarryOut())) {
                                isValid = true;
                            }else if("H".equals(deliveryOption)
                                    && "Y".equalsIgnoreCase(cd.getDelOptionDelivery())) {
                                isValid = true;
                            }else{
                                isValid = false;
                            }
                            // Stops at the first calendar that matches everything. A false result
                            // from an earlier calendar is overwritten by later ones, but a true
                            // result ends the loop.
                            if(isValid)
                                break;
                        }
                    }
                }
            }
        }
        return isValid;
    }

    /**
     * Returns the names of ordered items whose category fails the check, joined by commas, for
     * example "Soup,Tea". The result is an empty string when every item passes or the list is
     * empty. Each item's category comes from getMenuItem, looked up with the current time.
     */
    public String validateOrder4CalCatAssociation(Date orderDate, ArrayList<OrderDetailData> listOrderDetails, String deliveryOption) {
        MenuItemDBHandler menuItemDBHandler = DatabaseManager.getInstance(context).getMenuItemDBHandler();
        StringBuilder buffer = new StringBuilder();
        for (OrderDetailData odd : listOrderDetails) {
            boolean isValid = validateCategory4CalCatAssociation(orderDate,
                    menuItemDBHandler.getMenuItem(odd.getMenuId(), null, new Date().getTime()).getCategoryId(), deliveryOption);
            if(!isValid)
                buffer = buffer.append(odd.getItemName()).append(",");
        }
        // Drops the comma after the last name. The length check keeps deleteCharAt from running on
        // an empty buffer.
        if(buffer.length() > 0){
            buffer.deleteCharAt(buffer.length()-1);
        }
        return buffer.toString();
    }

    /**
     * Removes all stored associations for the restaurant. The sync calls the same handler method
     * directly.
     */
    public void deleteCatCalAssociations(int restaurantId) {
        DatabaseManager.getInstance(context).getCalCatAssociationDBHandler().deleteCalCatAssociations(restaurantId);
    }

    /**
     * The handler filters by both ids; validateCategory4CalCatAssociation treats an empty list as
     * no restriction.
     */
    public ArrayList<CalCatAssociationData> getCatCalAssociationList_app(int restaurantId, int categoryId) {
        return DatabaseManager.getInstance(context).getCalCatAssociationDBHandler().getCatCalAssociationList(restaurantId, categoryId);
    }

    /**
     * Replaces the selected restaurant's associations with the server's copy. The change flag is
     * set before the try and cleared in finally, so it is reset even when the request throws.
     * Local rows are deleted only when the response table is non-empty; an empty table keeps the
     * existing associations.
     */
    public void getCatCalAssociationList_sync() throws ApplicationException {
        Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
        requestData.put("restaurantId",  String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
        new SyncService(context).updateChangeFlag("hasChangesForCalCatAssociation", true);
        try{
            ResponseVO responseVO = processServerRequestInSyncMode(requestData, "a1020", "s2049");
            TableVO table = responseVO.getTable();
            if(!table.isEmpty()){
                CalCatAssociationDBHandler conn = DatabaseManager.getInstance(context).getCalCatAssociationDBHandler();
                conn.deleteCalCatAssociations(RestoAppCache.getAppState(context).getSelectedRestoId());
                RowVO row = table.getRow(0);
                Iterator<String> it = row.keySet().iterator();
                while(it.hasNext()) {
                    String key =  it.next();
                    String val = row.get(key);
                    // Each row value is one association, '~'-delimited, in the field order read by
                    // getCalCatAssoDataObject.
                    String[] serverRes  = val.split("~");
                    conn.createCatCalAssociationRecord(getCalCatAssoDataObject(serverRes));
                }
            }
        }catch (ApplicationException ae) {
            throw ae;
        }finally{
            new SyncService(context).updateChangeFlag("hasChangesForCalCatAssociation", false);
        }
    }

    /**
     * Fields by position: 0 association id, 1 restaurant id, 2 calendar id, 3 category id, 4 menu
     * id, 5 last modified time. For example, "3~12~5~40~0~900" gives association 3 for restaurant
     * 12, calendar 5 and category 40. The restaurant id comes from the record, not from the
     * selected restaurant.
     */
    private CalCatAssociationData getCalCatAssoDataObject(String[] arr) {
        CalCatAssociationData calCatAssoData = new CalCatAssociationData();
        calCatAssoData.setAssociationId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arr, 0)));
        calCatAssoData.setRestaurantId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arr, 1)));
        calCatAssoData.setCalendarId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arr, 2)));
        calCatAssoData.setCategoryId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arr, 3)));
        calCatAssoData.setMenuId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arr, 4)));
        calCatAssoData.setLastModifiedTime(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(arr, 5)));
        return calCatAssoData;
    }

    /**
     * Reads the timestamp from the menu category handler, not from the association handler.
     */
    public long getLastModifiedTime(int restaurantId) {
        return DatabaseManager.getInstance(context).getMenuCategoryDBHandler().getLastModifiedTime(restaurantId);
    }
}
