/*
 * Stores coupon rows for restaurants in the COUPON_MASTER table. It creates the table and brings
 * older schemas up to date, copies CouponData fields into columns on insert, and maps them back on
 * read. Rows can be read per restaurant or per coupon id, and deleted by coupon id. Every read
 * uses the shared database from RestaurantAppDataBase.getDatabase() and releases its cursor in a
 * finally block.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.resto.db.RestaurantAppDataBase;
import com.elvania.and.resto.vo.CouponData;

import java.util.ArrayList;

public class CouponDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "COUPON_MASTER";
	
	/**
	 * _id is the local auto-increment key, while COUPON_ID is an ordinary column with no
	 * uniqueness constraint, so the same coupon id can be stored more than once.
	 */
	private static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + " (" +
		"_id 							INTEGER PRIMARY KEY AUTOINCREMENT," +
		"COUPON_ID 					INTEGER," +	
		"RESTAURANT_ID 				INTEGER," +
		"DISCOUNT_AMT_NO 				FLOAT," +
		"DISCOUNT_AMT_NO_TYPE 		TEXT," +
		"DISCOUNT_TOTAL_AMT 			FLOAT," +
		"START_DATE 					LONG," +
		"END_DATE 					LONG," +
		"ALLOWED_NOOFUSAGE_PERSON 	INTEGER," +
		"TOTAL_ALLOWED_NOOFUSAGE 		INTEGER," +
		"USAGE_TYPE					TEXT," +
		"COUPON_CODE					TEXT," +
		"COUPON_DESC					TEXT," +
		"NON_MON_COUPON				TEXT," +
		"MAX_ALLOWED_DISC				FLOAT," +
		"COUPON_TYPE					TEXT," +
		"STATUS						TEXT)";
    
	
	public CouponDBHandler(Context context) {
		super(context);
	}
	
    @Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}
    
    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int currentVersion) {
    	// The checks are cumulative and not exclusive, so a database at version 104 gets all five
    	// ALTER statements, while one at 110 gets only the 115 and 129 steps. New columns must be
    	// added both here and in TABLE_DDL, because a freshly created table gets them only from
    	// TABLE_DDL.
    	if(oldVersion < 105) {
    		updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN COUPON_CODE TEXT");
    	}
    	if(oldVersion < 106) {
    		updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN COUPON_DESC TEXT");
    	}
    	if(oldVersion < 115) {
    		updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN NON_MON_COUPON TEXT");
    		updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN MAX_ALLOWED_DISC FLOAT");
    	}
    	if(oldVersion < 129) {
    		updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN COUPON_TYPE TEXT");
    	}
    }
    
	/**
	 * Every column key here must match a name in TABLE_DDL. _id is left out so SQLite assigns it,
	 * and the method returns whatever int the inherited createRecord gives back for the insert.
	 */
	public int createCouponRecord(CouponData data) {
		ContentValues vals = new ContentValues();
		vals.put("COUPON_ID", data.getCouponId());
		vals.put("RESTAURANT_ID", data.getRestoId());
		vals.put("DISCOUNT_AMT_NO", data.getDiscountAmtNum());
		vals.put("DISCOUNT_AMT_NO_TYPE", data.getDiscountAmtNumType());
		vals.put("DISCOUNT_TOTAL_AMT", data.getDiscountTotalAmt());
		vals.put("START_DATE", data.getStartDate());
		vals.put("END_DATE", data.getEndDate());
		vals.put("ALLOWED_NOOFUSAGE_PERSON", data.getAllowedNoOfUsagePerson());
		vals.put("TOTAL_ALLOWED_NOOFUSAGE", data.getTotalAllowedNoOfUsage());
		vals.put("USAGE_TYPE", data.getUsageType());
		vals.put("STATUS", data.getStatus());
		vals.put("COUPON_CODE", data.getCouponCode());
		vals.put("COUPON_DESC", data.getCouponDesc());
		vals.put("NON_MON_COUPON", data.getNonMonetoryCoupon());
		vals.put("MAX_ALLOWED_DISC", data.getMaxAllowedDisc());
		vals.put("COUPON_TYPE", data.getCouponType());
		
		int appId = createRecord(TABLE_NAME, vals);
		return appId;
	}

	/**
	 * Returns null, not an empty list, when the restaurant has no coupons, so callers must check
	 * for null. Columns are looked up by name, so their order in the table does not matter, and
	 * _id is not copied into the result.
	 */
	public ArrayList<CouponData> getCouponList(int restoId) {
		Cursor c = null;
		ArrayList<CouponData> couponList = null;
		try {
			String where = "WHERE RESTAURANT_ID=" + restoId;
			String sqlStr = "SELECT * FROM " + TABLE_NAME + " "+where;
			c = RestaurantAppDataBase.getDatabase().rawQuery(sqlStr, null);
			if (c.moveToFirst()) {
				couponList = new ArrayList<CouponData>();
				do {
					CouponData data = new CouponData();
					data.setCouponId(c.getInt(c.getColumnIndex("COUPON_ID")));
					data.setRestoId(c.getInt(c.getColumnIndex("RESTAURANT_ID")));
					data.setDiscountAmtNum(c.getFloat(c.getColumnIndex("DISCOUNT_AMT_NO")));
					data.setDiscountAmtNumType(c.getString(c.getColumnIndex("DISCOUNT_AMT_NO_TYPE")));
					data.setDiscountTotalAmt(c.getFloat(c.getColumnIndex("DISCOUNT_TOTAL_AMT")));
					data.setStartDate(c.getLong(c.getColumnIndex("START_DATE")));
					data.setEndDate(c.getLong(c.getColumnIndex("END_DATE")));
					data.setAllowedNoOfUsagePerson(c.getInt(c.getColumnIndex("ALLOWED_NOOFUSAGE_PERSON")));
					data.setTotalAllowedNoOfUsage(c.getInt(c.getColumnIndex("TOTAL_ALLOWED_NOOFUSAGE")));
					data.setUsageType(c.getString(c.getColumnIndex("USAGE_TYPE")));
					data.setStatus(c.getString(c.getColumnIndex("STATUS")));
					data.setCouponCode(c.getString(c.getColumnIndex("COUPON_CODE")));
					data.setCouponDesc(c.getString(c.getColumnIndex("COUPON_DESC")));
					data.setNonMonetoryCoupon(c.getString(c.getColumnIndex("NON_MON_COUPON")));
					data.setMaxAllowedDisc(c.getFloat(c.getColumnIndex("MAX_ALLOWED_DISC")));
					data.setCouponType(c.getString(c.getColumnIndex("COUPON_TYPE")));
					couponList.add(data);
				} while (c.moveToNext());
			}
		} finally {
			// Runs even if a column lookup or setter throws partway through the loop, so the
			// cursor is released on every path.
			releaseResoruces(c);
		}
		return couponList;
	}
	
	/**
	 * Returns null when no row has this COUPON_ID. If several rows share it, only the first row
	 * the query returns is mapped, and the query has no ORDER BY, so which row that is can vary.
	 */
	public CouponData getCouponData(int couponId) {
		Cursor c = null;
		CouponData data = null;
		try {
			String sqlStr = "SELECT * FROM " + TABLE_NAME + " WHERE COUPON_ID="+couponId;
			c = RestaurantAppDataBase.getDatabase().rawQuery(sqlStr, null);
			if (c.moveToFirst()) {
				data = new CouponData();
				data.setCouponId(c.getInt(c.getColumnIndex("COUPON_ID")));
				data.setRestoId(c.getInt(c.getColumnIndex("RESTAURANT_ID")));
				data.setDiscountAmtNum(c.getFloat(c.getColumnIndex("DISCOUNT_AMT_NO")));
				data.setDiscountAmtNumType(c.getString(c.getColumnIndex("DISCOUNT_AMT_NO_TYPE")));
				data.setDiscountTotalAmt(c.getFloat(c.getColumnIndex("DISCOUNT_TOTAL_AMT")));
				data.setStartDate(c.getLong(c.getColumnIndex("START_DATE")));
				data.setEndDate(c.getLong(c.getColumnIndex("END_DATE")));
				data.setAllowedNoOfUsagePerson(c.getInt(c.getColumnIndex("ALLOWED_NOOFUSAGE_PERSON")));
				data.setTotalAllowedNoOfUsage(c.getInt(c.getColumnIndex("TOTAL_ALLOWED_NOOFUSAGE")));
				data.setUsageType(c.getString(c.getColumnIndex("USAGE_TYPE")));
				data.setStatus(c.getString(c.getColumnIndex("STATUS")));
				data.setCouponCode(c.getString(c.getColumnIndex("COUPON_CODE")));
				data.setCouponDesc(c.getString(c.getColumnIndex("COUPON_DESC")));
				data.setNonMonetoryCoupon(c.getString(c.getColumnIndex("NON_MON_COUPON")));
				data.setMaxAllowedDisc(c.getFloat(c.getColumnIndex("MAX_ALLOWED_DISC")));
				data.setCouponType(c.getString(c.getColumnIndex("COUPON_TYPE")));
			}
		} finally {
			releaseResoruces(c);
		}
		return data;
	}
	
	/**
	 * Removes every row with this COUPON_ID, not just one, and ignores the count that delete
	 * returns.
	 */
	public void deleteCoupon(int couponId) {
		String where = "COUPON_ID=" + couponId;
        SQLiteDatabase sqlDB = RestaurantAppDataBase.getDatabase();
        sqlDB.delete(TABLE_NAME, where, null);
        
	}
}
