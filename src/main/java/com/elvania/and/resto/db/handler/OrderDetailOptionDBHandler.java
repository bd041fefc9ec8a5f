/*
 * Stores the options chosen for each order line item in ORDER_DETAIL_OPTION_MASTER, linking a
 * detail row by ORDER_DETAIL_ID to a MENU_OPTION_ID with its text and price. As in the detail
 * handler, the table comes from TABLE_DDL, onUpgrade adds PRICE to older databases, and writes go
 * through createRecord or RestaurantAppDataBase.getDatabase(). Reads pass each row through
 * getOrderDetailOptionObject and return one object, a list, a map grouped by option id, or a
 * yes/no.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.resto.db.RestaurantAppDataBase;
import com.elvania.and.resto.vo.OrderDetailOptionData;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderDetailOptionDBHandler extends CommonDBHandler {
  
	public static final String TABLE_NAME = "ORDER_DETAIL_OPTION_MASTER";
	private static final String TABLE_DDL = "CREATE TABLE "+TABLE_NAME+" (" +
  		      "_id 		INTEGER PRIMARY KEY AUTOINCREMENT," +
  		      "ORDER_DETAIL_OPTION_ID 	INTEGER," +
  		      "ORDER_DETAIL_ID 			INTEGER," +
  		      "MENU_OPTION_ID 			INTEGER," +
			  "PRICE 					FLOAT," +
  		      "MENU_OPTION 				TEXT)";

	public OrderDetailOptionDBHandler(Context context) {
		super(context);
	}
	
	@Override
	public void onCreate(SQLiteDatabase sqlitedatabase) {
		sqlitedatabase.execSQL(TABLE_DDL);		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// PRICE is already in TABLE_DDL, so only databases created below version 101 need this
		// ALTER.
		if(oldVersion<101){
			updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE FLOAT");
		}
	}

	/**
	 * Unlike createOrderDetailRecord, the result of createRecord is dropped, so callers get no id
	 * back.
	 */
	public void createOrderDetailOptionRecord(OrderDetailOptionData orderDetailOptionData){
		ContentValues contentValues = new ContentValues();
		contentValues.put("ORDER_DETAIL_OPTION_ID", orderDetailOptionData.getOrderDetailOptionId());
		contentValues.put("ORDER_DETAIL_ID", orderDetailOptionData.getOrderDetailId());
		contentValues.put("MENU_OPTION_ID", orderDetailOptionData.getMenuOptionId());
		contentValues.put("MENU_OPTION", orderDetailOptionData.getMenuOption());
		contentValues.put("PRICE", orderDetailOptionData.getPrice());
		createRecord(TABLE_NAME, contentValues);
	}
	
	/**
	 * Pass getMenuDesc as true only for a cursor that holds OPTION_DESC, which only the join
	 * branch of getOrderDetailOptionList selects.
	 */
	private OrderDetailOptionData getOrderDetailOptionObject(Cursor cursor, boolean getMenuDesc) {
		OrderDetailOptionData orderDetailOptionData =  new OrderDetailOptionData();
		orderDetailOptionData.setAppOrderDetailOptionId(cursor.getInt(cursor.getColumnIndex("_id")));
		orderDetailOptionData.setOrderDetailOptionId(cursor.getInt(cursor.getColumnIndex("ORDER_DETAIL_OPTION_ID")));
		orderDetailOptionData.setOrderDetailId(cursor.getInt(cursor.getColumnIndex("ORDER_DETAIL_ID")));
		orderDetailOptionData.setMenuOptionId(cursor.getInt(cursor.getColumnIndex("MENU_OPTION_ID")));
		orderDetailOptionData.setMenuOption(cursor.getString(cursor.getColumnIndex("MENU_OPTION")));
		orderDetailOptionData.setPrice(cursor.getFloat(cursor.getColumnIndex("PRICE")));
		
		if(getMenuDesc){
			orderDetailOptionData.setMenuOptionDesc(cursor.getString(cursor.getColumnIndex("OPTION_DESC")));
		}
		
		return orderDetailOptionData;			
	}

	/**
	 * Returns null when nothing matches. With includeMenuDesc, the inner join also drops options
	 * whose MENU_OPTION_ID has no MENUITEM_OPTION_MASTER row, so the two modes can return
	 * different counts.
	 */
	public ArrayList<OrderDetailOptionData> getOrderDetailOptionList(int orderDetailId, boolean includeMenuDesc) {
		Cursor cursor = null;
		ArrayList<OrderDetailOptionData> listOrderDetailOption = null;
		
		try{
			String strSQL = null;
			if(!includeMenuDesc){
				strSQL = "SELECT * FROM "+TABLE_NAME+" WHERE ORDER_DETAIL_ID="+orderDetailId;	
				strSQL += " ORDER BY MENU_OPTION_ID ASC";
			}else{
				strSQL = "SELECT MO.OPTION_DESC,OD.* FROM "+ TABLE_NAME + " OD INNER JOIN MENUITEM_OPTION_MASTER MO ON OD.MENU_OPTION_ID=MO.MENU_OPTION_ID WHERE OD.ORDER_DETAIL_ID="+orderDetailId;	
				strSQL += " ORDER BY OD.MENU_OPTION_ID ASC";
			}
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(strSQL, null);
		
			if(cursor.moveToFirst()){	
				listOrderDetailOption = new ArrayList<OrderDetailOptionData>();
				do{	
					listOrderDetailOption.add(getOrderDetailOptionObject(cursor, includeMenuDesc));
				}while (cursor.moveToNext());
			}
		}finally{
			releaseResoruces(cursor);
		}
		
		return listOrderDetailOption;
	}

	
	/**
	 * Returns an empty map, not null, when the detail has no options.
	 */
	public HashMap<Integer,ArrayList<OrderDetailOptionData>> getOrderDetailOptionListMap(int orderDetailId) {
		Cursor cursor = null;
		HashMap<Integer,ArrayList<OrderDetailOptionData>> orderDetailOptionMap = new HashMap<Integer,ArrayList<OrderDetailOptionData>>();
		
		try{
			String strSQL = null;
			strSQL = "SELECT * FROM "+TABLE_NAME+" WHERE ORDER_DETAIL_ID="+orderDetailId;	
			// The grouping below relies on this sort keeping equal MENU_OPTION_IDs next to each
			// other.
			strSQL += " ORDER BY MENU_OPTION_ID ASC";
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(strSQL, null);
		
			if(cursor.moveToFirst()){	
				
				// -1 means no group has started yet, so the first row never stores an empty list.
				int lastMenuOptionId=-1;
				OrderDetailOptionData detailOptionData=null;
				ArrayList<OrderDetailOptionData> listOrderDetails=new ArrayList<OrderDetailOptionData>();					
				
				do{	
					detailOptionData = getOrderDetailOptionObject(cursor, false);
					// A change of option id closes the previous group. For ids 4, 4 and 9 on rows
					// a, b and c: a and b build [a,b] under 4; c differs, so 4→[a,b] is stored and
					// [c] starts; after the loop 9→[c] is stored.
					if(lastMenuOptionId != detailOptionData.getMenuOptionId() && lastMenuOptionId != -1){
						orderDetailOptionMap.put(lastMenuOptionId, listOrderDetails);	//capture the record before last one
						//At this point LastOptionId is holding the key for previous one and listOption has option for last one
						listOrderDetails = new ArrayList<OrderDetailOptionData>();		//Create new list of options. 
					}
					listOrderDetails.add(detailOptionData);
					lastMenuOptionId = detailOptionData.getMenuOptionId();
				}while (cursor.moveToNext());

				//Save the last one
				orderDetailOptionMap.put(detailOptionData.getMenuOptionId(), listOrderDetails);
			}
		}finally{
			releaseResoruces(cursor);
		}
		
		return orderDetailOptionMap;
	}

	
	
	/**
	 * Matches ORDER_DETAIL_OPTION_ID, not the local _id used by update and delete; returns the
	 * first match or null.
	 */
	public OrderDetailOptionData getOrderDetailOptionData(int orderDetailOptionId) {
		Cursor cursor = null;
		OrderDetailOptionData orderDetailOptionData=null;
		
		try{
			String strSQL = "SELECT * FROM "+TABLE_NAME+" WHERE ORDER_DETAIL_OPTION_ID="+orderDetailOptionId;	
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(strSQL, null);
		
			if(cursor.moveToFirst()){	
				orderDetailOptionData = getOrderDetailOptionObject(cursor, false);
			}
		}finally{
			releaseResoruces(cursor);
		}
		return orderDetailOptionData;
	}

	
	/**
	 * A positive orderDetailId deletes every option of that detail and ignores
	 * orderDetailOptionAppId; otherwise only the row with that local _id is deleted.
	 */
	public void deleteOrderDetailOptionData(int orderDetailId, int orderDetailOptionAppId) {
		String strWhereClause;
		
		if(orderDetailId > 0){
		  strWhereClause = "ORDER_DETAIL_ID="+orderDetailId;
		}else{
		  strWhereClause = "_id="+orderDetailOptionAppId;
		}
		
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, strWhereClause, null);
	}

	/**
	 * Matches on the local _id and leaves ORDER_DETAIL_ID and ORDER_DETAIL_OPTION_ID unchanged.
	 */
	public void updateOrderDetailOptionData(OrderDetailOptionData orderDetailOptionData) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("MENU_OPTION_ID", orderDetailOptionData.getMenuOptionId());
		contentValues.put("MENU_OPTION", orderDetailOptionData.getMenuOption());
		contentValues.put("PRICE", orderDetailOptionData.getPrice());
		
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, contentValues, "_id="+orderDetailOptionData.getAppOrderDetailOptionId(), null);
	}


	
	/**
	 * Checks the table with no join, so options without a MENUITEM_OPTION_MASTER row still count
	 * here, unlike the listing with descriptions.
	 */
	public boolean isOrderDetailOptionsAvailable(int orderDetailId) {
		Cursor cursor = null;
		boolean isAvailable=false;
		try{
			String strSQL = "SELECT * FROM "+TABLE_NAME+" WHERE ORDER_DETAIL_ID="+orderDetailId;
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(strSQL, null);
			isAvailable = cursor.moveToFirst();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return isAvailable;
	}

	

}
