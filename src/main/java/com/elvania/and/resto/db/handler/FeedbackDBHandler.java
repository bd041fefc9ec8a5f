/*
 * Caches feedback entries per restaurant in the local FEEDBACK_MASTER table and converts them to
 * and from FeedbackData. Records are inserted through the inherited createRecord and updated by
 * their FEEDBACK_ID. They are listed per restaurant, newest first, and deleted per restaurant. All
 * of this goes through the shared database from RestaurantAppDataBase.getDatabase().
 * getLastModifiedTime passes this table's name to an inherited helper of the same name.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.resto.db.RestaurantAppDataBase;
import com.elvania.and.resto.vo.FeedbackData;

import java.util.ArrayList;

//Handles the table creation and upgrade works
public class FeedbackDBHandler extends CommonDBHandler{
	
	/**
	 * CREATED_TIME and LAST_MODIFIED_TIME hold long values, and the list query sorts on
	 * LAST_MODIFIED_TIME.
	 */
	private static final String TABLE_DDL = "CREATE TABLE FEEDBACK_MASTER " + //
												"(_id 				INTEGER PRIMARY KEY AUTOINCREMENT," +
												"FEEDBACK_ID 		INTEGER," +
												"RESTAURANT_ID 		INTEGER," +
												"LINK_ID 			INTEGER," +
												"PERSON_ID 			INTEGER," +
												"FEEDBACK 			TEXT," +
												"FEEDBACK_REPLY 	TEXT," +
												"FULL_NAME 			TEXT," +
												"EMAIL_ID 			TEXT," +
												"CONTACTNO 			TEXT," +
												"FB_TYPE 			TEXT," +
												"RATING 			TEXT," +
												"CREATED_TIME 		LONG," +
												"LAST_MODIFIED_TIME LONG," +
												"FB_STATUS 			TEXT)";
	
	public static final String TABLE_NAME = "FEEDBACK_MASTER";
	
	public FeedbackDBHandler(Context context) {
		super(context);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The steps are cumulative: each one applies to every database older than its version. An
		// install below 115 gets the table, and one at exactly 115 only has the RATING column
		// added.
		if(oldVersion < 115) {
			db.execSQL(TABLE_DDL);
		}
		
		if(oldVersion < 116) {
			updradeDB(db,"ALTER TABLE "+TABLE_NAME +" ADD COLUMN RATING TEXT");
		}
	}
	
	/**
	 * Stores the feedback with its server FEEDBACK_ID; SQLite assigns the local _id, and the int
	 * returned comes from the inherited createRecord.
	 */
	public int createFeedbackRecord(FeedbackData feedBackbData){
		ContentValues cv = new ContentValues();
		cv.put("FEEDBACK_ID",feedBackbData.getFeedbackId());
		cv.put("RESTAURANT_ID",feedBackbData.getRestaurantId());
		cv.put("LINK_ID",feedBackbData.getLinkId());
		cv.put("PERSON_ID",feedBackbData.getPersonId());
		cv.put("FEEDBACK",feedBackbData.getFeedback());
		cv.put("FEEDBACK_REPLY",feedBackbData.getFeedbackReply());
		cv.put("EMAIL_ID",feedBackbData.getEmailId());
		cv.put("CONTACTNO",feedBackbData.getContactNo());
		cv.put("FB_TYPE",feedBackbData.getFbType());
		cv.put("FB_STATUS",feedBackbData.getFbStatus());
		cv.put("CREATED_TIME",feedBackbData.getCreatedTime());
		cv.put("LAST_MODIFIED_TIME",feedBackbData.getLastModifiedTime());
		cv.put("RATING",feedBackbData.getRating());
		
		return createRecord(TABLE_NAME, cv);
	}
	
	/**
	 * FEEDBACK_ID is left out of the values, so it serves only as the match key and never changes
	 * here; the return is the number of updated rows, 0 when no row has this FEEDBACK_ID.
	 */
	public int updateFeedbackRecord(FeedbackData feedBackbData){
		ContentValues cv = new ContentValues();
		cv.put("RESTAURANT_ID",feedBackbData.getRestaurantId());
		cv.put("LINK_ID",feedBackbData.getLinkId());
		cv.put("PERSON_ID",feedBackbData.getPersonId());
		cv.put("FEEDBACK",feedBackbData.getFeedback());
		cv.put("FEEDBACK_REPLY",feedBackbData.getFeedbackReply());
		cv.put("EMAIL_ID",feedBackbData.getEmailId());
		cv.put("CONTACTNO",feedBackbData.getContactNo());
		cv.put("FB_TYPE",feedBackbData.getFbType());
		cv.put("FB_STATUS",feedBackbData.getFbStatus());
		cv.put("CREATED_TIME",feedBackbData.getCreatedTime());
		cv.put("LAST_MODIFIED_TIME",feedBackbData.getLastModifiedTime());
		cv.put("RATING",feedBackbData.getRating());
		
		String where = "FEEDBACK_ID=" + feedBackbData.getFeedbackId();
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		return db.update(TABLE_NAME, cv, where, null);
	}
	
	public ArrayList<FeedbackData> getFeedbackList(int restaurantId) {
		Cursor cursor = null;
		ArrayList<FeedbackData> fbList = null;
		try {
			// Sorting on LAST_MODIFIED_TIME DESC puts the most recently changed feedback first;
			// for example times 300, 100 and 200 come back as 300, 200, 100.
			String query = "SELECT * FROM " + TABLE_NAME + " WHERE RESTAURANT_ID=" + restaurantId;
			query += " ORDER BY LAST_MODIFIED_TIME DESC";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
			// Created only after the query succeeds, so a result with no rows gives an empty list
			// rather than null.
			fbList = new ArrayList<FeedbackData>();
			if (cursor.moveToFirst()) {
				do {
					fbList.add(getFeedbackData(cursor));
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return fbList;
	}
	
	/**
	 * Delegates to the inherited two-argument overload, passing this table's name.
	 */
	public long getLastModifiedTime(int restId) {
		return getLastModifiedTime(restId, TABLE_NAME);
	}
	
	public void deleteFeedbacks(int restaurantId){
		String where = "RESTAURANT_ID="+restaurantId;
		
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.delete(TABLE_NAME, where, null);
	}
	
	/**
	 * Reads each column by name from a cursor the caller has positioned on a row; _id goes into
	 * the app feedback id, kept apart from the server FEEDBACK_ID.
	 */
	private FeedbackData getFeedbackData(Cursor cursor) {
		FeedbackData feedBackbData = new FeedbackData();
		feedBackbData.setAppFeedbackId(cursor.getInt(cursor.getColumnIndex("_id")));
		feedBackbData.setFeedbackId(cursor.getInt(cursor.getColumnIndex("FEEDBACK_ID")));
		feedBackbData.setRestaurantId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));
		feedBackbData.setLinkId(cursor.getInt(cursor.getColumnIndex("LINK_ID")));
		feedBackbData.setPersonId(cursor.getInt(cursor.getColumnIndex("PERSON_ID")));
		feedBackbData.setFeedback(cursor.getString(cursor.getColumnIndex("FEEDBACK")));
		feedBackbData.setEmailId(cursor.getString(cursor.getColumnIndex("EMAIL_ID")));
		feedBackbData.setContactNo(cursor.getString(cursor.getColumnIndex("CONTACTNO")));
		feedBackbData.setFbType(cursor.getString(cursor.getColumnIndex("FB_TYPE")));
		feedBackbData.setFbStatus(cursor.getString(cursor.getColumnIndex("FB_STATUS")));
		feedBackbData.setCreatedTime(cursor.getLong(cursor.getColumnIndex("CREATED_TIME")));
		feedBackbData.setFeedbackReply(cursor.getString(cursor.getColumnIndex("FEEDBACK_REPLY")));
		feedBackbData.setLastModifiedTime(cursor.getLong(cursor.getColumnIndex("LAST_MODIFIED_TIME")));
		feedBackbData.setRating(cursor.getString(cursor.getColumnIndex("RATING")));
		return feedBackbData;
	}
}
