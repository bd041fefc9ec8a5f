/*
 * Keeps a local SQLite table of associations that each link a restaurant category to a menu and a
 * calendar. Rows are appended through the base class's createRecord, read back by restaurant and
 * category or by association id, and wiped per restaurant. getCalCatAssociationDataObject is the
 * one place that maps a cursor row to a CalCatAssociationData object.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.resto.db.RestaurantAppDataBase;
import com.elvania.and.resto.vo.CalCatAssociationData;

import java.util.ArrayList;

public class CalCatAssociationDBHandler extends CommonDBHandler {


	public static final String TABLE_NAME = "CAL_CAT_ASSOCIATION";
	private static final String TABLE_DDL = "CREATE TABLE " 
		+ TABLE_NAME 
		+ " (_id 						INTEGER PRIMARY KEY AUTOINCREMENT,"
		+ "ASSOCIATION_ID 				INTEGER,"
		+ "RESTAURANT_ID 				INTEGER,"
		+ "CATEGORY_ID 					INTEGER,"
		+ "MENU_ID						INTEGER,"
		+ "CALENDAR_ID 					INTEGER,"
		+ "LAST_MODIFIED_TIME 			LONG)";
	
	public CalCatAssociationDBHandler(Context context) {
		super(context);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Databases from before version 108 lack this table, so an upgrade creates it from the
		// same DDL as onCreate.
		if (oldVersion < 108) {
			db.execSQL(TABLE_DDL);
		}
	}

	public void createCatCalAssociationRecord(CalCatAssociationData data) {
		ContentValues values = new ContentValues();
		values.put("ASSOCIATION_ID", data.getAssociationId());
		values.put("RESTAURANT_ID", data.getRestaurantId());
		values.put("CATEGORY_ID", data.getCategoryId());
		values.put("MENU_ID", data.getMenuId());
		values.put("CALENDAR_ID", data.getCalendarId());
		values.put("LAST_MODIFIED_TIME", data.getLastModifiedTime());
		// The result of createRecord is discarded, so callers cannot tell whether the insert
		// succeeded.
		createRecord(TABLE_NAME, values);
	}
	
	/**
	 * Returns every association for one category of one restaurant, in no set order. With no match
	 * the list is empty rather than null.
	 */
	public ArrayList<CalCatAssociationData> getCatCalAssociationList(int restoId, int categoryId) {
		Cursor cursor = null;
		ArrayList<CalCatAssociationData> list = new ArrayList<CalCatAssociationData>();
		try {
			String sql = "SELECT * FROM " + TABLE_NAME;
			sql += " WHERE 1=1";
			sql += " AND RESTAURANT_ID=" + restoId;
			sql += " AND CATEGORY_ID="+categoryId;
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					list.add(getCalCatAssociationDataObject(cursor));
				} while (cursor.moveToNext());
			}
			
		} finally {
			// The cursor goes to the base class's releaseResoruces in finally, so this runs even
			// when the query or mapping throws.
			releaseResoruces(cursor);
		}
		return list;
	}

	/**
	 * Returns null when no row has this ASSOCIATION_ID. If several rows share it, only the first
	 * row the query yields is mapped.
	 */
	public CalCatAssociationData getCatCalAssociationdata(int associationId) {
		Cursor cursor = null;
		CalCatAssociationData calCatAssociationData = null;
		try {
			String sql = "SELECT * FROM " + TABLE_NAME;
			sql += " WHERE ASSOCIATION_ID="+associationId;
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				calCatAssociationData = getCalCatAssociationDataObject(cursor);
			}
			
		} finally {
			releaseResoruces(cursor);
		}
		return calCatAssociationData;
	}

	public void deleteCalCatAssociations(int restaurantId) {
		String whereClause = "RESTAURANT_ID="+restaurantId;
		// Deletes every association of the restaurant, whatever its category.
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, whereClause, null);
	}
	
	public long getLastModifiedTime(int restoId) {
		return getLastModifiedTime(restoId, TABLE_NAME);
	}

	/**
	 * Maps the cursor's current row by column name. The local _id is kept as the app association
	 * id, separate from ASSOCIATION_ID.
	 */
	private CalCatAssociationData getCalCatAssociationDataObject(Cursor cursor) {
		CalCatAssociationData data = new CalCatAssociationData();
		data.setAppAssociationId(cursor.getInt(cursor.getColumnIndex("_id")));
		data.setAssociationId(cursor.getInt(cursor.getColumnIndex("ASSOCIATION_ID")));
		data.setRestaurantId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));
		data.setCategoryId(cursor.getInt(cursor.getColumnIndex("CATEGORY_ID")));
		data.setMenuId(cursor.getInt(cursor.getColumnIndex("MENU_ID")));
		data.setCalendarId(cursor.getInt(cursor.getColumnIndex("CALENDAR_ID")));
		data.setLastModifiedTime(cursor.getLong(cursor.getColumnIndex("LAST_MODIFIED_TIME")));
		return data;
	}

}
