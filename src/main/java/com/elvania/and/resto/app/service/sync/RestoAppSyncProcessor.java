/*
 * Parses a push payload of '#'-separated key=value pairs and dispatches on its _subAction code to
 * the matching service. These services change order status, image file names, comments, technical
 * properties, coupons and feedback, and post notifications. Several branches also send local
 * broadcasts named "RefreshOrderList" or "RefreshList" to receivers in the same process. An
 * unknown code does nothing, and any exception is logged rather than thrown.
 */
package com.elvania.and.resto.app.service.sync;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppLoggingUtility;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.service.FeedbackService;
import com.elvania.and.resto.service.MenuCategoryService;
import com.elvania.and.resto.service.MenuItemService;
import com.elvania.and.resto.service.OrderCommentService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.RestaurantService;
import com.elvania.and.resto.vo.OrderCommentData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.HashMap;
import java.util.Map;

public class RestoAppSyncProcessor {

	/**
	 * Set once by the constructor and used for every service, resource lookup and broadcast.
	 */
	Context context = null;

	public RestoAppSyncProcessor(Context ctx) {
		this.context = ctx;
	}

	/**
	 * Being synchronized, calls on the same processor run one at a time; GcmIntentService builds a
	 * new processor for each message.
	 */
	public synchronized void processRequest(final String message) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			// Example: "_subAction=s2005#orderId=12#dOId=7#orderStatus=OD" yields four entries. A
			// token without '=' is skipped, a value containing '=' keeps only the text before its
			// next '=', and a repeated key keeps its last value.
			String[] tokens = message.split("#");
			int l = tokens.length;
			for (int i = 0; i < l; i++) {
				String paramValStr = tokens[i];
				String paramVal[] = paramValStr.split("=");
				if (paramVal.length >= 2) {
					map.put(paramVal[0], paramVal[1]);
				}
			}
			String subAction = map.get("_subAction");
			int restaurantId = AndroidAppUtil.parseInt(map.get("restaurantId"));
			String restName = map.get("restName");
			// Falls back to the app's name string when the payload has no restaurant name.
			if(AndroidAppUtil.isBlank(restName)){
				restName = context.getResources().getString(R.string.app_name);
			}
			if ("s2005".equals(subAction)) {
				String orderStatus = map.get("orderStatus");
				int orderId = AndroidAppUtil.parseInt(map.get("orderId"));
				int displayOrderId = AndroidAppUtil.parseInt(map.get("dOId"));
				// The order status and its notification change only for a non-blank status and a
				// positive orderId, but the refresh broadcast is sent in every case.
				if (!AndroidAppUtil.isBlank(orderStatus) && orderId > 0) {
					new OrderService(context).changeOrderStatus(orderId, orderStatus);
					new OrderService(context).createOrderStatusNotification(context, displayOrderId, orderStatus, restaurantId, restName);
				}
				int deliveredOrderId = 0;
				// In the example above, status OD sets deliveredOrderId to the display id 7; any
				// other status sends 0.
				if ("OD".equalsIgnoreCase(orderStatus)) {
					deliveredOrderId = displayOrderId;
				} 
				Intent actionIntent = new Intent("RefreshOrderList");
				actionIntent.putExtra("deliveredOrderId", deliveredOrderId);
				LocalBroadcastManager.getInstance(context).sendBroadcast(actionIntent);
			}else if ("s2011".equals(subAction)) {
				int objectId = AndroidAppUtil.parseInt(map.get("objectId"));
				String objectType = map.get("objectType");
				String fileName = map.get("fileName");
				// Only MCT and MIT update a file name; any other type still sends RefreshList with
				// that type.
				if ("MCT".equals(objectType)) {
					new MenuCategoryService(context).updateImageFileName(objectId, fileName);
				}else if ("MIT".equals(objectType)) {
					new MenuItemService(context).updateMenuItemFileName(objectId, fileName);
				}
				Intent actionIntent = new Intent("RefreshList");
				actionIntent.putExtra("objectType", objectType);
				LocalBroadcastManager.getInstance(context).sendBroadcast(actionIntent);
			}else if ("s1058".equals(subAction)) {
				int commentId = AndroidAppUtil.parseInt(map.get("commentId"));
				int displayOrderId = AndroidAppUtil.parseInt(map.get("dOId"));
				OrderCommentData data = new OrderCommentService(context).getComment_sync(commentId);
				// No notification or broadcast is produced when the comment lookup returns null.
				if (data != null) {
					new OrderCommentService(context).createOrderCommentNotification(context, data, displayOrderId, restaurantId, restName);
					Intent actionIntent = new Intent("RefreshList");
					actionIntent.putExtra("objectType", "CM");
					actionIntent.putExtra("commentId", commentId);
					LocalBroadcastManager.getInstance(context).sendBroadcast(actionIntent);
				}
			}else if ("s1018".equals(subAction)) {
				new RestaurantService(context).syncTechnicalProperties(true);
			}else if ("s1048".equals(subAction)) {
				String couponIds = map.get("couponIds");
				boolean isReferalCoupon = "Y".equals(map.get("isReferalCoupon"));
				// Parses the same restaurantId key as restaurantId above.
				int restoId = AndroidAppUtil.parseInt(map.get("restaurantId"));
				if (!AndroidAppUtil.isBlank(couponIds)) {
					// In the master app with no order in progress (id zero or below), one
					// master-app notification is posted without the coupon ids; otherwise the
					// listed ids are passed on.
					if(AndroidAppUtil.isMasterApp() && RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess() <= 0){
						new CouponService(context).createPushCouponNotification4MasterApp(context, restoId, restName);
					}else{
						new CouponService(context).createPushCouponNotification(context, couponIds, restoId, isReferalCoupon);
					}
				}
			}else if ("s1177".equals(subAction)) {
				if(!AndroidAppUtil.isMasterApp() && new AppService(context).showBFLikeNotification()){
					new CouponService(context).createFBLikeCouponNotification(context, restaurantId, restName);
				}
			}else if ("s1206".equals(subAction)) {
				new FeedbackService(context).createFbReplyNotification(context, restaurantId, restName);
			}else if ("s2097".equals(subAction)) {
				// orderId and delayTime are parsed with AppUtil.parseInt, while the other fields
				// use AndroidAppUtil.parseInt.
				int orderId = AppUtil.parseInt(map.get("orderId"));
				int delayTime = AppUtil.parseInt(map.get("delayTime"));
				int displayOrderId = AndroidAppUtil.parseInt(map.get("dOId"));
				new OrderService(context).generateOrderDelayNotification(context, orderId, displayOrderId, restaurantId, delayTime, restName);
			}
		} catch (Exception e) {
			// Any failure, including a null message, stops processing at that point; it is only
			// logged and never reaches GcmIntentService.
			AppLoggingUtility.logError(context, e.getMessage());
		}
	}
	
}
