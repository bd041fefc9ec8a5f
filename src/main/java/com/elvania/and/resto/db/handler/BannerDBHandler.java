/*
 * Stores promotional banners per restaurant in a local SQLite table and turns rows into BannerData
 * objects. Rows are inserted through the base class's createRecord and updated by BANNER_ID. Reads
 * run raw SQL through the shared RestaurantAppDataBase connection and map each cursor row with
 * getBannerData. Read state is held in READ_STATUS: updateReadStatus sets it for the whole table,
 * and getNewNotifCount counts rows still marked 'N' whose date window is open.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.resto.db.RestaurantAppDataBase;
import com.elvania.and.resto.vo.BannerData;

import java.util.ArrayList;

public class BannerDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "BANNER_MASTER";
	/**
	 * Full current schema, so a fresh install gets every column that onUpgrade adds piecemeal to
	 * older databases.
	 */
	private static final String TABLE_DDL = "CREATE TABLE " 
			+ TABLE_NAME
			+ " (_id 					INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "BANNER_ID 				INTEGER,"
			+ "RESTAURANT_ID 			INTEGER,"
			+ "BANNER_HEADING 			TEXT,"
			+ "BANNER_DESC 				TEXT,"
			+ "BANNER_IMG 				TEXT,"
			+ "START_DATE 				LONG,"
			+ "END_DATE 				LONG,"
			+ "CREATED_TIME				LONG,"
			+ "LAST_MODIFIED_TIME		LONG,"
			+ "BANNER_TYPE 				TEXT,"
			+ "BANNER_BG_COLOR 			TEXT,"
			+ "TEXT_SIZE 				INTEGER,"
			+ "FONT_TYPE 				TEXT,"
			+ "OPACITY 					FLOAT,"
			+ "READ_STATUS 				TEXT,"
			+ "NOTIF_TYPE 				TEXT,"
			+ "BANNER_TXT_COLOR			TEXT)";
	
	public BannerDBHandler(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The blocks are cumulative and not exclusive: oldVersion 116 skips table creation but
		// runs both column blocks, while 120 runs only the READ_STATUS and NOTIF_TYPE block.
		if (oldVersion < 115) {
			db.execSQL(TABLE_DDL);
		}
		if (oldVersion < 117) {
			updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN TEXT_SIZE INTEGER");
			updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN FONT_TYPE TEXT");
			updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN OPACITY FLOAT");
		}
		if (oldVersion < 129) {
			updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN READ_STATUS TEXT");
			updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN NOTIF_TYPE TEXT");
		}
	}

	/**
	 * Copies every field, read state included, into a new row and passes on whatever int
	 * createRecord returns.
	 */
	public int createBannerRecord(BannerData bannerData) {
		ContentValues values = new ContentValues();
		values.put("BANNER_ID", bannerData.getBannerId());
		values.put("RESTAURANT_ID", bannerData.getRestaurantId());
		values.put("BANNER_HEADING", bannerData.getBannerHeading());
		values.put("BANNER_DESC", bannerData.getBannerDesc());
		values.put("BANNER_IMG", bannerData.getBannerImg());
		values.put("START_DATE", bannerData.getStartDate());
		values.put("END_DATE", bannerData.getEndDate());
		values.put("CREATED_TIME", bannerData.getCreatedTime());
		values.put("BANNER_TYPE", bannerData.getBannerType());
		values.put("BANNER_BG_COLOR", bannerData.getBannerBgColor());
		values.put("BANNER_TXT_COLOR", bannerData.getBannerTxtColor());
		values.put("LAST_MODIFIED_TIME", bannerData.getLastModifiedTime());
		values.put("TEXT_SIZE", bannerData.getTextSize());
		values.put("FONT_TYPE", bannerData.getFontType());
		values.put("OPACITY", bannerData.getOpacity());
		values.put("READ_STATUS", bannerData.getReadStatus());
		values.put("NOTIF_TYPE", bannerData.getNotificationType());
		return createRecord(TABLE_NAME, values);
	}
	
	/**
	 * READ_STATUS and NOTIF_TYPE are left out of the values, so updating a banner keeps its stored
	 * read state and notification type.
	 */
	public int updateBannerRecord(BannerData bannerData) {
		ContentValues values = new ContentValues();
		values.put("BANNER_ID", bannerData.getBannerId());
		values.put("RESTAURANT_ID", bannerData.getRestaurantId());
		values.put("BANNER_HEADING", bannerData.getBannerHeading());
		values.put("BANNER_DESC", bannerData.getBannerDesc());
		values.put("BANNER_IMG", bannerData.getBannerImg());
		values.put("START_DATE", bannerData.getStartDate());
		values.put("END_DATE", bannerData.getEndDate());
		values.put("CREATED_TIME", bannerData.getCreatedTime());
		values.put("BANNER_TYPE", bannerData.getBannerType());
		values.put("BANNER_BG_COLOR", bannerData.getBannerBgColor());
		values.put("BANNER_TXT_COLOR", bannerData.getBannerTxtColor());
		values.put("LAST_MODIFIED_TIME", bannerData.getLastModifiedTime());
		values.put("TEXT_SIZE", bannerData.getTextSize());
		values.put("FONT_TYPE", bannerData.getFontType());
		values.put("OPACITY", bannerData.getOpacity());
		
		// Matches every row with this BANNER_ID, and the return value is the number of rows
		// SQLiteDatabase.update changed, 0 when the banner is not stored.
		String whereClause = "BANNER_ID=" + bannerData.getBannerId();
		return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values,  whereClause, null);
	}

	public void updateReadStatus(String readStatus) {
		ContentValues values = new ContentValues();
		values.put("READ_STATUS", readStatus);
		// A null where clause updates every row in the table, across all restaurants.
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, null, null);
	}

	public ArrayList<BannerData> getBannerList(int restaurantId, long todaysDate) {
		Cursor cursor = null;
		ArrayList<BannerData> list = new ArrayList<BannerData>();
		try {
			String sql = "SELECT * FROM " + TABLE_NAME;
			// 1=1 lets each later condition be added uniformly with a leading AND.
			sql += " WHERE 1=1";
			sql += " AND RESTAURANT_ID=" + restaurantId;
			// A row passes when START_DATE is 0, regardless of END_DATE, or when todaysDate lies
			// inclusively between START_DATE and END_DATE. With START_DATE 100 and END_DATE 200,
			// todaysDate 150 or 200 passes and 250 does not.
			sql += " AND ((START_DATE=0) || ("+todaysDate+">=START_DATE AND "+todaysDate+"<=END_DATE))";
			// Newest CREATED_TIME comes first. With no matching rows the method returns an empty
			// list, not null.
			sql += " ORDER BY CREATED_TIME DESC";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					BannerData data = getBannerData(cursor);
					list.add(data);
				} while (cursor.moveToNext());
			}
			
		} finally {
			// Runs in finally so the cursor is closed even if the query or mapping throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	public int getNewNotifCount(int restoId, long currentTime) {
		Cursor cursor = null;
		int count = 0;
		try {
			String sql = "SELECT count(BANNER_ID) FROM " + TABLE_NAME;
			sql += " WHERE 1=1";
			sql += " AND RESTAURANT_ID=" + restoId;
			// Only rows still marked 'N' are counted, using the same date window as getBannerList.
			sql += " AND READ_STATUS='N'";
			sql += " AND ((START_DATE=0) || ("+currentTime+">=START_DATE AND "+currentTime+"<=END_DATE))";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				// count() always yields one row, so count stays 0 only when no row is readable.
				count = cursor.getInt(0);
			}
			
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}
	
	public boolean isBannerExists(int bannerId) {
		Cursor cursor = null;
		try {
			String sql = "SELECT BANNER_ID FROM " + TABLE_NAME;
			// Not filtered by restaurant, so a banner stored under any restaurant counts as
			// existing.
			sql += " WHERE BANNER_ID=" + bannerId;
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				// Returning from inside try still runs the finally block, so the cursor is closed.
				return true;
			}
			
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}
	
	public long getLastModifiedTime(int restoId) {
		// Delegates to the base class, scoping the lookup to this table.
		return getLastModifiedTime(restoId, TABLE_NAME);
	}
	
	/**
	 * Reads the cursor's current row without moving it. Columns are looked up by name, so the
	 * column order of SELECT * does not matter. The local _id becomes the app banner id, separate
	 * from BANNER_ID.
	 */
	private BannerData getBannerData(Cursor cursor) {
		BannerData data = new BannerData();
		data.setAppBannerId(cursor.getInt(cursor.getColumnIndex("_id")));
		data.setBannerId(cursor.getInt(cursor.getColumnIndex("BANNER_ID")));
		data.setRestaurantId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));
		data.setBannerHeading(cursor.getString(cursor.getColumnIndex("BANNER_HEADING")));
		data.setBannerDesc(cursor.getString(cursor.getColumnIndex("BANNER_DESC")));
		data.setBannerImg(cursor.getString(cursor.getColumnIndex("BANNER_IMG")));
		data.setStartDate(cursor.getLong(cursor.getColumnIndex("START_DATE")));
		data.setEndDate(cursor.getLong(cursor.getColumnIndex("END_DATE")));
		data.setCreatedTime(cursor.getLong(cursor.getColumnIndex("CREATED_TIME")));
		data.setLastModifiedTime(cursor.getLong(cursor.getColumnIndex("LAST_MODIFIED_TIME")));
		data.setBannerType(cursor.getString(cursor.getColumnIndex("BANNER_TYPE")));
		data.setBannerBgColor(cursor.getString(cursor.getColumnIndex("BANNER_BG_COLOR")));
		data.setBannerTxtColor(cursor.getString(cursor.getColumnIndex("BANNER_TXT_COLOR")));
		data.setTextSize(cursor.getInt(cursor.getColumnIndex("TEXT_SIZE")));
		data.setFontType(cursor.getString(cursor.getColumnIndex("FONT_TYPE")));
		data.setOpacity(cursor.getFloat(cursor.getColumnIndex("OPACITY")));
		data.setReadStatus(cursor.getString(cursor.getColumnIndex("READ_STATUS")));
		data.setNotificationType(cursor.getString(cursor.getColumnIndex("NOTIF_TYPE")));
		return data;
	}
	
}
