/*
 * Stores integer configuration values keyed by CONFIG_NAME and scoped by organization, facility
 * and restaurant ids, with a raw text form kept beside each value. Rows are added one at a time
 * through createAppConfigMap and deleted per restaurant. Reads either collect the matching
 * name/value pairs into a map or fetch the raw text of one named entry, using the shared database
 * from RestaurantAppDataBase.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.resto.db.RestaurantAppDataBase;

import java.util.HashMap;

public class AppConfigMapDBHandler extends CommonDBHandler {

    public static final String TABLE_NAME = "APP_CONFIG_MAP_DATA";
    public static final String TABLE_DDL = "CREATE TABLE " +TABLE_NAME + " (" +
    		"_ID " +
    			"\tINTEGER PRIMARY KEY AUTOINCREMENT," +
    		"ORGANIZATION_ID" +
    			"\t \tINTEGER," +
    		"FACILITY_ID" +
    			"\t\t \tINTEGER," +
    		"RESTAURANT_ID" +
    			"\t\tINTEGER," +
    		"CONFIG_NAME " +
    			"\t\t\tTEXT," +
    		"CONFIG_RAW_VAL " +
				"\t\tTEXT," +
    		"CONFIG_VAL " +
    			"\t\t\tINTEGER" +
    	")" ;

    public AppConfigMapDBHandler(Context context) {
        super(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_DDL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// An upgrade from version 112 creates the table here. An upgrade starting at 113 or later
    	// skips this step and leaves the existing table alone.
    	if (oldVersion < 113) {
    		db.execSQL(TABLE_DDL);
        }
    }
    
    // Returns null when no configuration rows match.
    public HashMap<String,Integer> getAppConfigMap(int orgnizationId, int facilityId, int restId){
    	Cursor mCursor = null;
		HashMap<String, Integer> map = null;
    	try{
    		String selectQuery = "SELECT * FROM APP_CONFIG_MAP_DATA WHERE 1=1";
    		// An id of zero or below drops that filter. So (5, 0, 0) returns the rows of
    		// organization 5 across all its facilities and restaurants.
    		if(orgnizationId>0){
    			selectQuery = selectQuery + " AND ORGANIZATION_ID = " + orgnizationId;
    		}
    		if(facilityId>0){
	    		selectQuery = selectQuery + " AND FACILITY_ID = " + facilityId;
    		}
    		if(restId>0){
    			selectQuery = selectQuery + " AND RESTAURANT_ID = " + restId;
    		}
    		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
    		mCursor = db.rawQuery(selectQuery,null);
    		if (mCursor.moveToFirst()) {
    			// The map is created only once a row exists, which is why callers get null rather
    			// than an empty map.
    			map = new HashMap<String, Integer>();
    			do {
    				String key = mCursor.getString(mCursor.getColumnIndex("CONFIG_NAME"));
    				int value = mCursor.getInt(mCursor.getColumnIndex("CONFIG_VAL"));
    				// If several matching rows share a CONFIG_NAME, put keeps the value of the row
    				// read last. The query has no ORDER BY, so that order is not fixed.
    				map.put(key, value);
    			} while (mCursor.moveToNext()) ;
    		}
    	}finally {
            releaseResoruces(mCursor);
    	}
    	return map;
    }
    
    public String getRawValue4AppConfig(int orgnizationId, int facilityId, int restId, String key){
    	String rawValue = "";
    	Cursor mCursor = null;
    	try{
    		String selectQuery = "SELECT * FROM APP_CONFIG_MAP_DATA WHERE 1=1";
    		// Unlike getAppConfigMap, organization and facility are always filtered, so passing 0
    		// matches only rows stored with 0. Only the restaurant filter is optional.
    		selectQuery = selectQuery + " AND ORGANIZATION_ID = " + orgnizationId;
    		selectQuery = selectQuery + " AND FACILITY_ID = " + facilityId;
    		if(restId>0){
    			selectQuery = selectQuery + " AND RESTAURANT_ID = " + restId;
    		}
    		selectQuery = selectQuery + " AND CONFIG_NAME = ?";
    		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
    		mCursor = db.rawQuery(selectQuery, new String[]{String.valueOf(key)});
    		// Only the first matching row is read. With no match, the empty string set above is
    		// returned.
    		if (mCursor.moveToFirst()) {
    			rawValue = mCursor.getString(mCursor.getColumnIndex("CONFIG_RAW_VAL"));
    		}
    	}finally {
            releaseResoruces(mCursor);
    	}
    	return rawValue;
    }
    
    public int createAppConfigMap(int orgnizationId, int facilityId, int restId, 
    		String configName,  int configVal,String configRawVal){
    	
        ContentValues initialValues = new ContentValues();
        initialValues.put("ORGANIZATION_ID", orgnizationId);
        initialValues.put("FACILITY_ID", facilityId);
        initialValues.put("RESTAURANT_ID", restId);
        initialValues.put("CONFIG_NAME", configName);
        initialValues.put("CONFIG_VAL", configVal);
        initialValues.put("CONFIG_RAW_VAL", configRawVal);
        int id = createRecord(TABLE_NAME, initialValues);
    	return id;
    }
    
    public void deleteAppConfigData(int restaurantId){
    	SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
    	// Only this restaurant's rows are removed. Rows stored under other restaurant ids,
    	// including 0, are kept.
    	String whereClause = "RESTAURANT_ID = " + restaurantId;
    	db.delete(TABLE_NAME, whereClause, null);
    }
}
