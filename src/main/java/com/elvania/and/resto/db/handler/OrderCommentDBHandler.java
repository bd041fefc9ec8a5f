/*
 * Stores comments attached to orders in ORDER_COMMENT_MASTER and converts them to and from
 * OrderCommentData. Each row carries a local _id and an ORDER_COMMENT_ID. A comment can be
 * inserted first and given its ORDER_COMMENT_ID later through updateOrderCommentId, which is keyed
 * by _id, while lookup, edit, existence and delete go by ORDER_COMMENT_ID. CREATED_TIME is stored
 * as epoch milliseconds and read back as a Date.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.resto.db.RestaurantAppDataBase;
import com.elvania.and.resto.vo.OrderCommentData;

import java.util.ArrayList;
import java.util.Date;

public class OrderCommentDBHandler extends CommonDBHandler {
	
	public static final String TABLE_NAME = "ORDER_COMMENT_MASTER";
	
	private static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME 
			+" (_id 			INTEGER PRIMARY KEY AUTOINCREMENT,"
			+"ORDER_COMMENT_ID 		INTEGER,"
			+"ORDER_ID 			INTEGER,"
			+"COMMENTS 			TEXT,"
			+"CREATED_TIME 		LONG,"
			+"CREATED_BY 		INTEGER,"
			+"COMMENT_FROM 		TEXT,"
			+"STATUS 			TEXT)";
	
	public OrderCommentDBHandler(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}

	/**
	 * The schema has not changed since it was created, so there is nothing to migrate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	/**
	 * getCreatedTime() must not be null, because its getTime() value is what gets stored. The
	 * method returns the value that createRecord produces for the insert.
	 */
	public int createNewOrderCommentRecord(OrderCommentData comment){
		ContentValues values = new ContentValues();
		values.put("ORDER_COMMENT_ID", comment.getOrderCommentId());
		values.put("ORDER_ID", comment.getOrderId());
		values.put("COMMENTS", comment.getComments());
		values.put("CREATED_TIME", comment.getCreatedTime().getTime());
		values.put("STATUS", comment.getStatus());
		values.put("CREATED_BY", comment.getCreatedBy());
		values.put("COMMENT_FROM", comment.getCommentFrom());
		return createRecord(TABLE_NAME, values);
	}
	
	/**
	 * Returns an empty list, never null, when the order has no comments. The query has no ORDER
	 * BY, so the order of the list is not fixed by the SQL.
	 */
	public ArrayList<OrderCommentData> getOrderCommentList(int orderId){
		Cursor cursor = null;
		ArrayList<OrderCommentData> comments = null;
		try{
			String selectSQL = "SELECT * FROM " + OrderCommentDBHandler.TABLE_NAME 
					+ " WHERE ORDER_ID="+orderId;
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(selectSQL, null);
			comments = new ArrayList<OrderCommentData>();
			if (cursor.moveToFirst()) {
				do{
					OrderCommentData comment = new OrderCommentData();
					// The local _id is copied into the object so a caller can later pass it to
					// updateOrderCommentId.
					comment.setAppOrderCommentId(cursor.getInt(cursor.getColumnIndex("_id")));
					comment.setOrderCommentId(cursor.getInt(cursor.getColumnIndex("ORDER_COMMENT_ID")));
					comment.setOrderId(cursor.getInt(cursor.getColumnIndex("ORDER_ID")));
					comment.setComments(cursor.getString(cursor.getColumnIndex("COMMENTS")));
					comment.setCreatedTime(new Date(cursor.getLong(cursor.getColumnIndex("CREATED_TIME"))));
					comment.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));
					comment.setCreatedBy(cursor.getInt(cursor.getColumnIndex("CREATED_BY")));
					comment.setCommentFrom(cursor.getString(cursor.getColumnIndex("COMMENT_FROM")));
					comments.add(comment);
				}while (cursor.moveToNext());
			}
    	}finally{
    		if (cursor != null)
    			cursor.close();
    	}
    	return comments;
	}
	
	/**
	 * Returns null when no row matches. If several rows share the id, only the first is read.
	 */
	public OrderCommentData getOrderCommentData(int orderCommentId){
		Cursor cursor = null;
		OrderCommentData comment = null;
		try{
			String selectSQL = "SELECT * FROM " + OrderCommentDBHandler.TABLE_NAME 
					+ " WHERE ORDER_COMMENT_ID="+orderCommentId;
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(selectSQL, null);
			if (cursor.moveToFirst()) {
				comment = new OrderCommentData();
				comment.setAppOrderCommentId(cursor.getInt(cursor.getColumnIndex("_id")));
				comment.setOrderCommentId(cursor.getInt(cursor.getColumnIndex("ORDER_COMMENT_ID")));
				comment.setOrderId(cursor.getInt(cursor.getColumnIndex("ORDER_ID")));
				comment.setComments(cursor.getString(cursor.getColumnIndex("COMMENTS")));
				comment.setCreatedTime(new Date(cursor.getLong(cursor.getColumnIndex("CREATED_TIME"))));
				comment.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));
				comment.setCreatedBy(cursor.getInt(cursor.getColumnIndex("CREATED_BY")));
				comment.setCommentFrom(cursor.getString(cursor.getColumnIndex("COMMENT_FROM")));
			}
    	}finally{
    		if (cursor != null)
    			cursor.close();
    	}
    	return comment;
	}
	
	/**
	 * Keyed by the local _id, so it can set ORDER_COMMENT_ID on a row that was inserted before
	 * that id was known.
	 */
	public void updateOrderCommentId(int appCommentiId, int orderCommentId){
		ContentValues values = new ContentValues();
		values.put("ORDER_COMMENT_ID", orderCommentId);
		String whereClause = "_id="+appCommentiId;
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, whereClause, null);
	}
	
	/**
	 * Only COMMENTS is changed, and every row with the comment's ORDER_COMMENT_ID is updated.
	 */
	public void updateOrderComment(OrderCommentData comment){
		ContentValues values = new ContentValues();
		values.put("COMMENTS", comment.getComments());
		String whereClause = "ORDER_COMMENT_ID="+comment.getOrderCommentId();
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, whereClause, null);
	}
	
	public void deleteOrderComment(int orderCommentId){
		String whereClause = null;
		// A non-positive id leaves whereClause null, and SQLiteDatabase.delete with a null where
		// clause removes every row of the table.
		if(orderCommentId > 0)
			whereClause = "ORDER_COMMENT_ID="+orderCommentId;
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, whereClause, null);
	}
	
	public boolean isCommentDataAvailable(int orderCommentId) {
		Cursor cursor = null;
		boolean found = false;
		try{
			String selectSQL = "SELECT * FROM " + OrderCommentDBHandler.TABLE_NAME 
					+ " WHERE ORDER_COMMENT_ID="+orderCommentId;
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(selectSQL, null);
			// True when at least one row carries this ORDER_COMMENT_ID.
			found = cursor.moveToFirst();
    	}finally{
    		if(cursor != null)
    			cursor.close();
    	}
    	return found;
	}
	
}
