/*
 * Stores and queries order line items in the ORDER_DETAIL_MASTER SQLite table, one row per menu
 * item on an order, with quantity, price, price label, notes, loyalty amount and a closed-deal
 * flag. The schema comes from TABLE_DDL, and onUpgrade adds columns to older databases through the
 * CommonDBHandler base. Writes go through createRecord or the shared database from
 * RestaurantAppDataBase.getDatabase(), and reads map rows back to OrderDetailData in
 * getOrderDetailDataObj. Each row has a local AUTOINCREMENT _id and a separate ORDER_DETAIL_ID;
 * update and single-row delete match on _id.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.resto.db.RestaurantAppDataBase;
import com.elvania.and.resto.vo.OrderDetailData;
import com.elvania.common.util.AppUtil;

import java.util.ArrayList;

public class OrderDetailDBHandler extends CommonDBHandler {
  
	/**
	 * The join in getOrderDetailListMap spells this table name out literally, so renaming it means
	 * changing both places.
	 */
	public static final String TABLE_NAME = "ORDER_DETAIL_MASTER";
  /**
   * Holds every column that onUpgrade adds, so a fresh database never runs the ALTER statements;
   * CLOSED_DEAL_MENU becomes 'N' when an insert omits it.
   */
  private static final String TABLE_DDL = "CREATE TABLE "+TABLE_NAME+" (" +
  		      "_id 		 INTEGER PRIMARY KEY AUTOINCREMENT," +
  		      "ORDER_DETAIL_ID 			INTEGER," +
  		      "ORDER_ID 				INTEGER," +
  		      "MENU_ID 					INTEGER," +
  		      "MENU_QUANTITY 			FLOAT," +
  		      "PRICE 					FLOAT," +
  		      "LOYALTY_AMOUNT_APPLIED 	FLOAT," +		//This is used for Loyalty points applied on order.
  		      "ORDER_NOTES  			TEXT," +
  		      "CLOSED_DEAL_MENU		    TEXT DEFAULT 'N'," +		//Yes/No if Menu item was added part of closed deal
  		      "PRICE_LABEL 				TEXT)";

	public OrderDetailDBHandler(Context context) {
		super(context);
	}
	
	@Override
	public void onCreate(SQLiteDatabase sqlitedatabase) {
	  sqlitedatabase.execSQL(TABLE_DDL);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The version checks are independent: a database at version 90 runs all three ALTERs,
		// while one at 110 runs only the CLOSED_DEAL_MENU one.
		if(oldVersion<100){
			updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN LOYALTY_AMOUNT_APPLIED FLOAT");
			updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN ORDER_NOTES TEXT");
		}
		if(oldVersion<127){
			updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN CLOSED_DEAL_MENU TEXT DEFAULT 'N'");
		}
	}
	
	/**
	 * Copies every column except _id, which SQLite assigns, and returns createRecord's long result
	 * narrowed to int.
	 */
	public int createOrderDetailRecord(OrderDetailData orderDetailData){
		ContentValues contentValues = new ContentValues();
		contentValues.put("ORDER_DETAIL_ID", orderDetailData.getOrderDetailId());
		contentValues.put("ORDER_ID", orderDetailData.getOrderId());
		contentValues.put("MENU_ID", orderDetailData.getMenuId());
		contentValues.put("MENU_QUANTITY", orderDetailData.getMenuQuantity());
		contentValues.put("PRICE", orderDetailData.getPrice());
		contentValues.put("PRICE_LABEL", orderDetailData.getPriceLabel());
		contentValues.put("LOYALTY_AMOUNT_APPLIED", orderDetailData.getLoyaltiAmtApplied());
		contentValues.put("ORDER_NOTES", orderDetailData.getOrderNotes());
		contentValues.put("CLOSED_DEAL_MENU", orderDetailData.getClosedDealMenu());
		
		long menuId  = createRecord(TABLE_NAME, contentValues);
		return (int)menuId;
	}

	/**
	 * Returns the first row of getOrderDetailList, or null if none; there is no ORDER BY, so with
	 * several matches the pick is whatever SQLite yields first.
	 */
	public OrderDetailData getOrderDetails(int appOrderId, int menuId, String priceLabel) {
		ArrayList<OrderDetailData> list = getOrderDetailList( appOrderId,  menuId, priceLabel);
		OrderDetailData data=null;
        if(list != null && list.size()>0){
        	data = list.get(0);
        }
		return data;
	}
	
	public ArrayList<OrderDetailData> getOrderDetailList(int appOrderId, int menuId, String priceLabel) {
		ArrayList<OrderDetailData> listOrderDetails = null;
		Cursor cursor = null;
		
		try{
			// The constant 1=1 lets each optional filter start with AND. Ids of zero or less and
			// blank labels add no filter, so (5, 0, "Large") gives "WHERE 1=1 AND ORDER_ID=5 AND
			// PRICE_LABEL=?" and (0, 0, null) returns the whole table.
			String strSQL = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1";	
			String[] queryArgs = null;
			if(appOrderId>0){
				strSQL += " AND ORDER_ID="+appOrderId;
			}
			if(menuId>0){
				strSQL += " AND MENU_ID="+menuId;
			}
			if(!AppUtil.isBlank(priceLabel)){
				// Only the label is bound as a parameter; queryArgs stays null when no placeholder
				// was added.
				strSQL += " AND PRICE_LABEL=?";
				queryArgs = new String[]{priceLabel};
			}
			
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(strSQL, queryArgs);
			
			// Returns null, not an empty list, when nothing matches.
			if(cursor.moveToFirst()){
				listOrderDetails = new ArrayList<OrderDetailData>();
				do{	
					listOrderDetails.add(getOrderDetailDataObj(cursor));
				}while (cursor.moveToNext());
			}
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return listOrderDetails;
	}
	
	/**
	 * Unlike getOrderDetailList, this returns an empty list when nothing matches, and the inner
	 * join drops items whose MENU_ID has no MENUITEM_MASTER row; results come back in _id order.
	 */
	public ArrayList<OrderDetailData> getOrderDetailListMap(int appOrderId) {
		ArrayList<OrderDetailData> listOrderDetails = new ArrayList<OrderDetailData>();
		Cursor cursor = null;
		try{
			String strSQL = "SELECT M.SHORT_DESC,OD.* FROM MENUITEM_MASTER M INNER JOIN ORDER_DETAIL_MASTER OD ON M.MENU_ID=OD.MENU_ID WHERE OD.ORDER_ID="+appOrderId;
			strSQL += " ORDER BY OD._id ASC";	
			
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(strSQL, null);
			
			if(cursor.moveToFirst()){
				do{	
					OrderDetailData orderDetailData = getOrderDetailDataObj(cursor);
					// getOrderDetailDataObj does not map SHORT_DESC, so it is read here from the
					// join's extra column.
					orderDetailData.setItemName(cursor.getString(cursor.getColumnIndex("SHORT_DESC")));
					listOrderDetails.add(orderDetailData);
				}while (cursor.moveToNext());
			}
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return listOrderDetails;
	}

	
	/**
	 * With an id of zero or less no filter is added, so the first row of the whole table is
	 * returned; null if no row matches.
	 */
	public OrderDetailData getOrderDetailData(int appOrderDetailId) {
		Cursor cursor = null;
		OrderDetailData data=null;
		
		try{
			String strSQL = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1";	
			if(appOrderDetailId>0){
				strSQL += " AND _id="+appOrderDetailId;
			}
	
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(strSQL, null);
		
			if(cursor.moveToFirst()){	
				data = getOrderDetailDataObj(cursor);
			}
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return data;
	}
	
	/**
	 * Rewrites quantity, notes and the closed-deal flag, plus the price only when calculatedPrice
	 * is above zero, so passing 0 keeps the stored price. Returns the number of rows changed, 0 if
	 * the _id is absent.
	 */
	public int updateOrderDetail(OrderDetailData orderDetailData, float calculatedPrice) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("MENU_QUANTITY", orderDetailData.getMenuQuantity());
		contentValues.put("ORDER_NOTES", orderDetailData.getOrderNotes());
		contentValues.put("CLOSED_DEAL_MENU", orderDetailData.getClosedDealMenu());
		
		if(calculatedPrice>0){
			contentValues.put("PRICE", calculatedPrice);
		}
		String strWhereClause = "_id="+orderDetailData.getAppOrderDetailId();
		int updated = RestaurantAppDataBase.getDatabase().update(TABLE_NAME, contentValues, strWhereClause, null);
		return updated;
	}
	
	/**
	 * Matches the local _id, not ORDER_DETAIL_ID; option rows are left alone.
	 */
	public void deleteOrderDetailData(int appDetailsId) {
		//delete a single order detail record
		String strWhereClause = "_id="+appDetailsId;
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, strWhereClause, null);
	}

	public void deleteAllOrderDetails(int appOrderId) {
		//delete all the order details for given order
		String strWhereClause = "ORDER_ID="+appOrderId;
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, strWhereClause, null);
	}
	
	public boolean isOrderDetailAvailable(int appOrderId) {
		//Find any record for given order id whose menu item exists in MENUITEM_MASTER.
		Cursor cursor = null;
		boolean isAvailable=false;
		try{
			String strSQL = "SELECT * FROM " +OrderDetailDBHandler.TABLE_NAME+ " OD INNER JOIN MENUITEM_MASTER M ON " +
					"OD.MENU_ID=M.MENU_ID WHERE ORDER_ID="+appOrderId;
			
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

	/**
	 * _id is the primary key, so this equals the row count for the order, the same figure
	 * getOrderDetailCount gives.
	 */
	public int getMenuCount(int appOrderId) {
		Cursor cursor = null;
		int count=0;
		try{
			String strSQL = "SELECT count(DISTINCT _id) FROM " +OrderDetailDBHandler.TABLE_NAME+" WHERE ORDER_ID="+appOrderId;
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(strSQL, null);
			if(cursor.moveToFirst()){
				count = cursor.getInt(0);
			}
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Loads every row of the order and uses the cursor's getCount; an order with no rows yields 0.
	 */
	public int getOrderDetailCount(int appOrderId) {
		Cursor cursor = null;
		int count=0;
		try{
			String strSQL = "SELECT * FROM " +OrderDetailDBHandler.TABLE_NAME+" WHERE ORDER_ID="+appOrderId;
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(strSQL, null);
			if(cursor.moveToFirst()){
				count = cursor.getCount();
			}
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return count;
	}
	
	/**
	 * Joins the order's distinct MENU_IDs with commas: rows for menus 3, 7 and 3 give "3,7" in
	 * SQLite's return order.
	 */
	public String getMenuIds4Order(int appOrderId) {
		Cursor cursor = null;
		StringBuilder sb=null;
		try{
			String strSQL = "SELECT DISTINCT MENU_ID FROM " +OrderDetailDBHandler.TABLE_NAME+" WHERE ORDER_ID="+appOrderId;
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(strSQL, null);
			if(cursor.moveToFirst()){
				do{
					// Starting the builder with the first id keeps a leading comma out.
					if(sb==null)
						sb= new StringBuilder().append(cursor.getInt(0));
					else{
						sb=sb.append(",").append(cursor.getInt(0));
					}
				}while (cursor.moveToNext());
			}
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return sb.toString();
	}

	/**
	 * Reads by column name, so it works for SELECT * and for joins that put extra columns before
	 * OD.*; the cursor must contain every column read here.
	 */
	private OrderDetailData getOrderDetailDataObj(Cursor cursor) {
		OrderDetailData orderDetailData = new OrderDetailData();
		orderDetailData.setAppOrderDetailId(cursor.getInt(cursor.getColumnIndex("_id")));
		orderDetailData.setOrderDetailId(cursor.getInt(cursor.getColumnIndex("ORDER_DETAIL_ID")));
		orderDetailData.setOrderId(cursor.getInt(cursor.getColumnIndex("ORDER_ID")));
		orderDetailData.setMenuId(cursor.getInt(cursor.getColumnIndex("MENU_ID")));
		orderDetailData.setMenuQuantity(cursor.getFloat(cursor.getColumnIndex("MENU_QUANTITY")));
		orderDetailData.setPrice(cursor.getFloat(cursor.getColumnIndex("PRICE")));
		orderDetailData.setPriceLabel(cursor.getString(cursor.getColumnIndex("PRICE_LABEL")));
		orderDetailData.setLoyaltiAmtApplied(cursor.getFloat(cursor.getColumnIndex("LOYALTY_AMOUNT_APPLIED")));
		orderDetailData.setOrderNotes(cursor.getString(cursor.getColumnIndex("ORDER_NOTES")));
		orderDetailData.setClosedDealMenu(cursor.getString(cursor.getColumnIndex("CLOSED_DEAL_MENU")));
		return orderDetailData;
	}

}
