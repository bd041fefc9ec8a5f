/*
 * Stores per-restaurant delivery charge rules in DELIVERY_ADDRESS_CONFIG and returns them grouped
 * or listed in several ways. A row whose DISTANCE is 0 acts as a zip-code rule, and a row with
 * DISTANCE above 0 acts as a distance-band rule; each query splits or keys its rows by that test.
 * Every read maps rows through getDeliveryAddressConfigData, so a new column must be added there,
 * in createRecord, in TABLE_DDL and in onUpgrade. Cursors are always released in finally blocks.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.resto.db.RestaurantAppDataBase;
import com.elvania.and.resto.vo.DeliveryAddressConfigData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class DelAddressConfigDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "DELIVERY_ADDRESS_CONFIG";
	
	private static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + " (" +
		"_id 						INTEGER PRIMARY KEY AUTOINCREMENT," +
		"DEL_ADDRESS_CONFIG_ID 	INTEGER," +
		"RESTAURANT_ID 			INTEGER," +
		"ZIP_CODE 				TEXT," +
		"DISTANCE 				FLOAT," +
		"CHARGES 					FLOAT," +
		"CHARGES_TYPE 		    TEXT," +
		"MAX_ORDER_TOTAL 				FLOAT," +
		"MIN_ORDER_TOTAL 			FLOAT," +
		"LAST_MODIFIED_TIME 		LONG)";
    
	
	public DelAddressConfigDBHandler(Context context) {
		super(context);
	}
	
    @Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}
    
    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int currentVersion) {
    	// The blocks are cumulative. A database older than 109 gets the full table from TABLE_DDL
    	// through db.execSQL, and because 108 is also below 126, the three ALTER statements in the
    	// next block are then run on it through updradeDB as well.
    	if(oldVersion < 109) {
    		db.execSQL(TABLE_DDL);
    	}
    	if(oldVersion < 126) {
    		updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN CHARGES_TYPE TEXT");
    		updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN MAX_ORDER_TOTAL FLOAT");
    		updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN MIN_ORDER_TOTAL FLOAT");
    	}
    }
    
	/**
	 * Writes all columns except _id, which SQLite assigns, and returns the int from the inherited
	 * createRecord.
	 */
	public int createRecord(DeliveryAddressConfigData data) {
		ContentValues vals = new ContentValues();
		vals.put("DEL_ADDRESS_CONFIG_ID", data.getDelAddConfigId());
		vals.put("RESTAURANT_ID", data.getRestaurantId());
		vals.put("ZIP_CODE", data.getZipCode());
		vals.put("DISTANCE", data.getDistance());
		vals.put("CHARGES", data.getCharges());
		vals.put("LAST_MODIFIED_TIME", data.getLastModifiedTime());
		vals.put("CHARGES_TYPE", data.getChargesType());
		vals.put("MAX_ORDER_TOTAL", data.getMaxOrderTotal());
		vals.put("MIN_ORDER_TOTAL", data.getMinOrderTotal());
		
		int appId = createRecord(TABLE_NAME, vals);
		return appId;
	}

	/**
	 * Only distance rules are read. The LinkedHashMap keeps insertion order, which follows ORDER
	 * BY DISTANCE, so iterating gives the nearest band first, and each band's list is sorted by
	 * MAX_ORDER_TOTAL. For example, rows (distance 5, max 100), (2, 50) and (2, 20) give {2.0:
	 * [20, 50], 5.0: [100]}. Returns null when there are no rows.
	 */
	public LinkedHashMap<Float, ArrayList<DeliveryAddressConfigData>> getDelAddressConfigMap4Distance(int restId) {
		LinkedHashMap<Float, ArrayList<DeliveryAddressConfigData>> dacMap = null;
		Cursor c = null;
		try {
			String sqlStr = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1";
				  sqlStr +=" AND RESTAURANT_ID="+restId;
				  sqlStr +=" AND DISTANCE > 0";
				  sqlStr +=" ORDER BY DISTANCE ASC,MAX_ORDER_TOTAL ASC";
			c = RestaurantAppDataBase.getDatabase().rawQuery(sqlStr, null);
			if (c.moveToFirst()) {
				dacMap = new LinkedHashMap<Float, ArrayList<DeliveryAddressConfigData>>();
				do {
					DeliveryAddressConfigData data = getDeliveryAddressConfigData(c);
					if(dacMap.containsKey(data.getDistance())) {
						ArrayList<DeliveryAddressConfigData> dacList = dacMap.get(data.getDistance());
						if(dacList == null) dacList = new ArrayList<DeliveryAddressConfigData>();
						dacList.add(data);
						dacMap.put(data.getDistance(), dacList);
					} else {
						ArrayList<DeliveryAddressConfigData> dacList = new ArrayList<DeliveryAddressConfigData>();
						dacList.add(data);
						dacMap.put(data.getDistance(), dacList);
					}
				} while (c.moveToNext());
			}
		} finally {
			releaseResoruces(c);
		}
		return dacMap;
	}
	
	/**
	 * Only zip-code rules are read. Each list is sorted by MAX_ORDER_TOTAL, but a HashMap has no
	 * fixed iteration order, so the order of the zip codes themselves is not set. A null ZIP_CODE
	 * is grouped under the null key. Returns null when there are no rows.
	 */
	public HashMap<String, ArrayList<DeliveryAddressConfigData>> getDelAddressConfigMap4ZipCode(int restId) {
		HashMap<String, ArrayList<DeliveryAddressConfigData>> dacMap = null;
		Cursor c = null;
		try {
			String sqlStr = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1";
				  sqlStr +=" AND RESTAURANT_ID="+restId;
				  sqlStr +=" AND DISTANCE=0";
				  sqlStr +=" ORDER BY MAX_ORDER_TOTAL ASC";
			c = RestaurantAppDataBase.getDatabase().rawQuery(sqlStr, null);
			if (c.moveToFirst()) {
				dacMap = new HashMap<String, ArrayList<DeliveryAddressConfigData>>();
				do {
					DeliveryAddressConfigData data = getDeliveryAddressConfigData(c);
					if(dacMap.containsKey(data.getZipCode())) {
						ArrayList<DeliveryAddressConfigData> dacList = dacMap.get(data.getZipCode());
						if(dacList == null) dacList = new ArrayList<DeliveryAddressConfigData>();
						dacList.add(data);
						dacMap.put(data.getZipCode(), dacList);
					} else {
						ArrayList<DeliveryAddressConfigData> dacList = new ArrayList<DeliveryAddressConfigData>();
						dacList.add(data);
						dacMap.put(data.getZipCode(), dacList);
					}
				} while (c.moveToNext());
			}
		} finally {
			releaseResoruces(c);
		}
		return dacMap;
	}	
	
	/**
	 * Both kinds of rules go into one String-keyed map. Distance keys come from
	 * String.valueOf(float), so 3 becomes "3.0" and 2.5 becomes "2.5", the same format
	 * getDelAddressConfigKeyList produces. This method uses distance <= 0 where the others use =
	 * 0, so a negative distance is keyed by its zip code here. Ordering holds within each list,
	 * not across keys.
	 */
	public HashMap<String, ArrayList<DeliveryAddressConfigData>> getDelAddressConfigMap(int restId) {
		HashMap<String, ArrayList<DeliveryAddressConfigData>> dacMap = null;
		Cursor c = null;
		try {
			String sqlStr = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1";
				  sqlStr +=" AND RESTAURANT_ID="+restId;
				  sqlStr +=" ORDER BY DISTANCE ASC,MAX_ORDER_TOTAL ASC";
			c = RestaurantAppDataBase.getDatabase().rawQuery(sqlStr, null);
			if (c.moveToFirst()) {
				dacMap = new HashMap<String, ArrayList<DeliveryAddressConfigData>>();
				do {
					DeliveryAddressConfigData data = getDeliveryAddressConfigData(c);
					// zip code entries have no distance, so they are keyed by zip code
					String key = "";
					if(data.getDistance() <= 0)
						key = data.getZipCode();
					else
						key = String.valueOf(data.getDistance());
					if(dacMap.containsKey(key)) {
						ArrayList<DeliveryAddressConfigData> dacList = dacMap.get(key);
						if(dacList == null) dacList = new ArrayList<DeliveryAddressConfigData>();
						dacList.add(data);
						dacMap.put(key, dacList);
					} else {
						ArrayList<DeliveryAddressConfigData> dacList = new ArrayList<DeliveryAddressConfigData>();
						dacList.add(data);
						dacMap.put(key, dacList);
					}
				} while (c.moveToNext());
			}
		} finally {
			releaseResoruces(c);
		}
		return dacMap;
	}	
	
	/**
	 * When isDistance is true, the method returns distance rules sorted by DISTANCE. When it is
	 * false, it returns zip rules with no ORDER BY, so their order is not set. Returns null when
	 * nothing matches.
	 */
	public ArrayList<DeliveryAddressConfigData> getDelAddressConfigList(int restId, boolean isDistance) {
		Cursor c = null;
		ArrayList<DeliveryAddressConfigData> dacList = null;
		try {
			String sqlStr = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1";
				  sqlStr +=" AND RESTAURANT_ID="+restId;
				  if(isDistance) {
					  sqlStr +=" AND DISTANCE > 0";
					  sqlStr +=" ORDER BY DISTANCE ASC";
				  } else {
					  sqlStr +=" AND DISTANCE=0";
				  }
			c = RestaurantAppDataBase.getDatabase().rawQuery(sqlStr, null);
			if (c.moveToFirst()) {
				dacList = new ArrayList<DeliveryAddressConfigData>();
				do {
					DeliveryAddressConfigData data = getDeliveryAddressConfigData(c);
					dacList.add(data);
				} while (c.moveToNext());
			}
		} finally {
			releaseResoruces(c);
		}
		return dacList;
	}	
	/**
	 * Builds a flat key list in which a marker opens each section, followed by the distinct values
	 * from GROUP BY. For zip codes A and B and distances 2 and 5, the result is ["ZC", "A", "B",
	 * "DD", "2.0", "5.0"]. A section with no rows is left out along with its marker, and the
	 * result is null when both are empty.
	 */
	public ArrayList<String> getDelAddressConfigKeyList( int restId) {
		Cursor c1 = null;
		Cursor c2 = null;
		ArrayList<String> keyList = null;
		try {
			// "ZC" marks the start of the zip code keys, "DD" the start of the distance keys
			String sqlStr = "SELECT ZIP_CODE FROM " + TABLE_NAME + " WHERE 1=1";
				  sqlStr +=" AND RESTAURANT_ID="+restId;
				  sqlStr +=" AND DISTANCE=0";
				  sqlStr +=" GROUP BY ZIP_CODE";
			c1 = RestaurantAppDataBase.getDatabase().rawQuery(sqlStr, null);
			if (c1.moveToFirst()) {
				keyList = new ArrayList<String>();
				keyList.add("ZC");
				do {
					keyList.add(c1.getString(c1.getColumnIndex("ZIP_CODE")));
				} while (c1.moveToNext());
			}
			
			sqlStr = "SELECT DISTANCE FROM " + TABLE_NAME + " WHERE 1=1";
			  sqlStr +=" AND RESTAURANT_ID="+restId;
			  sqlStr +=" AND DISTANCE > 0";
			  sqlStr +=" GROUP BY DISTANCE";
			c2 = RestaurantAppDataBase.getDatabase().rawQuery(sqlStr, null);
			if (c2.moveToFirst()) {
				// keyList is still null here when the zip query found no rows, so it is created
				// just before the "DD" marker is added.
				if(keyList == null) keyList = new ArrayList<String>();
				keyList.add("DD");
				do {
					keyList.add(String.valueOf(c2.getFloat(c2.getColumnIndex("DISTANCE"))));
				} while (c2.moveToNext());
			}
			 
		} finally {
			// Both cursors are released. c2 is still null if the first query or loop threw before
			// the second query ran.
			releaseResoruces(c1);
			releaseResoruces(c2);
		}
		return keyList;
	}
	
	/**
	 * Maps the row at the cursor's current position without moving the cursor, so the caller
	 * handles moveToFirst and moveToNext. Unlike createRecord, it reads _id into appId.
	 */
	public DeliveryAddressConfigData getDeliveryAddressConfigData(Cursor c) {
		DeliveryAddressConfigData data = new DeliveryAddressConfigData();
		data.setAppId(c.getInt(c.getColumnIndex("_id")));
		data.setDelAddConfigId(c.getInt(c.getColumnIndex("DEL_ADDRESS_CONFIG_ID")));
		data.setRestaurantId(c.getInt(c.getColumnIndex("RESTAURANT_ID")));
		data.setZipCode(c.getString(c.getColumnIndex("ZIP_CODE")));
		data.setDistance(c.getFloat(c.getColumnIndex("DISTANCE")));
		data.setCharges(c.getFloat(c.getColumnIndex("CHARGES")));
		data.setLastModifiedTime(c.getLong(c.getColumnIndex("LAST_MODIFIED_TIME")));
		data.setChargesType(c.getString(c.getColumnIndex("CHARGES_TYPE")));
		data.setMaxOrderTotal(c.getFloat(c.getColumnIndex("MAX_ORDER_TOTAL")));
		data.setMinOrderTotal(c.getFloat(c.getColumnIndex("MIN_ORDER_TOTAL")));
		return data;
	}

	/**
	 * Deletes every rule for the restaurant, covering both zip-code and distance rows.
	 */
	public void deleteAddConfig(int restoId) {
		String where = "RESTAURANT_ID=" + restoId;
        SQLiteDatabase sqlDB = RestaurantAppDataBase.getDatabase();
        sqlDB.delete(TABLE_NAME, where, null);
	}

	/**
	 * Passes this handler's table name to the inherited two-argument overload.
	 */
	public long getLastModifiedTime(int restoId) {
		return super.getLastModifiedTime(restoId, TABLE_NAME);
	}
}
