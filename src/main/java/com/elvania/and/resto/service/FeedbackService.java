/*
 * Submits, downloads and stores customer feedback for the selected restaurant, and raises a
 * notification when a feedback reply arrives. submitFeedback_sync stamps a creation time, sends
 * the feedback, and saves it locally with the server's id only on status Y. sync_feedbacks sends
 * the newest local modification time and passes each returned record through getFeedbackData. It
 * then updates the matching local row, or inserts a new one when none exists.
 * createFbReplyNotification picks whether the notification opens the splash screen or the feedback
 * screen.
 */
package com.elvania.and.resto.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.and.ui.FeedbackActivity;
import com.elvania.and.resto.and.ui.SplashActivity;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.db.handler.FeedbackDBHandler;
import com.elvania.and.resto.vo.FeedbackData;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.and.resto.vo.TableVO;
import com.elvania.common.util.AppUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class FeedbackService extends CommonService {

	public FeedbackService(Context context) {
		super(context);
	}
	
	public ArrayList<FeedbackData> getFeedbackList_app(int restaurantId){
		return DatabaseManager.getInstance(context).getFeedbackDBHandler().getFeedbackList(restaurantId);
	}
	
	public boolean submitFeedback_sync(FeedbackData feedbackData) throws ApplicationException{
		Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		requestData.put("fullName", feedbackData.getFullName());
		requestData.put("contactNo", feedbackData.getContactNo());
		requestData.put("emailId", feedbackData.getEmailId());
		requestData.put("feedbackType", feedbackData.getFbType());
		requestData.put("feedback", feedbackData.getFeedback());
		requestData.put("personId", String.valueOf(feedbackData.getPersonId()));
		requestData.put("restaurantId", String.valueOf(feedbackData.getRestaurantId()));
		requestData.put("linkId", String.valueOf(feedbackData.getLinkId()));
		requestData.put("rating", feedbackData.getRating());
		
		// The same timestamp goes to the server and onto the object, so the local copy saved below
		// carries the time that was sent.
		long createdTime = new Date().getTime();
		requestData.put("createdTime", String.valueOf(createdTime));
		feedbackData.setCreatedTime(createdTime);
		
		ResponseVO response =  processServerRequestInSyncMode(requestData, "a1052", "s2084");
		RowVO vo = null  ;
		if(response!=null && response.getTable()!=null && response.getTable().size()>0){
			vo = response.getTable().get(0);
		}
		boolean result = false ; 
		// A local record is created only when the server reports status Y, using the returned
		// feedbackId; on any other reply the method returns false and stores nothing.
		if(vo!=null && "Y".equalsIgnoreCase(vo.get("status"))){
			feedbackData.setFeedbackId(AndroidAppUtil.parseInt(vo.get("feedbackId")));
			DatabaseManager.getInstance(context).getFeedbackDBHandler().createFeedbackRecord(feedbackData);
			result = true ;
		}
		return result ;
	}
	
	public boolean sync_feedbacks() throws ApplicationException{
		
		Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		int restId = RestoAppCache.getAppState(context).getSelectedRestoId();
		requestData.put("restaurantId", String.valueOf(restId));
		requestData.put("personId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		// Sends the latest modification time stored locally for this restaurant as
		// lastModifiedTime.
		requestData.put("lastModifiedTime", String.valueOf(DatabaseManager.getInstance(context).getFeedbackDBHandler().getLastModifiedTime(restId)));
		ResponseVO response =  processServerRequestInSyncMode(requestData, "a1052", "s2085");
		TableVO table = response.getTable();
		
		boolean result = false;
		if(!table.isEmpty()){
			String key;
			String keyVal;
			String[] serverRes;
			RowVO row = table.getRow(0);
			Iterator<String> it = row.keySet().iterator();
			// The result depends only on the first row's status value. Every other key in that row
			// holds one ~-separated feedback record, which is why status is skipped in the loop.
			result = "Y".equalsIgnoreCase(row.get("status"));
			FeedbackDBHandler dbHandler = DatabaseManager.getInstance(context).getFeedbackDBHandler() ;
			while(it.hasNext()){
				key = it.next();
				keyVal = row.get(key);
				if("status".equalsIgnoreCase(key)){
					continue;
				}
				serverRes = keyVal.split("~");
				FeedbackData feedbackData = getFeedbackData(serverRes);
				// Updates first and inserts only when the update changed no row, so a record
				// already held locally is not duplicated.
				int count = dbHandler.updateFeedbackRecord(feedbackData);
				if(count<=0){
					dbHandler.createFeedbackRecord(feedbackData);
				}
			}
		}
		// An empty reply table returns false without touching the database.
		return result ;
	}
	
	/**
	 * Positions 0 to 11 of the record fill the feedback fields. Person and restaurant come from
	 * the current login and the selected restaurant, not from the record.
	 */
	public FeedbackData getFeedbackData(String[] serverRes){
		FeedbackData feedbackData = new FeedbackData();
		feedbackData.setFeedbackId(AppUtil.getIntValAtIndex(serverRes, 0));
		feedbackData.setFullName(AppUtil.getValAtIndex(serverRes, 1));
		feedbackData.setEmailId(AppUtil.getValAtIndex(serverRes, 2));
		feedbackData.setFbType(AppUtil.getValAtIndex(serverRes, 3));
		feedbackData.setFbStatus(AppUtil.getValAtIndex(serverRes, 4));
		feedbackData.setFeedback(AppUtil.getValAtIndex(serverRes, 5));
		feedbackData.setCreatedTime(AppUtil.getLongValAtIndex(serverRes, 6));
		feedbackData.setLastModifiedTime(AppUtil.getLongValAtIndex(serverRes, 7));
		feedbackData.setLinkId(AppUtil.getIntValAtIndex(serverRes, 8));
		feedbackData.setContactNo(AppUtil.getValAtIndex(serverRes, 9));
		feedbackData.setFeedbackReply(AppUtil.getValAtIndex(serverRes, 10));
		feedbackData.setRating(AppUtil.getValAtIndex(serverRes, 11));
        feedbackData.setPersonId(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId());
        feedbackData.setRestaurantId(RestoAppCache.getAppState(context).getSelectedRestoId());
		return feedbackData;
	}
	
	public void createFbReplyNotification(Context context, int restaurantId, String restaurantName) {
		boolean isMasterApp = AndroidAppUtil.isMasterApp() ;
		
		Intent intent;
		// In the master app with no order in progress, the splash screen opens with the
		// notification id and restaurant; otherwise the feedback screen opens directly.
		if(isMasterApp && RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess()<=0){
			intent = new Intent(context, SplashActivity.class);
			intent.putExtra("launch4Notification", true);
			intent.putExtra("notificationId", NOTIFICATION_ID_FeedbackReply);
			intent.putExtra("restaurantId", restaurantId);
		}else{
			intent = new Intent(context, FeedbackActivity.class);
			intent.putExtra("isFromNotification", true);
		}
        // NEW_TASK lets the screen start from a context that isn't an activity, and CLEAR_TASK
        // clears that task first, so the chosen screen becomes its only one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        String msg = "You got feedback reply.";
        // FLAG_UPDATE_CURRENT with request code 0 makes a repeat notification reuse the pending
        // intent, with its extras replaced by the latest restaurant.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The restaurant name is passed only in the master app; other builds pass null.
        AndroidAppUtil.generateNotification(context, pi, msg, false, NOTIFICATION_ID_FeedbackReply
        		, true, null, isMasterApp?restaurantName:null);
	}
}
