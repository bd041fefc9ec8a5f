/*
 * Coupon handling for the restaurant app: it fetches coupon lists and single coupons from the
 * server, keeps them in the local coupon table, works out and stores an order's discount, checks
 * whether a coupon fits an order, and raises coupon notifications. Server calls build a request
 * map from the cached app config and send it in sync or async mode. The reply is a table whose
 * rows either hold "~"-separated coupon strings or a "status" flag plus such a string, and
 * getCouponObject turns each string into a CouponData. The in-progress coupon id is kept in shared
 * preferences, with 0 meaning none.
 */
package com.elvania.and.resto.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.and.ui.Coupons4MasterAppActivity;
import com.elvania.and.resto.and.ui.MenuListActivity;
import com.elvania.and.resto.and.ui.SplashActivity;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.db.handler.CouponDBHandler;
import com.elvania.and.resto.db.handler.OrderDBHandler;
import com.elvania.and.resto.vo.CouponData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.PersonData;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.and.resto.vo.TableVO;
import com.elvania.common.util.AppUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CouponService extends CommonService{

	public CouponService(Context context) {
		super(context);
	}

	/**
	 * Reuses an existing instance of the coupons screen if it is on the stack, since CLEAR_TOP
	 * finishes the activities above it; the flag tells that screen where it was opened from.
	 */
	public void navigate2Coupons4MasterApp(boolean isFromCustomerView) {
		Intent intent = new Intent (context, Coupons4MasterAppActivity.class);
		intent.putExtra("isFromCustomerView", isFromCustomerView);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	
	public void createCouponRecord(CouponData couponData){
		DatabaseManager.getInstance(context).getCouponDBHandler().createCouponRecord(couponData);
	}
	
	public CouponData getAppliedCoupon(int couponId){
		return DatabaseManager.getInstance(context).getCouponDBHandler().getCouponData(couponId);
	}

	public ArrayList<CouponData> getCouponList_app(int restoId){
		return DatabaseManager.getInstance(context).getCouponDBHandler().getCouponList(restoId);
	}
	
	/**
	 * A blank couponIds means a normal list request stamped with the current time and sent in sync
	 * mode; otherwise the given ids are requested as pushed coupons in async mode. Only row 0 of
	 * the reply is read, and each of its values is one "~"-separated coupon, so the keys are
	 * ignored. Returns null, not an empty list, when the table is empty.
	 */
	public ArrayList<CouponData> getCouponList_sync(String couponIds) throws ApplicationException{
		Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		boolean isPushedCoupons = false;
		if(!AndroidAppUtil.isBlank(couponIds)){
			isPushedCoupons = true;
		}
		if(isPushedCoupons){
			requestData.put("couponIds", couponIds);
		}else{
			requestData.put("validateTime", String.valueOf(new Date().getTime()));
		}
		requestData.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		requestData.put("customerId",String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		ResponseVO response = null;
		if(isPushedCoupons){
			response = processServerRequestInAsyncMode(requestData, "a1023", "s1048");
		}else{
			response = processServerRequestInSyncMode(requestData, "a1023", "s1050");
		}
		ArrayList<CouponData> couponList = null;
		TableVO table = response.getTable();
		if(!table.isEmpty()){
			RowVO row = table.getRow(0);
			Iterator<String> it = row.keySet().iterator();
			couponList = new ArrayList<CouponData>();
			while (it.hasNext()) {
				String key=it.next();
				String[] serverRes = row.get(key).split("~");
				CouponData couponData = getCouponObject(serverRes, null);
				couponList.add(couponData);
			}
		}
		return couponList;
	}
	
	/**
	 * Returns null when the reply table is empty. Coupon data parsed here is not written to the
	 * local table.
	 */
	public ArrayList<CouponData> getCouponList4AllRestaurants() throws ApplicationException{
		Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		requestData.put("facilityId", String.valueOf(0));
		requestData.put("validateTime", String.valueOf(new Date().getTime()));
		requestData.put("groupName", "");
		
		// Contact identifiers are sent only when the login status is 1.
		if(AndroidAppUtil.getUserLogInStatus(context) == 1){
			PersonData data = new PersonService(context).getPersonDetail();
			requestData.put("emailId", data.getEmailId());
			requestData.put("phoneNo", data.getPhoneNumber());
			requestData.put("socialKey", data.getSocialKey());
		}
		
		requestData.put("mFacilityId", String.valueOf(37));
		
		ResponseVO response = null;
		response = processServerRequestInSyncMode(requestData, "a1023", "s2090");
		ArrayList<CouponData> couponList = null;
		TableVO table = response.getTable();
		if(!table.isEmpty()){
			RowVO row = table.getRow(0);
			Iterator<String> it = row.keySet().iterator();
			couponList = new ArrayList<CouponData>();
			Map<String,CouponData>mapMasterCoupon = new HashMap<String,CouponData>();
			while (it.hasNext()) {
				String key=it.next();
				String[] serverRes = row.get(key).split("~");
				CouponData couponData = getCouponObject(serverRes, null);
				// Coupons with a positive master link id are keyed by coupon code, so of two such
				// coupons with the same code only the later one read is kept.
				if(couponData.getMasterCouponLinkId() > 0){
					mapMasterCoupon.put(couponData.getCouponCode(),couponData);
				}else{
					couponList.add(couponData);
				}
			}
			Collection<CouponData> collection = mapMasterCoupon.values();
			// Master-linked coupons are put ahead of the rest; their order among themselves
			// follows HashMap iteration and is not fixed.
			couponList.addAll(0,collection);
		}
		return couponList;
	}
	
	
	/**
	 * Returns true only when the first reply row has status "Y" (any case), and in that case the
	 * "appliedCoupon" string is parsed and inserted into the local coupon table.
	 */
	public boolean getCouponData_sync(int couponId) throws ApplicationException{
		Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		requestData.put("couponId", String.valueOf(couponId));
		
		ResponseVO response = null;
		response = processServerRequestInSyncMode(requestData, "a1023", "s2023");
		RowVO vo = null;
		if(response != null && response.getTable()!=null && response.getTable().size() > 0)
			vo = response.getTable().get(0);
		
		boolean result  = false;
		if(vo!=null && "Y".equalsIgnoreCase(vo.get("status"))){
			new CouponService(context).createCouponRecord(getCouponObject(vo.get("appliedCoupon").split("~"), null));
			result = true;
		}
		return result;
	}
	
	/**
	 * The flag only chooses async or sync sending. Returns null unless the first row's status is
	 * "Y", in which case the "couponData" string is parsed.
	 */
	public CouponData getFBLikeCouponData_sync(boolean async) throws ApplicationException{
		Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		requestData.put("validateTime", String.valueOf(new Date().getTime()));
		requestData.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		ResponseVO response = null;
		if(async){
			response = processServerRequestInAsyncMode(requestData, "a1023", "s2065");
		}else{
			response = processServerRequestInSyncMode(requestData, "a1023", "s2065");
		}
		RowVO vo = null;
		if(response != null && response.getTable()!=null && response.getTable().size() > 0)
			vo = response.getTable().get(0);
		
		CouponData couponData = null;
		if(vo!=null && "Y".equalsIgnoreCase(vo.get("status"))){
			couponData = getCouponObject(vo.get("couponData").split("~"), null);
		}
		return couponData;
	}

	/**
	 * Succeeds only when the first reply row carries status "Y" (any case); a missing or empty
	 * table gives false.
	 */
	public boolean addCoupon(String couponCode) throws ApplicationException  {
		Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		requestData.put("couponCode", couponCode);
		requestData.put("customerId",String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestData.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		requestData.put("currTime",String.valueOf(new Date().getTime()));
		
		ResponseVO response = null;
		response = processServerRequestInSyncMode(requestData, "a1023", "s2045");
		RowVO row = null;
		if(response != null && response.getTable()!=null && response.getTable().size() > 0)
			row = response.getTable().get(0);
		return row!=null && "Y".equalsIgnoreCase(row.get("status"));
	}
	
	/**
	 * Same status rule as addCoupon, but the coupon is chosen by type, not by code.
	 */
	public boolean addSocialCoupon(String couponType) throws ApplicationException  {
		Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		requestData.put("customerId",String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestData.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		requestData.put("currTime",String.valueOf(new Date().getTime()));
		requestData.put("couponType", couponType);
		
		ResponseVO response = null;
		response = processServerRequestInSyncMode(requestData, "a1023", "s2048");
		RowVO row = null;
		if(response != null && response.getTable()!=null && response.getTable().size() > 0)
			row = response.getTable().get(0);
		return row!=null && "Y".equalsIgnoreCase(row.get("status"));
	}

	/**
	 * Fills fields by position in the "~"-split server string, so the server's field order must
	 * match these indices exactly. A passed-in object is filled in place and returned; null gets a
	 * new one.
	 */
	public CouponData getCouponObject(String[] serverRes, CouponData couponData){
		if(couponData == null)
			couponData = new CouponData();
		couponData.setCouponId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(serverRes, 0)));//0
		couponData.setRestoId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(serverRes, 1)));//1
		couponData.setDiscountAmtNum(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(serverRes, 2)));//2
		couponData.setDiscountAmtNumType(AndroidAppUtil.getValueAtIndex(serverRes, 3));//3
		couponData.setDiscountTotalAmt(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(serverRes, 4)));//4
		couponData.setStartDate(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(serverRes, 5)));//5
		couponData.setEndDate(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(serverRes, 6)));//6
		couponData.setAllowedNoOfUsagePerson(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(serverRes, 7)));//7
		couponData.setTotalAllowedNoOfUsage(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(serverRes, 8)));//8
		couponData.setUsageType(AndroidAppUtil.getValueAtIndex(serverRes, 9));//9
		couponData.setRemainningUsage(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(serverRes, 10)));//10
		couponData.setCouponCode(AndroidAppUtil.getValueAtIndex(serverRes, 11));//11
		couponData.setCouponDesc(AndroidAppUtil.getValueAtIndex(serverRes, 12));//12
		couponData.setNonMonetoryCoupon(AndroidAppUtil.getValueAtIndex(serverRes, 13));//13
		couponData.setMaxAllowedDisc(AppUtil.getFloatValAtIndex(serverRes, 14));//14
		couponData.setMasterCouponLinkId(AppUtil.getIntValAtIndex(serverRes, 15));//15
		couponData.setCouponType(AppUtil.getValAtIndex(serverRes, 16));//16
		return couponData;
	}

	/**
	 * Writes the order's discount to the local order table and returns the computed amount. An
	 * "FD" coupon stores the delivery charges as the discount but returns 0. Otherwise "P" takes a
	 * percentage of the coupon subtotal, e.g. 10 on 250 gives 25, "A" takes the flat amount, and
	 * any other type gives 0; a positive max allowed discount caps it, so a cap of 20 turns 25
	 * into 20. A null coupon clears the discount and coupon id on the order.
	 */
	public float applyCoupon(CouponData couponData, OrderData orderData) {
		float finalDiscountAmt = 0f;
		if(couponData != null){
			if("FD".equalsIgnoreCase(couponData.getCouponType())){
				OrderDBHandler orderHandler = new OrderDBHandler(context);
				orderHandler.updateOrderDiscountAmount(orderData.getAppOrderId(), orderData.getDeliveryCharges(),couponData.getCouponId());		
			}else{
				String discountAmtNoType = couponData.getDiscountAmtNumType();
				if (discountAmtNoType.equals("P")){
					finalDiscountAmt = couponData.getDiscountAmtNum()/100 * orderData.getNetOrderSubTotal4Coupon();
				}else if (discountAmtNoType.equals("A")){
					finalDiscountAmt = couponData.getDiscountAmtNum();
				}
				if(couponData.getMaxAllowedDisc() > 0f && (finalDiscountAmt > couponData.getMaxAllowedDisc())){
					finalDiscountAmt = couponData.getMaxAllowedDisc();
				}

				OrderDBHandler orderHandler = new OrderDBHandler(context);
				orderHandler.updateOrderDiscountAmount(orderData.getAppOrderId(), finalDiscountAmt,couponData.getCouponId());
			}
			// Deleting before inserting replaces any stored copy of this coupon with the current
			// one.
			CouponDBHandler couponDBHandler = DatabaseManager.getInstance(context).getCouponDBHandler();
			couponDBHandler.deleteCoupon(couponData.getCouponId());
			couponDBHandler.createCouponRecord(couponData);
			// Clears the in-progress id without deleting the coupon row just stored.
			setInProgressCoupon(null, false);
		}else{
			OrderDBHandler orderHandler = new OrderDBHandler(context);
			orderHandler.updateOrderDiscountAmount(orderData.getAppOrderId(), 0f,0);
		}
		return finalDiscountAmt;
	}

	
	/**
	 * Returns null when the coupon may be used, else a message for the user. Checks run in order
	 * and only the first matching rule applies: "FD" needs delivery type "H", then a positive
	 * minimum order total, then a flat coupon worth more than the subtotal.
	 */
	public String validateCoupon(CouponData selectedCouponData, OrderData orderData){
		String validationMsg = null;
		float orderTotalAmt = orderData.getNetOrderSubTotal4Coupon();

		if("FD".equalsIgnoreCase(selectedCouponData.getCouponType()) &&
				!"H".equalsIgnoreCase(orderData.getDeliveryType())){
			validationMsg = "This coupon can only used with Delivery Order.";		
		}else if(selectedCouponData.getDiscountTotalAmt() > 0 ){
			// e.g. a minimum of 300 with a subtotal of 250 asks the user to add 50.
			if(selectedCouponData.getDiscountTotalAmt() > orderTotalAmt){
				String currencyType = RestoAppCache.getAppState(context).getCurrency();
				String strDisTotalAmt = currencyType + AppUtil.formatNumber(selectedCouponData.getDiscountTotalAmt());
				validationMsg = "Minimum " + strDisTotalAmt 
						+ " order is required to use this coupon. Please add "+ currencyType + AppUtil.formatNumber(selectedCouponData.getDiscountTotalAmt() - orderTotalAmt)+
						" to make " + strDisTotalAmt ;
			}
		}else if(selectedCouponData.getDiscountAmtNum()> 0 
				&& "A".equals(selectedCouponData.getDiscountAmtNumType())
				&& selectedCouponData.getDiscountAmtNum() > orderTotalAmt){
			String currencyType = RestoAppCache.getAppState(context).getCurrency();
			String strDisTotalAmt = currencyType + AppUtil.formatNumber(selectedCouponData.getDiscountAmtNum());
			validationMsg = "Minimum " + strDisTotalAmt 
					+ " order is required to use this coupon. Please add "+ currencyType + AppUtil.formatNumber(selectedCouponData.getDiscountAmtNum() - orderTotalAmt)+
					" to make " + strDisTotalAmt ;
		}
		return validationMsg;
	}
	


	/**
	 * The server call uses the service's own context, while the intent and notification use the
	 * passed one. A failed fetch is only printed, leaving the list null, so no notification or
	 * banner is made.
	 */
	public void createPushCouponNotification(Context context, String couponIds, int restoId, boolean isReferalCoupon) {
		
		ArrayList<CouponData> list = null;
		try {
			list = getCouponList_sync(couponIds);
		} catch (ApplicationException e) {
			e.printStackTrace();
		}
		if(list!=null && list.size()>0){
			Intent intent = new Intent(context, MenuListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("isFromNotification", true);
			
			StringBuilder msg = new StringBuilder();
			msg.append(list.get(0).getCouponDesc());
			// Only the first coupon's description is shown; "..." marks that more coupons came.
			if(list.size()>1){
				msg.append("...");
			}
			String s = "";
			if(!isReferalCoupon){
				s = "Special Coupons for you";
			}else{
				s = "You got the Referral coupon";
			}
			// FLAG_UPDATE_CURRENT with the fixed push-coupon request code makes a newer
			// notification overwrite the extras of an earlier pending intent.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID_PushCoupon, intent,
			        PendingIntent.FLAG_UPDATE_CURRENT);
			AndroidAppUtil.generateNotification(context, pendingIntent, msg.toString(),
					false, NOTIFICATION_ID_PushCoupon, true,
					null, s);
			// A banner with the same title and text is stored alongside the notification.
			new BannerService(context).createNotifBanner(restoId, s,msg.toString(), "NC");
		}
	}
	
	/**
	 * Makes no server call: it always posts a fixed message that opens the splash screen with the
	 * restaurant id and notification id as extras.
	 */
	public void createPushCouponNotification4MasterApp(Context context, int restoId, String restName) {
		
	
			Intent intent = new Intent(context, SplashActivity.class);
			intent.putExtra("launch4Notification", true);
			intent.putExtra("notificationId", NOTIFICATION_ID_PushCoupon);
			intent.putExtra("restaurantId", restoId);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			String msgToShow = "Special coupon for you";
			PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID_PushCoupon, intent,
			        PendingIntent.FLAG_UPDATE_CURRENT);
			AndroidAppUtil.generateNotification(context, pendingIntent, msgToShow,
					false, NOTIFICATION_ID_PushCoupon, true, null,restName);
			new BannerService(context).createNotifBanner(restoId, msgToShow,"Check our new offers", "NC");
	}
	
	/**
	 * Outside the master app the coupon is fetched first in async mode and nothing is posted if
	 * that fails or returns null. In the master app a fixed message is posted with no fetch and no
	 * banner.
	 */
	public void createFBLikeCouponNotification(Context context, int restaurantId, String restName) {
		
		if(!AndroidAppUtil.isMasterApp()){
			CouponData couponData = null;
			try {
				couponData = getFBLikeCouponData_sync(true);
			} catch (ApplicationException e) {
				e.printStackTrace();
			}
			if(couponData!=null){
				String msg = "Like us on Facebook to get following coupon-\n" +couponData.getCouponDesc();
				Intent intent = new Intent(context, MenuListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra("isFBLikeCouponNotification", true);
				
				intent.putExtra("msg", "Like us on Facebook to get following coupon-\n" +couponData.getCouponDesc());
				
				PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID_FBLikeCoupon, intent,
				        PendingIntent.FLAG_UPDATE_CURRENT);
				AndroidAppUtil.generateNotification(context, pendingIntent, couponData.getCouponDesc(),
						false, NOTIFICATION_ID_FBLikeCoupon, true,
						null, "Like us on Facebook to get special coupons");
				new BannerService(context).createNotifBanner(restaurantId, "Like us on Facebook to get special coupons",msg, "NC");
			}
		}else{
			Intent intent = new Intent(context, 
					(RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess() > 0)?MenuListActivity.class:SplashActivity.class);
			intent.putExtra("launch4Notification", true);
			intent.putExtra("notificationId", NOTIFICATION_ID_FBLikeCoupon);
			intent.putExtra("restaurantId", restaurantId);
			intent.putExtra("isFBLikeCouponNotification", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			String msgToShow = "Like us on Facebook to get special coupons";
			
			PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID_FBLikeCoupon, intent,
			        PendingIntent.FLAG_UPDATE_CURRENT);
			AndroidAppUtil.generateNotification(context, pendingIntent, msgToShow,
					false, NOTIFICATION_ID_FBLikeCoupon, true, null,restName);
		}
	}
	
	/**
	 * Looks a coupon up by code for the current customer and restaurant; returns null unless the
	 * first row's status is "Y", and does not store the result locally.
	 */
	public CouponData getCoupon4Apply(String couponCode) throws ApplicationException {
		Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		requestData.put("couponCode", couponCode);
		requestData.put("customerId",String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestData.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		requestData.put("currTime",String.valueOf(new Date().getTime()));
		
		ResponseVO response = null;
		response = processServerRequestInSyncMode(requestData, "a1023", "s2107");
		RowVO vo = null;
		if(response != null && response.getTable()!=null && response.getTable().size() > 0)
			vo = response.getTable().get(0);
		
		CouponData cData = null; 
		if(vo!=null && "Y".equalsIgnoreCase(vo.get("status"))){
			cData = getCouponObject(vo.get("coupon").split("~"), null);
		}
		return cData;
	}

	/**
	 * With deleteCoupon set, the coupon row of the previous in-progress id is removed before that
	 * id is overwritten; passing null stores 0. A non-null coupon is inserted locally only if no
	 * row with its id exists yet.
	 */
	public void setInProgressCoupon(CouponData couponData,boolean deleteCoupon) {
		if(deleteCoupon){
			int id = getInProgressCouponId();
			if(id > 0){
				DatabaseManager.getInstance(context).getCouponDBHandler().deleteCoupon(id);	
			}
		}
		SharedPreferences p = context.getSharedPreferences("iMenu4u", 0);
		SharedPreferences.Editor editor = p.edit();
		editor.putInt("InProgressCouponId", (couponData!=null)?couponData.getCouponId():0);
		// commit writes synchronously, so getInProgressCouponId sees the new id right after this
		// returns.
		editor.commit();
		
		if(couponData!=null){
			CouponData temp = getAppliedCoupon(couponData.getCouponId());
			if(temp == null){
				DatabaseManager.getInstance(context).getCouponDBHandler().createCouponRecord(couponData);
			}
		}
	}
	
	/**
	 * Returns 0 when no in-progress coupon has been stored.
	 */
	public int getInProgressCouponId() {
		SharedPreferences p = context.getSharedPreferences("iMenu4u", 0);
		return p.getInt("InProgressCouponId", 0);
	}
}
