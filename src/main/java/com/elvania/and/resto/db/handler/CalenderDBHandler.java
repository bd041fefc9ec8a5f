/*
 * Stores and reads restaurant calendar rows in the RESTAURANT_CAL SQLite table, mapping each
 * CalenderData object to one row and back. Times are kept as epoch-millisecond longs and rebuilt
 * as Date objects when read. onCreate builds the full table for new installs, while onUpgrade adds
 * the columns introduced at later schema versions and then zeroes LAST_MODIFIED_TIME on every row.
 * Queries and deletes go straight to the shared database from RestaurantAppDataBase, while inserts
 * and last-modified lookups go through the CommonDBHandler helpers.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.db.RestaurantAppDataBase;
import com.elvania.and.resto.vo.CalenderData;

import java.util.ArrayList;
import java.util.Date;

public class CalenderDBHandler extends CommonDBHandler{
	public CalenderDBHandler(Context context) {
		super(context);
	}
	public static final String TABLE_NAME = "RESTAURANT_CAL";

	/**
	 * Schema for fresh installs; it already holds every column that onUpgrade adds, so a new
	 * database and an upgraded one end up with the same columns. The tabs and spaces inside the
	 * names are only whitespace in the SQL.
	 */
	private static final String TABLE_DDL = "CREATE TABLE "+TABLE_NAME+" (_id " +
		"\t\t\t\t\t\t\t"+"INTEGER PRIMARY KEY AUTOINCREMENT," +
		"CALENDAR_ID \t\t\t\t\t"+"INTEGER," +
		"RESTAURANT_ID \t\t\t\t"+"INTEGER," +
		"CALENDAR_TAG \t\t\t\t"+"TEXT," +
		"START_TIME \t\t\t\t\t"+"LONG," +
		"END_TIME \t\t\t\t\t"+"LONG," +
		"ORDER_END_TIME \t\t\t\t"+"LONG," +		
		"CALENDAR_TYPE \t\t\t\t"+"TEXT," +
		
		"SUNDAY\t\t\t\t\t\t"+"TEXT," +
		"MONDAY\t\t\t\t\t\t"+"TEXT," +
		"TUESDAY\t\t\t\t\t\t"+"TEXT," +
		"WEDNESDAY\t\t\t\t\t"+"TEXT," +
		"THURSDAY\t\t\t\t\t\t"+"TEXT," +
		"FRIDAY\t\t\t\t\t\t"+"TEXT," +
		"SATURDAY\t\t\t\t\t\t"+"TEXT," +
		"DELIVERY_OPTION_DINEIN\t\t"+"TEXT," +
		"DELIVERY_OPTION_CARRYOUT\t\t"+"TEXT," +
		"DELIVERY_OPTION_DELIVERY\t\t"+"TEXT," +
		"LAST_MODIFIED_TIME \t\t\t"+"LONG," +
		"ORDER_START_TIME             "+"TEXT)";			

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each block runs when the stored schema is older than the version that added its columns,
		// so upgrading from 100 runs both blocks and upgrading from 110 runs only the second.
		// Every ALTER goes through updradeDB, so one failing statement does not stop the rest.
		if(oldVersion<DB_VERSION_104){
			String alterTable = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+"DELIVERY_OPTION_DINEIN" +" TEXT";
			updradeDB(db, alterTable);			
			alterTable = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+"DELIVERY_OPTION_CARRYOUT" +" TEXT";
			updradeDB(db, alterTable);
			alterTable = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+"DELIVERY_OPTION_DELIVERY" +" TEXT";
			updradeDB(db, alterTable);
		}
		if(oldVersion<DB_VERSION_124){
			String alterTable = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+"ORDER_START_TIME" +" TEXT";
			updradeDB(db, alterTable);			
		}		
		
		// After any upgrade every stored row reports 0, so getLastModifiedTime returns 0 for every
		// restaurant until rows with later times are written.
		resetLastModifiedTime(db);
		
	}
	
	/**
	 * Inserts one row and returns the row id from createRecord, which is -1 if the insert fails.
	 * The start, end, order-end and first-order times must be non-null because getTime() is called
	 * on each directly.
	 */
	public int createCalenderRecord(CalenderData calenderData){
		ContentValues values = new ContentValues();
		values.put("CALENDAR_ID", calenderData.getCalenderId());
		values.put("RESTAURANT_ID", calenderData.getRestoId());
		values.put("CALENDAR_TAG", calenderData.getCalenderTag());
		values.put("START_TIME", calenderData.getStartTime().getTime());
		values.put("END_TIME", calenderData.getEndTime().getTime());
		values.put("ORDER_END_TIME", calenderData.getOrderEndTime().getTime());
		values.put("CALENDAR_TYPE", calenderData.getCalenderType());
		values.put("SUNDAY", calenderData.getSunday());
		values.put("MONDAY", calenderData.getMonday());
		values.put("TUESDAY", calenderData.getTuesday());
		values.put("WEDNESDAY", calenderData.getWednesday());
		values.put("THURSDAY", calenderData.getThursday());
		values.put("FRIDAY", calenderData.getFriday());
		values.put("SATURDAY", calenderData.getSaturday());
		values.put("LAST_MODIFIED_TIME", calenderData.getLastModifiedTime());
		values.put("DELIVERY_OPTION_DINEIN", calenderData.getDelOptionDineIn());
		values.put("DELIVERY_OPTION_CARRYOUT", calenderData.getDelOptionCarryOut());
		values.put("DELIVERY_OPTION_DELIVERY", calenderData.getDelOptionDelivery());
		values.put("ORDER_START_TIME", calenderData.getFirstOrderTime().getTime());
		
		return createRecord(TABLE_NAME, values);
	}


	
	/**
	 * Every filter is optional: restoId of 0 or less skips the restaurant filter, a blank type
	 * skips the type filter, and the date filter applies only when both bounds are positive.
	 * Results are sorted by START_TIME ascending, and the list is empty rather than null when
	 * nothing matches.
	 */
	public ArrayList<CalenderData> getCalenderList(int restoId, String calenderType, long startDate, long endDate) {
		Cursor cursor = null;
		ArrayList<CalenderData> calenderList = new ArrayList<CalenderData>();
		try {
			// "1=1" lets each optional filter append " AND ..." without tracking whether it is the
			// first condition.
			String sql = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1";
			// Stays null unless the type filter is added, because that filter supplies the only ?
			// placeholder.
			String[] selectionArgs = null;
			if(restoId > 0){
				sql = sql+" AND "+"RESTAURANT_ID"+"="+restoId;	
			}
			if(!AndroidAppUtil.isBlank(calenderType)){
				sql = sql+" AND "+"CALENDAR_TYPE"+"=?";
				selectionArgs = new String[]{calenderType};
			}				
			
			// Keeps only rows lying wholly inside the range: with startDate 1000 and endDate 5000,
			// a row from 2000 to 4000 is kept but one from 500 to 3000 is dropped.
			if(startDate > 0 && endDate > 0){
				sql = sql+" AND "+"START_TIME"+" >="+startDate;	
				sql = sql+" AND "+"END_TIME"+" <="+endDate;
			}	
			sql = sql+" ORDER BY "+"START_TIME"+" ASC";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql,selectionArgs);
			
			// moveToFirst returns false on an empty result, so the loop is skipped and the list
			// stays empty.
			if (cursor.moveToFirst()) {
				do {
					CalenderData data = getCalenderDataObj(cursor);					
					calenderList.add(data);
				} while(cursor.moveToNext());
			}
		} finally {
			// Runs even if the query or row mapping throws, so the cursor is always closed.
			releaseResoruces(cursor);
		}
		return calenderList;
	}
	/**
	 * Returns the first row whose CALENDAR_ID matches, or null when none does; the query sets no
	 * order, so which row comes first when several share the id is not fixed here.
	 */
	public CalenderData getCalenderData(int calenderId) {
		Cursor cursor = null;
		CalenderData data = null;
		try {
			String sql = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1";
			sql = sql+" AND "+"CALENDAR_ID"+"="+calenderId;
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql,null);
			if (cursor.moveToFirst()) {
				data = getCalenderDataObj(cursor);					
			}
		} finally {
			releaseResoruces(cursor);
		}
		return data;
	}
	/**
	 * Maps the row the cursor currently points at; columns are found by name, so this works with
	 * the SELECT * queries above without depending on column order.
	 */
	private CalenderData getCalenderDataObj(Cursor cursor){
		CalenderData item = new CalenderData();
		item.setCalenderId(cursor.getInt(cursor.getColumnIndex("CALENDAR_ID")));
		item.setRestoId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));
		item.setCalenderTag(cursor.getString(cursor.getColumnIndex("CALENDAR_TAG")));
		item.setStartTime(new Date(cursor.getLong(cursor.getColumnIndex("START_TIME"))));
		item.setEndTime(new Date(cursor.getLong(cursor.getColumnIndex("END_TIME"))));
		item.setOrderEndTime(new Date(cursor.getLong(cursor.getColumnIndex("ORDER_END_TIME"))));
		item.setCalenderType(cursor.getString(cursor.getColumnIndex("CALENDAR_TYPE")));
		item.setSunday(cursor.getString(cursor.getColumnIndex("SUNDAY")));
		item.setMonday(cursor.getString(cursor.getColumnIndex("MONDAY")));
		item.setTuesday(cursor.getString(cursor.getColumnIndex("TUESDAY")));
		item.setWednesday(cursor.getString(cursor.getColumnIndex("WEDNESDAY")));
		item.setThursday(cursor.getString(cursor.getColumnIndex("THURSDAY")));
		item.setFriday(cursor.getString(cursor.getColumnIndex("FRIDAY")));
		item.setSaturday(cursor.getString(cursor.getColumnIndex("SATURDAY")));
		item.setLastModifiedTime(cursor.getLong(cursor.getColumnIndex("LAST_MODIFIED_TIME")));
		item.setDelOptionDineIn(cursor.getString(cursor.getColumnIndex("DELIVERY_OPTION_DINEIN")));
		item.setDelOptionCarryOut(cursor.getString(cursor.getColumnIndex("DELIVERY_OPTION_CARRYOUT")));
		item.setDelOptionDelivery(cursor.getString(cursor.getColumnIndex("DELIVERY_OPTION_DELIVERY")));
		item.setFirstOrderTime(new Date(cursor.getLong(cursor.getColumnIndex("ORDER_START_TIME"))));
		return item;
	}	
	/**
	 * Deletes every row for the restaurant, narrowed to one calendar type when the type is not
	 * blank.
	 */
	public void deleteCalenderData(String calendarType, int restoId) {
		String whereClause = "RESTAURANT_ID"+"="+restoId;
		String[] whereArgs = null;

		if(!AndroidAppUtil.isBlank(calendarType)){
			whereClause = whereClause+" AND "+"CALENDAR_TYPE"+"=?";
			whereArgs = new String[]{calendarType};
		}
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, whereClause , whereArgs);
		
	}
	
	/**
	 * Returns the highest LAST_MODIFIED_TIME stored for the restaurant in this table, or 0 when it
	 * has no rows.
	 */
	public long getLastModifiedTime(int restoId) {
		return getLastModifiedTime(restoId, TABLE_NAME);		
	}
	
	/**
	 * The null where clause updates every row; it writes through the db handed to onUpgrade.
	 */
	private void resetLastModifiedTime(SQLiteDatabase db){
		ContentValues values = new ContentValues();
		values.put("LAST_MODIFIED_TIME", 0);
		db.update(TABLE_NAME, values, null, null);
	}	
}
