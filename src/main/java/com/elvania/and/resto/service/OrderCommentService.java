/*
 * Keeps a placed order's comment thread in step between the server and the local database. The
 * _app methods touch only local rows through the OrderCommentDBHandler that DatabaseManager hands
 * out. The _sync methods build a request with createRequestObject from the app config and send it
 * with processServerRequestInSyncMode under "a1055" plus an operation code, then read the first
 * row of the reply table. postComment_sync and getComment_sync write local rows after a good
 * reply, while editComment_sync and deleteComment_sync only report the server status, leaving the
 * local change to updateComment_app or deleteComment_app. createOrderCommentNotification turns a
 * received comment into a system notification whose tap opens the comment screen.
 */
package com.elvania.and.resto.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.and.ui.OrderCommentActivity;
import com.elvania.and.resto.and.ui.SplashActivity;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.db.handler.OrderCommentDBHandler;
import com.elvania.and.resto.vo.OrderCommentData;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.and.resto.vo.TableVO;
import com.elvania.common.util.AppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class OrderCommentService extends CommonService {

	public OrderCommentService(Context ctx) {
		super(ctx);
	}
	
	/**
	 * Local read only; nothing is fetched, so the list holds whatever the last getAllComment_sync,
	 * postComment_sync or getComment_sync stored.
	 */
	public ArrayList<OrderCommentData> getOrderCommentList(int orderId) {
		return DatabaseManager.getInstance(context).getOrderCommentDBHandler().getOrderCommentList(orderId);
	}
	
	/**
	 * Reads one comment from the local database only; there is no server call.
	 */
	public OrderCommentData getOrderCommentData_app(int orderCommentId) {
		return DatabaseManager.getInstance(context).getOrderCommentDBHandler().getOrderCommentData(orderCommentId);
	}
	
	/**
	 * Removes the local row only; the server copy is removed separately by deleteComment_sync.
	 */
	public void deleteComment_app(int orderCommentId) {
		DatabaseManager.getInstance(context).getOrderCommentDBHandler().deleteOrderComment(orderCommentId);
	}
	
	/**
	 * Writes the given object's fields to the local row only; the server copy changes through
	 * editComment_sync.
	 */
	public void updateComment_app(OrderCommentData commentData) {
		DatabaseManager.getInstance(context).getOrderCommentDBHandler().updateOrderComment(commentData);
	}
	
	/**
	 * Posts a customer comment on a placed order (orderId = server order id) and stores it locally.
	 * On success the returned data carries the server orderCommentId (>0).
	 */
	public OrderCommentData postComment_sync(OrderCommentData commentData) throws ApplicationException {
		Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		// The caller's createdBy is overwritten with the logged-in person id before sending, and
		// the passed object itself is changed, so the caller sees the new value too.
		commentData.setCreatedBy(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId());
		requestData.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		requestData.put("orderId", String.valueOf(commentData.getOrderId()));
		requestData.put("comments", commentData.getComments());
		requestData.put("createdBy", String.valueOf(commentData.getCreatedBy()));
		// "CS" is sent here and also set on the stored copy below, so the local row carries the
		// same commentFrom the server received.
		requestData.put("commentFrom", "CS");
		// createdTime must be set before calling; it is sent as epoch milliseconds, so a null Date
		// throws here before any request goes out.
		requestData.put("createdTime", String.valueOf(commentData.getCreatedTime().getTime()));
		
		ResponseVO responseVO = processServerRequestInSyncMode(requestData, "a1055", "s2051");
		TableVO table = responseVO.getTable();
		// An empty table or a status other than "Y" returns the same object with no local row
		// written and orderCommentId left as the caller set it.
		if(!table.isEmpty()) {
			RowVO row = table.getRow(0);
			if("Y".equals(row.get("status"))) {
				commentData.setOrderCommentId(AndroidAppUtil.parseInt(row.get("orderCommentId")));
				commentData.setCommentFrom("CS");
				// The insert returns the local row id, which is kept as appOrderCommentId, so on
				// success the object holds both the server id and the local id.
				int appCommentId = DatabaseManager.getInstance(context).getOrderCommentDBHandler().createNewOrderCommentRecord(commentData);
				commentData.setAppOrderCommentId(appCommentId);
			}
		}
		return commentData;
	}
	
	/**
	 * Sends only the id and new text under "s2052"; true only when the reply's first row has
	 * status "Y".
	 */
	public boolean editComment_sync(OrderCommentData commentData) throws ApplicationException {
		Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		requestData.put("orderCommentId", String.valueOf(commentData.getOrderCommentId()));
		requestData.put("comments", commentData.getComments());
		
		ResponseVO responseVO = processServerRequestInSyncMode(requestData, "a1055", "s2052");
		return isStatusOk(responseVO);
	}
	
	/**
	 * Same pattern under "s2053"; an empty reply gives false.
	 */
	public boolean deleteComment_sync(int orderCommentId) throws ApplicationException {
		Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		requestData.put("orderCommentId", String.valueOf(orderCommentId));
		
		ResponseVO responseVO = processServerRequestInSyncMode(requestData, "a1055", "s2053");
		return isStatusOk(responseVO);
	}
	
	/**
	 * Replaces the local comments of the order (server order id) with the server's. An empty reply
	 * keeps the local comments and returns false.
	 */
	public boolean getAllComment_sync(int orderId) throws ApplicationException {
		Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		requestData.put("orderId", String.valueOf(orderId));
		
		ResponseVO responseVO = processServerRequestInSyncMode(requestData, "a1055", "s2054");
		TableVO table = responseVO.getTable();
		// Returning before the deletes means an empty or failed fetch never wipes the local
		// thread.
		if(table.isEmpty()) {
			return false;
		}
		OrderCommentDBHandler commentDBHandler = DatabaseManager.getInstance(context).getOrderCommentDBHandler();
		// Only rows with a server id above 0 are removed, so local comments the server never
		// assigned an id keep their rows beside the fresh copies.
		for(OrderCommentData localComment : commentDBHandler.getOrderCommentList(orderId)) {
			if(localComment.getOrderCommentId() > 0) {
				commentDBHandler.deleteOrderComment(localComment.getOrderCommentId());
			}
		}
		// The whole thread comes back in one row: each column value is one "~"-joined comment
		// record, and the column names are only walked, never read, so a row with three columns
		// yields three comments.
		RowVO row = table.getRow(0);
		ArrayList<OrderCommentData> comments = new ArrayList<OrderCommentData>();
		for(Iterator<String> keys = row.keySet().iterator(); keys.hasNext();) {
			String key = keys.next();
			comments.add(getOrderCommentObject(row.get(key).split("~")));
		}
		// the reply's records come in no set order; they are stored oldest first, as the chat lists them
		Collections.sort(comments, new Comparator<OrderCommentData>() {
			@Override
			public int compare(OrderCommentData a, OrderCommentData b) {
				// getOrderCommentObject always sets a Date, so compareTo never sees null; equal
				// times keep the row's key order because Collections.sort is stable.
				return a.getCreatedTime().compareTo(b.getCreatedTime());
			}
		});
		for(OrderCommentData comment : comments) {
			// The new local row ids are not kept; later reads go through getOrderCommentList.
			commentDBHandler.createNewOrderCommentRecord(comment);
		}
		// True even when the row had no columns and nothing was inserted.
		return true;
	}
	
	/**
	 * Fetches one comment (push message s1058) and stores it locally; null when the server has
	 * none.
	 */
	public OrderCommentData getComment_sync(int orderCommentId) throws ApplicationException {
		Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		requestData.put("orderCommentId", String.valueOf(orderCommentId));
		
		ResponseVO responseVO = processServerRequestInSyncMode(requestData, "a1055", "s2055");
		TableVO table = responseVO.getTable();
		if(table.isEmpty()) {
			return null;
		}
		RowVO row = table.getRow(0);
		// A missing "Y" status or a blank commentData column is treated like an empty reply: null,
		// with nothing stored.
		if(!"Y".equals(row.get("status")) || AndroidAppUtil.isBlank(row.get("commentData"))) {
			return null;
		}
		OrderCommentData commentData = getOrderCommentObject(row.get("commentData").split("~"));
		OrderCommentDBHandler commentDBHandler = DatabaseManager.getInstance(context).getOrderCommentDBHandler();
		// Upsert keyed on the server id, so a repeated push for the same comment updates its row
		// instead of adding a second one; only the insert path sets appOrderCommentId on the
		// returned object.
		if(commentDBHandler.isCommentDataAvailable(commentData.getOrderCommentId())) {
			commentDBHandler.updateOrderComment(commentData);
		} else {
			commentData.setAppOrderCommentId(commentDBHandler.createNewOrderCommentRecord(commentData));
		}
		return commentData;
	}
	
	public void createOrderCommentNotification(Context context, OrderCommentData commentData, int displayOrderId, 
			int restaurantId, String restName) {
		// The method uses its context parameter, not the service's own context field, for the app
		// state, the intent and the notification.
		boolean isMasterApp = AndroidAppUtil.isMasterApp();
		Intent intent = null;
		// On the master app with no order in progress (id 0 or below) the tap goes through
		// SplashActivity with launch extras, so the app starts up before the comments open;
		// otherwise OrderCommentActivity opens directly.
		if(isMasterApp && RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess() <= 0) {
			intent = new Intent(context, SplashActivity.class);
			intent.putExtra("launch4Notification", true);
			intent.putExtra("notificationId", NOTIFICATION_ID_ORDER_Comment);
			intent.putExtra("restaurantId", restaurantId);
		} else {
			intent = new Intent(context, OrderCommentActivity.class);
		}
		// These extras go on both intents, so either screen can find the order.
		intent.putExtra("orderId", commentData.getOrderId());
		intent.putExtra("displayOrderId", displayOrderId);
		intent.putExtra("isFromNotification", true);
		// CLEAR_TASK works only together with NEW_TASK; it drops any existing task so the tap
		// starts a fresh one.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		
		// The visible number prefers displayOrderId: displayOrderId 12 gives "Order Id 12: Extra
		// napkins", while displayOrderId 0 with orderId 57 falls back to "Order Id 57: Extra
		// napkins".
		String notificationMsg = "Order Id " + (displayOrderId > 0 ? displayOrderId : commentData.getOrderId()) 
				+ ": " + commentData.getComments();
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		// From Android 12 (API level S) a PendingIntent must declare its mutability, so
		// FLAG_IMMUTABLE is added only on those versions.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		// Request code 0 with FLAG_UPDATE_CURRENT makes a later comment for the same target
		// activity reuse this PendingIntent and replace its extras instead of creating another.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);
		// restName is passed only on the master app; other builds pass null.
		AndroidAppUtil.generateNotification(context, pendingIntent, notificationMsg, false, NOTIFICATION_ID_ORDER_Comment, 
				true, null, (isMasterApp ? restName : null));
	}
	
	/**
	 * A reply counts as good only when the table has a row and that first row's status is exactly
	 * "Y"; anything else, including a missing status, is false.
	 */
	private boolean isStatusOk(ResponseVO responseVO) {
		TableVO table = responseVO.getTable();
		return !table.isEmpty() && "Y".equals(table.getRow(0).get("status"));
	}
	
	// COMMENT record: orderCommentId~orderId~comments~createdTime~createdBy~commentFrom~status
	private OrderCommentData getOrderCommentObject(String[] arr) {
		// Fields are read by position, so "41~57~Hi~1000~9~CS~N" gives orderCommentId 41, orderId
		// 57, comments "Hi", createdTime 1000 ms after the epoch, createdBy 9, commentFrom "CS"
		// and status "N".
		OrderCommentData commentData = new OrderCommentData();
		commentData.setOrderCommentId(AppUtil.getIntValAtIndex(arr, 0));
		commentData.setOrderId(AppUtil.getIntValAtIndex(arr, 1));
		commentData.setComments(AppUtil.getValAtIndex(arr, 2));
		commentData.setCreatedTime(new Date(AppUtil.getLongValAtIndex(arr, 3)));
		commentData.setCreatedBy(AppUtil.getIntValAtIndex(arr, 4));
		commentData.setCommentFrom(AppUtil.getValAtIndex(arr, 5));
		commentData.setStatus(AppUtil.getValAtIndex(arr, 6));
		return commentData;
	}
}
