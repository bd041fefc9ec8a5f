/*
 * Keeps one row per order in ORDER_MASTER. The queries and updates go through the shared
 * RestaurantAppDataBase.getDatabase(); onCreate and onUpgrade use the database they are handed.
 * The query methods start from a base WHERE clause, append optional filters with bound arguments,
 * and turn each row into an OrderData through getOrderDataObject. Each update method fills a
 * ContentValues with a few columns and passes it to one of two private updateOrder overloads: one
 * keyed by the app order id, the other by the app id when it is positive and otherwise by the
 * server id. resetOrderOnFailure sets an order back to in progress (OIP).
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.resto.db.RestaurantAppDataBase;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.common.util.AppUtil;

import java.util.ArrayList;

public class OrderDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "ORDER_MASTER";
	
	//_id is the app order id (ORDER_DETAIL_MASTER.ORDER_ID), ORDER_ID the server order id (0 until placed)
	private static final String TABLE_COLUMNS = " (" +
			"_id 						INTEGER PRIMARY KEY AUTOINCREMENT," +
			"ORDER_ID 					INTEGER," +
			"DISPLAY_ORDER_ID 			INTEGER," +
			"RESTAURANT_ID 				INTEGER," +
			"CUSTOMER_ID 				INTEGER," +
			"ORDER_STATUS 				TEXT," +		//OIP, OP, NP, OPR, ORD, PFD, OD, OCL
			"ORDER_DATE 				LONG," +
			"CREATED_TIME 				LONG," +
			"EXP_DELIVERY 				LONG," +
			"ASAP_FLAG 					TEXT," +
			"DELAY_TIME_IN_MIN 			INTEGER," +
			"ORDER_TYPE 				TEXT," +
			"DELIVERY_TYPE 				TEXT," +		//D dine-in, T carry-out, H delivery
			"DELIVERY_ADDRESS_ID 		INTEGER," +
			"DELIVERY_CHARGES 			FLOAT," +
			"TOTAL_AMOUNT 				FLOAT," +
			"TAX_AMOUNT 				FLOAT," +
			"TIP_AMOUNT 				FLOAT," +
			"TIP_IN_CASH 				TEXT," +
			"DISCOUNT_AMOUNT 			FLOAT," +
			"APPLIED_COUPON_ID 			INTEGER," +
			"LOYALTY_AMOUNT_APPLIED 	FLOAT," +
			"LOYALTY_POINT_CONSUMED 	INTEGER," +
			"CREDIT_APPLIED 			FLOAT," +
			"CARD_CONV_CHARGES 			FLOAT," +
			"COMMENTS 					TEXT," +
			"USER_NOTE 					TEXT," +
			"FR_CODE 					TEXT," +
			"FR_COMMENT 				TEXT," +
			"FR_TITLE 					TEXT," +
			"FAVOURITE_ORDER 			TEXT," +
			"FAVOURITE_ORDER_TAG 		TEXT," +
			"PAYMENT_STATUS 			TEXT," +
			"PAYMENT_COMMENT 			TEXT," +
			"PAYMENT_TRANSACTION_NO 	TEXT," +
			"REFUND_STATUS 				TEXT," +
			"REFUND_COMMENTS 			TEXT," +
			"REFUND_TRANSACTION_NO 		TEXT)";
	
	/**
	 * The plain CREATE TABLE used by onCreate, which runs only on a database that has no tables
	 * yet.
	 */
	private static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + TABLE_COLUMNS;
	
	public OrderDBHandler(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// IF NOT EXISTS leaves an existing ORDER_MASTER and its rows untouched and only creates
		// the table where it is missing.
		updradeDB(db, "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + TABLE_COLUMNS);
	}
	
	/**
	 * _id is left out so AUTOINCREMENT assigns it; the int returned is whatever createRecord
	 * returns for this insert.
	 */
	public int createOrderRecord(OrderData orderData) {
		ContentValues values = new ContentValues();
		values.put("ORDER_ID", orderData.getOrderId());
		values.put("DISPLAY_ORDER_ID", orderData.getDisplayOrderId());
		values.put("RESTAURANT_ID", orderData.getRestaurantId());
		values.put("CUSTOMER_ID", orderData.getCustomerId());
		values.put("ORDER_STATUS", orderData.getOrderStatus());
		values.put("ORDER_DATE", orderData.getOrderDate());
		values.put("CREATED_TIME", orderData.getCreatedTime());
		values.put("EXP_DELIVERY", orderData.getExpDelivery());
		values.put("ASAP_FLAG", orderData.getAsapFlag());
		values.put("DELAY_TIME_IN_MIN", orderData.getDelayTimeInMin());
		values.put("ORDER_TYPE", orderData.getOrderType());
		values.put("DELIVERY_TYPE", orderData.getDeliveryType());
		values.put("DELIVERY_ADDRESS_ID", orderData.getDeliveryAddressId());
		values.put("DELIVERY_CHARGES", orderData.getDeliveryCharges());
		values.put("TOTAL_AMOUNT", orderData.getTotalAmount());
		values.put("TAX_AMOUNT", orderData.getTaxAmount());
		values.put("TIP_AMOUNT", orderData.getTipAmount());
		values.put("TIP_IN_CASH", orderData.getTipInCash());
		values.put("DISCOUNT_AMOUNT", orderData.getDiscountAmt());
		values.put("APPLIED_COUPON_ID", orderData.getAppliedCouponId());
		values.put("LOYALTY_AMOUNT_APPLIED", orderData.getLoyaltiAmtApplied());
		values.put("LOYALTY_POINT_CONSUMED", orderData.getLoyaltyPointConsumed());
		values.put("CREDIT_APPLIED", orderData.getCreditApplied());
		values.put("CARD_CONV_CHARGES", orderData.getCardConvCharges());
		values.put("COMMENTS", orderData.getComments());
		values.put("USER_NOTE", orderData.getUserNote());
		values.put("FR_CODE", orderData.getFrCode());
		values.put("FR_COMMENT", orderData.getFrComment());
		values.put("FR_TITLE", orderData.getFrTitle());
		values.put("FAVOURITE_ORDER", orderData.getFavouriteOrder());
		values.put("FAVOURITE_ORDER_TAG", orderData.getFavouriteOrderTag());
		values.put("PAYMENT_STATUS", orderData.getPaymentStatus());
		values.put("PAYMENT_COMMENT", orderData.getPaymentComment());
		values.put("PAYMENT_TRANSACTION_NO", orderData.getPaymentTransactionNo());
		values.put("REFUND_STATUS", orderData.getRefundStatus());
		values.put("REFUND_COMMENTS", orderData.getRefundComments());
		values.put("REFUND_TRANSACTION_NO", orderData.getRefundTransactionNo());
		return createRecord(TABLE_NAME, values);
	}
	
	/**
	 * The app id wins when it is positive; otherwise the server id is used. When both are 0 or
	 * less, nothing is deleted. For example, (1234, 0) deletes the rows whose ORDER_ID is 1234.
	 */
	public void deleteOrderData(int serverOrderId, int appOrderId) {
		if(appOrderId > 0) {
			RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, "_id=?", new String[]{String.valueOf(appOrderId)});
		} else if(serverOrderId > 0) {
			RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, "ORDER_ID=?", new String[]{String.valueOf(serverOrderId)});
		}
	}
	
	/**
	 * Each filter applies only when given: ids >0, status not blank, isFavouriteOrders true.
	 * Returns the latest matching order or null.
	 */
	public OrderData getOrderData(int appOrderId, String orderStatus, int serverOrderId, boolean isFavouriteOrders, int restaurantId) {
		Cursor cursor = null;
		OrderData orderData = null;
		try{
			ArrayList<String> args = new ArrayList<String>();
			// "1=1" lets every optional filter start with " AND". For example, (0, "OP", 0, false,
			// 5) builds "WHERE 1=1 AND ORDER_STATUS=? AND RESTAURANT_ID=? ORDER BY _id DESC" with
			// the args ["OP", "5"].
			String strSQL = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1";
			if(appOrderId > 0) {
				strSQL += " AND _id=?";
				// Arguments are appended in the same order as their placeholders; the two must
				// stay in step when filters are added or moved.
				args.add(String.valueOf(appOrderId));
			}
			if(!AppUtil.isBlank(orderStatus)) {
				strSQL += " AND ORDER_STATUS=?";
				args.add(orderStatus);
			}
			if(serverOrderId > 0) {
				strSQL += " AND ORDER_ID=?";
				args.add(String.valueOf(serverOrderId));
			}
			if(isFavouriteOrders) {
				// A fixed literal, so no argument is added for it.
				strSQL += " AND FAVOURITE_ORDER='Y'";
			}
			if(restaurantId > 0) {
				strSQL += " AND RESTAURANT_ID=?";
				args.add(String.valueOf(restaurantId));
			}
			// The highest _id is the order created most recently on this device, so the
			// moveToFirst below picks the newest match.
			strSQL += " ORDER BY _id DESC";
			
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(strSQL, args.toArray(new String[0]));
			if(cursor.moveToFirst()) {
				orderData = getOrderDataObject(cursor);
			}
		}finally{
			// The cursor is released on both the normal and the exception path.
			releaseResoruces(cursor);
		}
		return orderData;
	}
	
	/**
	 * restId 0 = all restaurants. isReceipt: only orders placed with the server (not in cart, not
	 * failed, not cancelled). isExcludeActiveOrder: leaves out the in-progress (OIP) order.
	 * isFavouriteOrders: only orders marked favourite. Latest first.
	 */
	public ArrayList<OrderData> getOrderList(int restId, boolean isReceipt, boolean isExcludeActiveOrder, boolean isFavouriteOrders) {
		ArrayList<OrderData> orderList = new ArrayList<OrderData>();
		Cursor cursor = null;
		try{
			ArrayList<String> args = new ArrayList<String>();
			String strSQL = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1";
			if(restId > 0) {
				strSQL += " AND RESTAURANT_ID=?";
				args.add(String.valueOf(restId));
			}
			if(isReceipt) {
				// ORDER_ID>0 drops orders the server never assigned an id to. Combined with
				// isExcludeActiveOrder, the OIP test below repeats what this clause already
				// excludes.
				strSQL += " AND ORDER_ID>0 AND ORDER_STATUS NOT IN ('OIP','NP','OCL')";
			}
			if(isExcludeActiveOrder) {
				strSQL += " AND ORDER_STATUS<>'OIP'";
			}
			if(isFavouriteOrders) {
				strSQL += " AND FAVOURITE_ORDER='Y'";
			}
			// Orders with the same ORDER_DATE are listed by _id, newest local row first.
			strSQL += " ORDER BY ORDER_DATE DESC, _id DESC";
			
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(strSQL, args.toArray(new String[0]));
			if(cursor.moveToFirst()) {
				do{
					orderList.add(getOrderDataObject(cursor));
				}while(cursor.moveToNext());
			}
		}finally{
			releaseResoruces(cursor);
		}
		return orderList;
	}
	
	/**
	 * Orders placed and not yet ready (OP, OPR): they are shown as wait-time banners.
	 */
	public ArrayList<OrderData> getOrderList4Banners(int restId) {
		ArrayList<OrderData> orderList = new ArrayList<OrderData>();
		Cursor cursor = null;
		try{
			ArrayList<String> args = new ArrayList<String>();
			// The status filter is always present, so optional filters can append " AND" without a
			// 1=1 placeholder.
			String strSQL = "SELECT * FROM " + TABLE_NAME + " WHERE ORDER_STATUS IN ('OP','OPR')";
			if(restId > 0) {
				strSQL += " AND RESTAURANT_ID=?";
				args.add(String.valueOf(restId));
			}
			// The soonest expected delivery comes first.
			strSQL += " ORDER BY EXP_DELIVERY ASC";
			
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(strSQL, args.toArray(new String[0]));
			if(cursor.moveToFirst()) {
				do{
					orderList.add(getOrderDataObject(cursor));
				}while(cursor.moveToNext());
			}
		}finally{
			releaseResoruces(cursor);
		}
		return orderList;
	}
	
	/**
	 * True when an order other than the in-progress (OIP) one exists; orderType null = any type.
	 */
	public boolean isOrdersAvailable(String orderType, int restId, boolean isFavouriteOrders) {
		Cursor cursor = null;
		boolean found = false;
		try{
			ArrayList<String> args = new ArrayList<String>();
			// Only existence matters, so the query selects just _id and, through LIMIT 1 below, at
			// most one row.
			String strSQL = "SELECT _id FROM " + TABLE_NAME + " WHERE ORDER_STATUS<>'OIP'";
			if(!AppUtil.isBlank(orderType)) {
				strSQL += " AND ORDER_TYPE=?";
				args.add(orderType);
			}
			if(restId > 0) {
				strSQL += " AND RESTAURANT_ID=?";
				args.add(String.valueOf(restId));
			}
			if(isFavouriteOrders) {
				strSQL += " AND FAVOURITE_ORDER='Y'";
			}
			strSQL += " LIMIT 1";
			
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(strSQL, args.toArray(new String[0]));
			// moveToFirst is true exactly when at least one row matched.
			found = cursor.moveToFirst();
		}finally{
			releaseResoruces(cursor);
		}
		return found;
	}
	
	/**
	 * Records the ids and the date the server returned, on the row found by the app order id; the
	 * update is not routed by server id because the server id is what is being written.
	 */
	public void updateOrderInfo(int serverOrderId, int appOrderId, int displayOrderId, long orderDate) {
		ContentValues values = new ContentValues();
		values.put("ORDER_ID", serverOrderId);
		values.put("DISPLAY_ORDER_ID", displayOrderId);
		values.put("ORDER_DATE", orderDate);
		updateOrder(appOrderId, values);
	}
	
	/**
	 * Keyed by the app order id when >0, else by the server order id.
	 */
	public void updateOrderStatus(int appOrderId, int serverOrderId, String status) {
		ContentValues values = new ContentValues();
		values.put("ORDER_STATUS", status);
		updateOrder(appOrderId, serverOrderId, values);
	}
	
	public void updatePaymentStatus(int appOrderId, String status, String comment, String transNo, float cardConvCharges) {
		ContentValues values = new ContentValues();
		values.put("PAYMENT_STATUS", status);
		values.put("PAYMENT_COMMENT", comment);
		values.put("PAYMENT_TRANSACTION_NO", transNo);
		values.put("CARD_CONV_CHARGES", cardConvCharges);
		updateOrder(appOrderId, values);
	}
	
	public void updateRefundStatus(int appOrderId, String status, String comments, String transNo) {
		ContentValues values = new ContentValues();
		values.put("REFUND_STATUS", status);
		values.put("REFUND_COMMENTS", comments);
		values.put("REFUND_TRANSACTION_NO", transNo);
		updateOrder(appOrderId, values);
	}
	
	public void updateFrDetails(int appOrderId, String frCode, String frComment, String frTitle) {
		ContentValues values = new ContentValues();
		values.put("FR_CODE", frCode);
		values.put("FR_COMMENT", frComment);
		values.put("FR_TITLE", frTitle);
		updateOrder(appOrderId, values);
	}
	
	public void updateFavouriteOrder(int appOrderId, String favouriteOrder, String favouriteOrderTag) {
		ContentValues values = new ContentValues();
		values.put("FAVOURITE_ORDER", favouriteOrder);
		values.put("FAVOURITE_ORDER_TAG", favouriteOrderTag);
		updateOrder(appOrderId, values);
	}
	
	public void updateUserNote(int serverOrderId, int appOrderId, String note) {
		ContentValues values = new ContentValues();
		values.put("USER_NOTE", note);
		// The parameters are server id first and app id second, the reverse of updateOrderStatus;
		// both go to the overload that prefers the app id.
		updateOrder(appOrderId, serverOrderId, values);
	}
	
	/**
	 * Returns null when no row has this _id, and also when the stored note is NULL.
	 */
	public String getUserNote(int appOrderId) {
		Cursor cursor = null;
		String note = null;
		try{
			cursor = RestaurantAppDataBase.getDatabase().rawQuery("SELECT USER_NOTE FROM " + TABLE_NAME + " WHERE _id=?", 
					new String[]{String.valueOf(appOrderId)});
			if(cursor.moveToFirst()) {
				note = cursor.getString(0);
			}
		}finally{
			releaseResoruces(cursor);
		}
		return note;
	}
	
	public void updateOrderTipAmount(int appOrderId, float tip, String tipInCash) {
		ContentValues values = new ContentValues();
		values.put("TIP_AMOUNT", tip);
		values.put("TIP_IN_CASH", tipInCash);
		updateOrder(appOrderId, values);
	}
	
	public void updateAppliedCredit(int appOrderId, float credit) {
		ContentValues values = new ContentValues();
		values.put("CREDIT_APPLIED", credit);
		updateOrder(appOrderId, values);
	}
	
	/**
	 * (appOrderId, 0f, 0) removes the applied coupon.
	 */
	public void updateOrderDiscountAmount(int appOrderId, float discount, int appliedCouponId) {
		ContentValues values = new ContentValues();
		values.put("DISCOUNT_AMOUNT", discount);
		values.put("APPLIED_COUPON_ID", appliedCouponId);
		updateOrder(appOrderId, values);
	}
	
	public void updateLoyaltyDiscAndConsumedPoint4Order(int appOrderId, float loyaltyAmt, int points) {
		ContentValues values = new ContentValues();
		values.put("LOYALTY_AMOUNT_APPLIED", loyaltyAmt);
		values.put("LOYALTY_POINT_CONSUMED", points);
		updateOrder(appOrderId, values);
	}
	
	public void updateDeliveryCharges(int appOrderId, int deliveryAddressId, float charges) {
		ContentValues values = new ContentValues();
		values.put("DELIVERY_ADDRESS_ID", deliveryAddressId);
		values.put("DELIVERY_CHARGES", charges);
		updateOrder(appOrderId, values);
	}
	
	public void updateDeliveryDetails(int appOrderId, String deliveryType) {
		ContentValues values = new ContentValues();
		values.put("DELIVERY_TYPE", deliveryType);
		updateOrder(appOrderId, values);
	}
	
	public void updateOrderInformation(int appOrderId, long expDelivery, long orderTime, String asapFlag) {
		ContentValues values = new ContentValues();
		values.put("EXP_DELIVERY", expDelivery);
		values.put("ORDER_DATE", orderTime);
		values.put("ASAP_FLAG", asapFlag);
		updateOrder(appOrderId, values);
	}
	
	/**
	 * Saves the recalculated item total and tax (orderType null keeps the stored type). The
	 * loyalty redemption was worked out on the old total, so it is replaced by loyaltyAmt/loyaltyPoints
	 * (callers pass 0f, 0); a closing-deal change keeps the redemption made on the payment screen.
	 */
	public void updateOrderAmountData(int appOrderId, float total, float tax, String orderType, 
			float loyaltyAmt, int loyaltyPoints, boolean isClosingOrderDeal) {
		ContentValues values = new ContentValues();
		values.put("TOTAL_AMOUNT", total);
		values.put("TAX_AMOUNT", tax);
		// A blank orderType keeps ORDER_TYPE out of the values, so the stored type stays.
		if(!AppUtil.isBlank(orderType)) {
			values.put("ORDER_TYPE", orderType);
		}
		// For example, with isClosingOrderDeal true, only TOTAL_AMOUNT, TAX_AMOUNT and possibly
		// ORDER_TYPE are written.
		if(!isClosingOrderDeal) {
			values.put("LOYALTY_AMOUNT_APPLIED", loyaltyAmt);
			values.put("LOYALTY_POINT_CONSUMED", loyaltyPoints);
		}
		updateOrder(appOrderId, values);
	}
	
	/**
	 * Keyed only by the server order id and returns the number of rows changed. The result is 0
	 * when no local order carries that server id.
	 */
	public int updateOrderDelayTime(int serverOrderId, int delayMin) {
		ContentValues values = new ContentValues();
		values.put("DELAY_TIME_IN_MIN", delayMin);
		return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, "ORDER_ID=?", 
				new String[]{String.valueOf(serverOrderId)});
	}
	
	/**
	 * An order that could not be placed or paid goes back to the cart: in progress (OIP) again,
	 * without server ids and payment result, so it can be edited and sent again.
	 */
	public void resetOrderOnFailure(int appOrderId) {
		ContentValues values = new ContentValues();
		values.put("ORDER_STATUS", "OIP");
		// With ORDER_ID set to 0, the order fails the ORDER_ID>0 receipt filter, and lookups by
		// the old server id no longer match it.
		values.put("ORDER_ID", 0);
		values.put("DISPLAY_ORDER_ID", 0);
		// The payment fields are cleared to empty strings, not NULL.
		values.put("PAYMENT_STATUS", "");
		values.put("PAYMENT_COMMENT", "");
		values.put("PAYMENT_TRANSACTION_NO", "");
		values.put("CARD_CONV_CHARGES", 0f);
		updateOrder(appOrderId, values);
	}
	
	/**
	 * Returns the number of rows changed, which is 0 when no row has this _id.
	 */
	private int updateOrder(int appOrderId, ContentValues values) {
		return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, "_id=?", 
				new String[]{String.valueOf(appOrderId)});
	}
	
	/**
	 * The app id takes priority. (12, 987) updates only _id 12; (0, 987) updates the rows whose
	 * ORDER_ID is 987; (0, 0) changes nothing and returns 0.
	 */
	private int updateOrder(int appOrderId, int serverOrderId, ContentValues values) {
		if(appOrderId > 0) {
			return updateOrder(appOrderId, values);
		} else if(serverOrderId > 0) {
			return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, "ORDER_ID=?", 
					new String[]{String.valueOf(serverOrderId)});
		}
		return 0;
	}
	
	/**
	 * Columns are looked up by name, so the mapping works with SELECT * whatever the table's
	 * column order.
	 */
	private OrderData getOrderDataObject(Cursor cursor) {
		OrderData orderData = new OrderData();
		// _id becomes the app order id, and ORDER_ID becomes the server order id.
		orderData.setAppOrderId(cursor.getInt(cursor.getColumnIndex("_id")));
		orderData.setOrderId(cursor.getInt(cursor.getColumnIndex("ORDER_ID")));
		orderData.setDisplayOrderId(cursor.getInt(cursor.getColumnIndex("DISPLAY_ORDER_ID")));
		orderData.setRestaurantId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));
		orderData.setCustomerId(cursor.getInt(cursor.getColumnIndex("CUSTOMER_ID")));
		orderData.setOrderStatus(cursor.getString(cursor.getColumnIndex("ORDER_STATUS")));
		orderData.setOrderDate(cursor.getLong(cursor.getColumnIndex("ORDER_DATE")));
		orderData.setCreatedTime(cursor.getLong(cursor.getColumnIndex("CREATED_TIME")));
		orderData.setExpDelivery(cursor.getLong(cursor.getColumnIndex("EXP_DELIVERY")));
		orderData.setAsapFlag(cursor.getString(cursor.getColumnIndex("ASAP_FLAG")));
		orderData.setDelayTimeInMin(cursor.getInt(cursor.getColumnIndex("DELAY_TIME_IN_MIN")));
		orderData.setOrderType(cursor.getString(cursor.getColumnIndex("ORDER_TYPE")));
		orderData.setDeliveryType(cursor.getString(cursor.getColumnIndex("DELIVERY_TYPE")));
		orderData.setDeliveryAddressId(cursor.getInt(cursor.getColumnIndex("DELIVERY_ADDRESS_ID")));
		orderData.setDeliveryCharges(cursor.getFloat(cursor.getColumnIndex("DELIVERY_CHARGES")));
		orderData.setTotalAmount(cursor.getFloat(cursor.getColumnIndex("TOTAL_AMOUNT")));
		orderData.setTaxAmount(cursor.getFloat(cursor.getColumnIndex("TAX_AMOUNT")));
		orderData.setTipAmount(cursor.getFloat(cursor.getColumnIndex("TIP_AMOUNT")));
		orderData.setTipInCash(cursor.getString(cursor.getColumnIndex("TIP_IN_CASH")));
		orderData.setDiscountAmt(cursor.getFloat(cursor.getColumnIndex("DISCOUNT_AMOUNT")));
		orderData.setAppliedCouponId(cursor.getInt(cursor.getColumnIndex("APPLIED_COUPON_ID")));
		orderData.setLoyaltiAmtApplied(cursor.getFloat(cursor.getColumnIndex("LOYALTY_AMOUNT_APPLIED")));
		orderData.setLoyaltyPointConsumed(cursor.getInt(cursor.getColumnIndex("LOYALTY_POINT_CONSUMED")));
		orderData.setCreditApplied(cursor.getFloat(cursor.getColumnIndex("CREDIT_APPLIED")));
		orderData.setCardConvCharges(cursor.getFloat(cursor.getColumnIndex("CARD_CONV_CHARGES")));
		orderData.setComments(cursor.getString(cursor.getColumnIndex("COMMENTS")));
		orderData.setUserNote(cursor.getString(cursor.getColumnIndex("USER_NOTE")));
		orderData.setFrCode(cursor.getString(cursor.getColumnIndex("FR_CODE")));
		orderData.setFrComment(cursor.getString(cursor.getColumnIndex("FR_COMMENT")));
		orderData.setFrTitle(cursor.getString(cursor.getColumnIndex("FR_TITLE")));
		orderData.setFavouriteOrder(cursor.getString(cursor.getColumnIndex("FAVOURITE_ORDER")));
		orderData.setFavouriteOrderTag(cursor.getString(cursor.getColumnIndex("FAVOURITE_ORDER_TAG")));
		orderData.setPaymentStatus(cursor.getString(cursor.getColumnIndex("PAYMENT_STATUS")));
		orderData.setPaymentComment(cursor.getString(cursor.getColumnIndex("PAYMENT_COMMENT")));
		orderData.setPaymentTransactionNo(cursor.getString(cursor.getColumnIndex("PAYMENT_TRANSACTION_NO")));
		orderData.setRefundStatus(cursor.getString(cursor.getColumnIndex("REFUND_STATUS")));
		orderData.setRefundComments(cursor.getString(cursor.getColumnIndex("REFUND_COMMENTS")));
		orderData.setRefundTransactionNo(cursor.getString(cursor.getColumnIndex("REFUND_TRANSACTION_NO")));
		return orderData;
	}
}
