/*
 * Persists application state in one table: the selected restaurant, delivery option, an
 * in-progress order id, location filter fields and the last rate-us time. createAppState inserts a
 * row, and getAppState maps only the first row back into an AppState. Each update method writes
 * its own columns with no WHERE clause, so it changes every row present. An update therefore has
 * effect only after createAppState has inserted a row. A second insert would leave getAppState
 * reading whichever row the query returns first.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.resto.db.RestaurantAppDataBase;
import com.elvania.and.resto.vo.AppState;

public class AppStateDBHandler extends CommonDBHandler {

    public static final String TABLE_NAME = "APP_STATE_DATA";
    /**
     * Holds every column the upgrade steps add, so a table created from this DDL matches one
     * brought up to date by onUpgrade.
     */
    private static final String TABLE_DDL =
            "CREATE TABLE APP_STATE_DATA (" +
                    "SELECTED_RESTO_NAME " +
                    	"\t\t\tTEXT," +
                    "SELECTED_RESTO_ID  " +
                    	"\t\t\tINTEGER," +
                    "SELECTED_DELIVERY_TYPE " +
                		"\t\tTEXT," +
                    "RESTO_UPDATE_INPROGRESS " +
                		"\t\tTEXT," +
    				"FILTER_CITY" +
					"\t\t\t \t\tTEXT," +
					"FILTER_ADDRESS" +
						"\t\t\t \tTEXT," +
					"FILTER_LAT" +
						"\t\t\t \t\tDOUBLE," +
					"FILTER_LNG" +
						"\t\t\t \t\tDOUBLE," +
					"FILTER_ZIPCODE" +
						"\t\t \t\tTEXT," +
                    "LAST_RATEUS_TIME  " +
				    	"\t\t\tLONG," +
                    "CURRENT_ORDERID_INPROGRESS  " +
                	"\tINTEGER" +
           ")";

    public AppStateDBHandler(Context context) {
        super(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_DDL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps are cumulative. An upgrade from 116 runs the <117, <118 and <119 blocks,
        // adding the four filter columns, then FILTER_ZIPCODE, then LAST_RATEUS_TIME. An upgrade
        // from 118 adds only LAST_RATEUS_TIME.
        if (oldVersion <107) {
            updradeDB(db, "ALTER TABLE APP_STATE_DATA ADD COLUMN RESTO_UPDATE_INPROGRESS TEXT");
        }
		if (oldVersion <117) {
		    updradeDB(db, "ALTER TABLE APP_STATE_DATA ADD COLUMN FILTER_CITY \t\tTEXT");
		    updradeDB(db, "ALTER TABLE APP_STATE_DATA ADD COLUMN FILTER_ADDRESS \tTEXT");
            updradeDB(db, "ALTER TABLE APP_STATE_DATA ADD COLUMN FILTER_LAT\t\tDOUBLE");
            updradeDB(db, "ALTER TABLE APP_STATE_DATA ADD COLUMN FILTER_LNG \t\tDOUBLE");
		}
		if (oldVersion <118) {
		    updradeDB(db, "ALTER TABLE APP_STATE_DATA ADD COLUMN FILTER_ZIPCODE TEXT");
		}
		if (oldVersion <119) {
		    updradeDB(db, "ALTER TABLE APP_STATE_DATA ADD COLUMN LAST_RATEUS_TIME LONG");
		}
    }

    public void createAppState(AppState data){
        // Every column except RESTO_UPDATE_INPROGRESS is written, so that column starts null until
        // updateRestoUpdateInProgress sets it.
        ContentValues initialValues = new ContentValues();
        initialValues.put("SELECTED_RESTO_NAME",data.getSelectedRestoName());
        initialValues.put("SELECTED_RESTO_ID",data.getSelectedRestoId());
        initialValues.put("CURRENT_ORDERID_INPROGRESS",data.getCurrentAppOrderIdInProgess());
        initialValues.put("SELECTED_DELIVERY_TYPE",data.getSelectedDeliveryOption());
        initialValues.put("FILTER_CITY",data.getFilterCity());
        initialValues.put("FILTER_ADDRESS",data.getFilterAddress());
        initialValues.put("FILTER_LAT",data.getFilterLat());
        initialValues.put("FILTER_LNG",data.getFilterLng());
        initialValues.put("FILTER_ZIPCODE",data.getFilterZipCode());
        initialValues.put("LAST_RATEUS_TIME",data.getLastRateusTime());
    	createRecord(TABLE_NAME,initialValues);
    }

    public AppState getAppState(){
    	Cursor mCursor = null;
    	AppState appState = null;
    	try{
	    	String selectQuery = "SELECT * FROM "+TABLE_NAME;
	    	SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
	    	mCursor = db.rawQuery(selectQuery,null);
	    	// With an empty table the method returns null. Otherwise only the first row is mapped,
	    	// whatever else the table holds.
	    	if (mCursor.moveToFirst()) {
	    		appState = new AppState();
	    		appState.setSelectedRestoName(mCursor.getString(mCursor.getColumnIndex("SELECTED_RESTO_NAME")));
	    		// Columns are looked up by name, so the DDL's column order does not matter here,
	    		// unlike the positional reads in AppLifeCycleDBHandler.
	    		appState.setSelectedRestoId(mCursor.getInt(mCursor.getColumnIndex("SELECTED_RESTO_ID")));
	    		appState.setCurrentAppOrderIdInProgess(mCursor.getInt(mCursor.getColumnIndex("CURRENT_ORDERID_INPROGRESS")));
	    		appState.setSelectedDeliveryOption(mCursor.getString(mCursor.getColumnIndex("SELECTED_DELIVERY_TYPE")));
				appState.setFilterCity(mCursor.getString(mCursor.getColumnIndex("FILTER_CITY")));
				appState.setFilterAddress(mCursor.getString(mCursor.getColumnIndex("FILTER_ADDRESS")));
				appState.setFilterLat(mCursor.getDouble(mCursor.getColumnIndex("FILTER_LAT")));
				appState.setFilterLng(mCursor.getDouble(mCursor.getColumnIndex("FILTER_LNG")));
				appState.setFilterZipCode(mCursor.getString(mCursor.getColumnIndex("FILTER_ZIPCODE")));
				appState.setLastRateusTime(mCursor.getLong(mCursor.getColumnIndex("LAST_RATEUS_TIME")));
	    	}
    	}finally {
            releaseResoruces(mCursor);
    	}
    	return appState;
    }
    
    public void updateSelectedRestaurantId(int selectRestoId){
    	ContentValues values = new ContentValues();
    	values.put("SELECTED_RESTO_ID", selectRestoId);
    
    	SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
    	// A null where clause and null arguments make this update apply to every row. With no row
    	// inserted yet, it changes nothing.
    	db.update(TABLE_NAME, values, null, null);
    }
    
    public void updateSelectedRestaurantName(String selectRestoName){
    	ContentValues values = new ContentValues();
    	values.put("SELECTED_RESTO_NAME", selectRestoName);
    
    	SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
    	db.update(TABLE_NAME, values, null, null);
    }

    public void updateSelectedDeliveryOption(String selectedDeliveryOption){
    	ContentValues values = new ContentValues();
    	values.put("SELECTED_DELIVERY_TYPE", selectedDeliveryOption);
    
    	SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
    	db.update(TABLE_NAME, values, null, null);
    }

    public void updateRestoUpdateInProgress(String selectedDeliveryOption){
    	ContentValues values = new ContentValues();
    	values.put("RESTO_UPDATE_INPROGRESS", selectedDeliveryOption);
    
    	SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
    	db.update(TABLE_NAME, values, null, null);
    }
    
    public void updateCurrentOIPid(int orderId){
    	ContentValues values = new ContentValues();
    	values.put("CURRENT_ORDERID_INPROGRESS", orderId);
    
    	SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
    	// The order id written here is read back by getAppState through
    	// setCurrentAppOrderIdInProgess.
    	db.update(TABLE_NAME, values, null, null);
    }
    
    public void updateRateUsTime(long rateusTime){
    	ContentValues values = new ContentValues();
    	// Like the other updaters, this touches only its own column and leaves the rest of the
    	// state row as it was.
    	values.put("LAST_RATEUS_TIME", rateusTime);
    
    	SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
    	db.update(TABLE_NAME, values, null, null);
    }
    
    /**
     * Writes the address, coordinates and zip code in one update. FILTER_CITY is not touched here
     * and keeps whatever createAppState stored.
     */
    public void updateFilterLocationInfo(String filterAddress, double filterLat, double filterLng, String filterZipCode){
    	ContentValues values = new ContentValues();
    	values.put("FILTER_ADDRESS", filterAddress);
    	values.put("FILTER_LAT", filterLat);
    	values.put("FILTER_LNG", filterLng);
    	values.put("FILTER_ZIPCODE", filterZipCode);
    
    	SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
    	db.update(TABLE_NAME, values, null, null);
    }
    

}
