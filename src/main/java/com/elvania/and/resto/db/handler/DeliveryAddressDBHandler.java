/*
 * Stores delivery addresses in the local DELIVERY_ADDRESS table and maps rows to DelAddressData
 * objects and back. Every read and write goes through the shared database from
 * RestaurantAppDataBase.getDatabase(), while table creation and schema migration run through
 * onCreate and onUpgrade. Rows carry two ids. The local _id is the row key, which
 * getDelAddressObject copies into the app address id and updateAddressRecord matches on.
 * DEL_ADDRESS_ID is the one that the single-address lookup and the deletes match on. Saved
 * addresses are listed per restaurant, leaving out rows marked for one-time use.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.resto.db.RestaurantAppDataBase;
import com.elvania.and.resto.vo.DelAddressData;

import java.util.ArrayList;

//Handles the table creation and upgrade works
public class DeliveryAddressDBHandler extends CommonDBHandler{
	
	/**
	 * The column names here must match those written in createAddressRecord and
	 * updateAddressRecord and read in getDelAddressObject; a new column also needs an ALTER step
	 * in onUpgrade for installs that already have the table.
	 */
	private static final String TABLE_DDL = "CREATE TABLE DELIVERY_ADDRESS " + //
												"(_id 					INTEGER PRIMARY KEY AUTOINCREMENT," +
												"DEL_ADDRESS_ID 		INTEGER," +
												"PERSON_ID				INTEGER," +
												"TITLE 					TEXT," +
												"INSTRUCTIONS 			TEXT," +
												"ADDRESS_LINE1			TEXT," +
												"ADDRESS_LINE2 			TEXT," +
												"ADDRESS_LINE3 			TEXT," +
												"ADDRESS_CITY 			TEXT," +
												"ADDRESS_STATE 			TEXT," +
												"ADDRESS_PIN 			TEXT," +
												"PHONE1 				TEXT," +
												"PHONE2 				TEXT," +
												"ONETIME_USE 			TEXT," +
												"LATITUDE 				DOUBLE," +
												"LONGITUDE 				DOUBLE," +
												"DISTANCE 				DOUBLE," +
												"RESTAURANT_ID 			INTEGER," +
												"STATUS 				TEXT)";
	
	public static final String TABLE_NAME = "DELIVERY_ADDRESS";
	
	public DeliveryAddressDBHandler(Context context) {
		super(context);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// For databases older than version 109 the four location and restaurant columns are added,
		// then every existing row is removed, so no stored address is left without values for
		// those columns.
		if(oldVersion < 109) {
			updradeDB(db,"ALTER TABLE DELIVERY_ADDRESS ADD COLUMN LATITUDE DOUBLE");
			updradeDB(db,"ALTER TABLE DELIVERY_ADDRESS ADD COLUMN LONGITUDE DOUBLE");
			updradeDB(db,"ALTER TABLE DELIVERY_ADDRESS ADD COLUMN DISTANCE DOUBLE");
			updradeDB(db,"ALTER TABLE DELIVERY_ADDRESS ADD COLUMN RESTAURANT_ID INTEGER");
			db.delete(TABLE_NAME, null, null);
		}
		
	}
	
	/**
	 * Writes every field except the local _id, which SQLite assigns through AUTOINCREMENT; the int
	 * returned comes from the inherited createRecord.
	 */
	public int createAddressRecord(DelAddressData addressData){
		ContentValues cv = new ContentValues();
		cv.put("DEL_ADDRESS_ID",addressData.getDelAddressId());
		cv.put("PERSON_ID",addressData.getPersonId());
		cv.put("TITLE",addressData.getTitle());
		cv.put("INSTRUCTIONS",addressData.getInstructions());
		cv.put("ADDRESS_LINE1",addressData.getAddressLine1());
		cv.put("ADDRESS_LINE2",addressData.getAddressLine2());
		cv.put("ADDRESS_LINE3",addressData.getAddressLine3());
		cv.put("ADDRESS_CITY",addressData.getAddressCity());
		cv.put("ADDRESS_STATE",addressData.getAddressState());
		cv.put("ADDRESS_PIN",addressData.getAddressPin());
		cv.put("PHONE1",addressData.getPhone1());
		cv.put("PHONE2",addressData.getPhone2());
		cv.put("ONETIME_USE",addressData.getOneTimeUse());
		cv.put("STATUS", addressData.getStatus());
		cv.put("LATITUDE", addressData.getLatitude());
		cv.put("LONGITUDE", addressData.getLongitude());
		cv.put("DISTANCE", addressData.getDistanceToRestaurant());
		cv.put("RESTAURANT_ID", addressData.getRestaurantId());
		
		return createRecord(TABLE_NAME, cv);
	}
	
	public void updateAddressRecord(DelAddressData addressData){
		ContentValues cv = new ContentValues();
		cv.put("DEL_ADDRESS_ID",addressData.getDelAddressId());
		cv.put("PERSON_ID",addressData.getPersonId());
		cv.put("TITLE",addressData.getTitle());
		cv.put("INSTRUCTIONS",addressData.getInstructions());
		cv.put("ADDRESS_LINE1",addressData.getAddressLine1());
		cv.put("ADDRESS_LINE2",addressData.getAddressLine2());
		cv.put("ADDRESS_LINE3",addressData.getAddressLine3());
		cv.put("ADDRESS_CITY",addressData.getAddressCity());
		cv.put("ADDRESS_STATE",addressData.getAddressState());
		cv.put("ADDRESS_PIN",addressData.getAddressPin());
		cv.put("PHONE1",addressData.getPhone1());
		cv.put("PHONE2",addressData.getPhone2());
		cv.put("ONETIME_USE",addressData.getOneTimeUse());
		cv.put("STATUS", addressData.getStatus());
		cv.put("LATITUDE", addressData.getLatitude());
		cv.put("LONGITUDE", addressData.getLongitude());
		cv.put("DISTANCE", addressData.getDistanceToRestaurant());
		cv.put("RESTAURANT_ID", addressData.getRestaurantId());
		// Matches on the local _id, not DEL_ADDRESS_ID, so the object must carry the app address
		// id set when it was read through getDelAddressObject; if no row has that _id, nothing
		// changes.
		String where = "_id="+addressData.getAppAddressId();
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.update(TABLE_NAME,cv,where,null);
	}
	
	public ArrayList<DelAddressData> getAddressList(int restaurantId){
		Cursor cursor = null;
		ArrayList<DelAddressData> addressList = new ArrayList<DelAddressData>();
		try{
			// The always-true 1=1 lets each filter be appended with AND. Only reusable addresses
			// of the given restaurant are kept: rows whose ONETIME_USE is not exactly N are left
			// out.
			String query = "SELECT * FROM "+TABLE_NAME +" WHERE 1=1 ";
			query += " AND RESTAURANT_ID="+restaurantId;
			query += " AND ONETIME_USE='N'";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
			if (cursor.moveToFirst()) {
				addressList = new ArrayList<DelAddressData>();
				do{
					addressList.add(getDelAddressObject(cursor));
				}while(cursor.moveToNext());
			}
		}finally{
			releaseResoruces(cursor);
		}
		// The list is empty, never null, when no address matches.
		return addressList;
	}
	
	public DelAddressData getAddressData(int deliveryAddressId){
		Cursor cursor = null;
		DelAddressData data = null;
		try{
			// Looks up by DEL_ADDRESS_ID alone, without the restaurant or one-time-use filters,
			// and takes only the first matching row; the result stays null when none matches.
			String query = "SELECT * FROM "+TABLE_NAME +" WHERE DEL_ADDRESS_ID="+deliveryAddressId;
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
		    if (cursor.moveToFirst()) {
		    	data = getDelAddressObject(cursor);
			} 
		}finally{
			releaseResoruces(cursor);
		}
	    return data;
	}
	
	/**
	 * Reads each column by name, so the cursor must come from a query that selects all of them, as
	 * the SELECT * queries here do; the caller positions the cursor and releases it afterwards.
	 */
	private DelAddressData getDelAddressObject(Cursor cursor){
		DelAddressData addressData = new DelAddressData();
		addressData.setAppAddressId(cursor.getInt(cursor.getColumnIndex("_id")));
		addressData.setDelAddressId(cursor.getInt(cursor.getColumnIndex("DEL_ADDRESS_ID")));
		addressData.setPersonId(cursor.getInt(cursor.getColumnIndex("PERSON_ID")));
		addressData.setTitle(cursor.getString(cursor.getColumnIndex("TITLE")));
		addressData.setInstructions(cursor.getString(cursor.getColumnIndex("INSTRUCTIONS")));
		addressData.setAddressLine1(cursor.getString(cursor.getColumnIndex("ADDRESS_LINE1")));
		addressData.setAddressLine2(cursor.getString(cursor.getColumnIndex("ADDRESS_LINE2")));
		addressData.setAddressLine3(cursor.getString(cursor.getColumnIndex("ADDRESS_LINE3")));
		addressData.setAddressCity(cursor.getString(cursor.getColumnIndex("ADDRESS_CITY")));
		addressData.setAddressState(cursor.getString(cursor.getColumnIndex("ADDRESS_STATE")));
		addressData.setAddressPin(cursor.getString(cursor.getColumnIndex("ADDRESS_PIN")));
		addressData.setPhone1(cursor.getString(cursor.getColumnIndex("PHONE1")));
		addressData.setPhone2(cursor.getString(cursor.getColumnIndex("PHONE2")));
		addressData.setOneTimeUse(cursor.getString(cursor.getColumnIndex("ONETIME_USE")));
		addressData.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));
		addressData.setLatitude(cursor.getDouble(cursor.getColumnIndex("LATITUDE")));
		addressData.setLongitude(cursor.getDouble(cursor.getColumnIndex("LONGITUDE")));
		addressData.setDistanceToRestaurant(cursor.getDouble(cursor.getColumnIndex("DISTANCE")));
		addressData.setRestaurantId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));
		
		return addressData;
	}
	
	/**
	 * Builds the delete filter from whichever arguments are positive. For example restaurantId 5
	 * and skippedAddressId 12 give RESTAURANT_ID=5 AND DEL_ADDRESS_ID !=12, removing every other
	 * address of restaurant 5; with both at zero or below the filter stays null and
	 * SQLiteDatabase.delete removes all rows of the table.
	 */
	public void deleteAllAddress(int restaurantId, int skippedAddressId){
		String where = null;
		if(restaurantId > 0){
			where = "RESTAURANT_ID="+restaurantId;
		}
		
		if(skippedAddressId > 0){
			if(where != null){
				where += " AND DEL_ADDRESS_ID !="+skippedAddressId;
			}else{
				where = "DEL_ADDRESS_ID !="+skippedAddressId;
			}
		}
		
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.delete(TABLE_NAME, where, null);
	}
	
	public void deleteDeliveryAddress(int delAddressId) {
		// Removes every row with this DEL_ADDRESS_ID, whatever its restaurant.
		String where = "DEL_ADDRESS_ID="+delAddressId;
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.delete(TABLE_NAME, where, null);
	}
}
