/*
 * Keeps the ids of favourite restaurants in the RESTAURANT_FAVOURITE table, which onUpgrade
 * creates for databases older than version 119. Ids are added one row at a time, read back as a
 * set, tested for presence, and deleted singly or all together, all through the shared database.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.resto.db.RestaurantAppDataBase;

import java.util.HashSet;
import java.util.Set;

public class FavoriteRestDBHandler extends CommonDBHandler{
	
	public static final String TABLE_DDL = "CREATE TABLE RESTAURANT_FAVOURITE " + //
		"(_id 			         INTEGER PRIMARY KEY AUTOINCREMENT," +
		" RESTAURANT_ID 		 INTEGER)";
public static final String TABLE_NAME = "RESTAURANT_FAVOURITE";

public FavoriteRestDBHandler(Context context) {
	super(context);
}

@Override
public void onCreate(SQLiteDatabase db) {		
	db.execSQL(TABLE_DDL);		
}

@Override
public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	if(oldVersion < 119) {
		db.execSQL(TABLE_DDL);
	}
}

/**
 * Does not check for an existing row, so adding the same id twice stores two rows.
 */
public void createRecord(int restoId){
ContentValues values = new ContentValues();
values.put("RESTAURANT_ID",restoId);
createRecord(TABLE_NAME, values);
}

public Set<Integer> getFavoriteRestaurantListMap(){
Cursor cursor = null;
// A set, so duplicate rows for one restaurant collapse into a single id; it is empty when the
// table has no rows.
Set<Integer> favRestaurantMap = new HashSet<Integer>();
try{
String query = "SELECT RESTAURANT_ID FROM RESTAURANT_FAVOURITE";
	cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
	if (cursor.moveToFirst()) {
		do{
			favRestaurantMap.add(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));
		}while(cursor.moveToNext());
	}
}finally{
releaseResoruces(cursor);
}
return favRestaurantMap;
}

public boolean isFavRestAvailable() {
	Cursor cursor = null;
	boolean available;
	try{
		// LIMIT 1 is enough, since only whether any row exists decides the result.
		final String selectQuery = "SELECT * FROM RESTAURANT_FAVOURITE LIMIT 1";
		cursor = RestaurantAppDataBase.getDatabase().rawQuery(selectQuery, null);
		available = cursor.moveToFirst();
	}finally{
		if(cursor != null){
			cursor.close();
		}
	}
	return available;
}

/**
 * Removes all rows holding this id, duplicates included.
 */
public void deleteFavoriteRest(int restaurantId) {
	String where = "RESTAURANT_ID="+restaurantId;
	SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
	database.delete(TABLE_NAME, where, null);
}

public void deleteAllFavoriteRest() {
	// The filter 1 is true for every row, so the whole table is emptied.
	String where = "1";
	SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
	database.delete(TABLE_NAME, where, null);
}

}
