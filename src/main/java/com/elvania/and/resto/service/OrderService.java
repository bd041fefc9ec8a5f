/*
 * Keeps the local order tables in step with a remote server. It builds and sends synchronous
 * requests to place, cancel, delete, repay, favourite and sync orders, and it posts order status
 * and delay notifications. Most methods reach the database through DatabaseManager handlers and
 * read the selected restaurant and the in-progress order id from RestoAppCache. The in-progress
 * order's timing, ASAP flag, credits, gift details and reorder flag live in one shared preference
 * file. saveOrderInfo with reset true is the common step that clears this state after an order is
 * placed, deleted or replaced. Each server call reads only the first row of the response table.
 */
package com.elvania.and.resto.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.and.ui.MenuListActivity;
import com.elvania.and.resto.and.ui.MyOrdersActivity;
import com.elvania.and.resto.and.ui.SplashActivity;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.db.handler.MenuItemDBHandler;
import com.elvania.and.resto.db.handler.MenuItemOptionDBHandler;
import com.elvania.and.resto.db.handler.OrderDBHandler;
import com.elvania.and.resto.db.handler.OrderDetailDBHandler;
import com.elvania.and.resto.db.handler.OrderDetailOptionDBHandler;
import com.elvania.and.resto.vo.MenuItemData;
import com.elvania.and.resto.vo.MenuItemOptionData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.OrderDetailData;
import com.elvania.and.resto.vo.OrderDetailOptionData;
import com.elvania.and.resto.vo.PersonData;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RestaurantData;
import com.elvania.and.resto.vo.RowVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * Builds on CommonService for the context field, request-map creation, synchronous server calls
 * and the order-status notification id used throughout.
 */
public class OrderService extends CommonService {
	
	public OrderService(Context context){
		super(context);
	}
	
	/**
	 * Matches delType case-sensitively: "D", "T" and "H" pick the dine-in, carry-out and delivery
	 * payment options from the cached app state. Any other value, null and lower case included,
	 * falls back to the general payment config, unlike getWaitTime4DelOption, which ignores case.
	 */
	public String getPaymentConfigByDelType(String delType) {
		if("D".equals(delType)) {
	    	return RestoAppCache.getAppState(context).getPayOptForDineIn();
	    } else if("T".equals(delType)) {
	    	return RestoAppCache.getAppState(context).getPayOptForCarryOut();
	    } else if("H".equals(delType)) {
	    	return RestoAppCache.getAppState(context).getPayOptForDelivery();
	    } else {
	    	return RestoAppCache.getAppState(context).getPaymentConfig();
	    }
	}
	
	/**
	 * Loads the selected restaurant on every call and returns its wait in minutes for the option.
	 * Only "D" and "T" are tested, ignoring case; every other value, including "H", empty or null,
	 * reads the delivery time.
	 */
	public int getWaitTime4DelOption(String currentSelectedOption) {
		RestaurantData currSelectedRest = DatabaseManager.getInstance(context).getRestaurantDBHandler().
				getRestaurantData(RestoAppCache.getAppState(context).getSelectedRestoId());
		
		int minute = 0;
		if("D".equalsIgnoreCase(currentSelectedOption)) {
			minute = currSelectedRest.getOrderDineInTime();
		} else if("T".equalsIgnoreCase(currentSelectedOption)) {
			minute = currSelectedRest.getOrderPickupTime();
		} else {
			minute = currSelectedRest.getOrderDeliveryTime();
		}
		return minute;
	}
	
	/**
	 * Returns an epoch-millisecond expected delivery time. With isASAPFlag set, the wait is added
	 * to the supplied order date; otherwise the supplied date is kept unless it is earlier than
	 * now plus the wait. Example with a 20-minute wait and the clock at 12:00: a non-ASAP request
	 * for 12:10 becomes 12:20, while a request for 12:45 stays 12:45.
	 */
	public long getValidExpDelTime4Order(String currentSelectedOption, long currentSelectedOrderDate, boolean isASAPFlag){
		int expDelTime;
		expDelTime = getWaitTime4DelOption(currentSelectedOption);
		
		// A restaurant that stores zero minutes is treated as a 60-minute wait, so the ASAP result
		// is base plus 60 and the scheduled result is at least now plus 60.
		if(expDelTime == 0){
			expDelTime = 60;
		}
		
		Calendar calendarObject = Calendar.getInstance();
		// The ASAP path uses the caller's order date as its base, not the device clock.
		if(isASAPFlag) {
			calendarObject.setTime(new Date(currentSelectedOrderDate));        		
    		calendarObject.add(Calendar.MINUTE, expDelTime);
    		currentSelectedOrderDate = calendarObject.getTime().getTime();
		} else {
			// The scheduled path measures from the device clock, so a chosen time that has come
			// too close is pushed forward to the earliest allowed moment.
			calendarObject.setTime(new Date());
			calendarObject.add(Calendar.MINUTE, expDelTime);
			long expTime = calendarObject.getTime().getTime();
			if(currentSelectedOrderDate < expTime) {
				currentSelectedOrderDate = expTime;
			}
		}
		
		return currentSelectedOrderDate;
	}

	/**
	 * Goes through the two-boolean overload, which ends in the three-flag method with all three
	 * flags false.
	 */
	public void navigate2MenuHomeActivity() {
		navigate2MenuHomeActivity(false, false);
	}
	
	/**
	 * Forwards only the restaurant-selection flag; both notification flags are false.
	 */
	public void navigate2MenuHomeActivity(boolean isFromRestaurantSelection) {
		navigate2MenuHomeActivity(isFromRestaurantSelection, false, false);
	}
	
	/**
	 * Both booleans map to the notification flags, not to the restaurant-selection flag, which is
	 * always false here.
	 */
	public void navigate2MenuHomeActivity(boolean isFromNotification, boolean isFBLikeCouponNotification) {
		navigate2MenuHomeActivity(false, isFromNotification, isFBLikeCouponNotification);
	}
	
	public void navigate2MenuHomeActivity(boolean isFromRestaurantSelection, boolean isFromNotification, 
			boolean isFBLikeCouponNotification) {
		
		// The three flags travel as intent extras under their own names. FLAG_ACTIVITY_CLEAR_TOP
		// brings an existing MenuListActivity in the task forward and finishes the activities
		// above it, instead of stacking a second copy.
		Intent  intent = new Intent(context, MenuListActivity.class);
		intent.putExtra("isFromRestaurantSelection", isFromRestaurantSelection);
		intent.putExtra("isFromNotification", isFromNotification);
		intent.putExtra("isFBLikeCouponNotification", isFBLikeCouponNotification);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	
	/**
	 * Any ApplicationException from the handler reaches the caller unchanged.
	 */
	public void createNewOrder(OrderData  orderData) throws ApplicationException {
		DatabaseManager.getInstance(context).getOrderDBHandler().createOrderRecord(orderData);
	}
	
	/**
	 * Deletes child rows before their parents: the option rows of each detail, then all details of
	 * the order, then the order row matched by the server and app ids. When the removed order is
	 * the one in progress, the in-progress id, delivery option, stored timing, credits and reorder
	 * flag are all cleared, so no state points at the removed row.
	 */
	public void deleteOrderData(int serverOrderId, int appOrderId) {
		ArrayList<OrderDetailData> list = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailListMap(appOrderId);
		OrderDetailOptionDBHandler orderDetailOptionDBHandler = DatabaseManager.getInstance(context).getOrderDetailOptionDBHandler();
		for(OrderDetailData detailData : list) {
			orderDetailOptionDBHandler.deleteOrderDetailOptionData(detailData.getAppOrderDetailId(), 0);
		}
		DatabaseManager.getInstance(context).getOrderDetailDBHandler().deleteAllOrderDetails(appOrderId);
		DatabaseManager.getInstance(context).getOrderDBHandler().deleteOrderData(serverOrderId, appOrderId);
		
		// Example: deleting app order 7 while 7 is in progress resets the state; deleting order 8
		// leaves it untouched.
		if(appOrderId == RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess()) {
			new AppService(context).changeCurrentOIPId(0);
			new AppService(context).changeSelectedDeliveryOption("");
			
			new OrderService(context).saveOrderInfo(0L, 0L, 
	    			"N", true);
	    	// A zero amount also clears the selected-credit string inside saveAvailableCredits.
	    	saveAvailableCredits(0f);
	    	
	    	new OrderService(context).setReorderFlag("");
		}
	}
	
	/**
	 * Writes the code, comment and title straight to the order row, with no server check;
	 * validateFRCodeWithServer is the checked path.
	 */
	public void changeFrDetails(int appOrderId, String frCode, String frComment, String frTitle) {
		DatabaseManager.getInstance(context).getOrderDBHandler().updateFrDetails(appOrderId, frCode, frComment, frTitle);
	}
	
	/**
	 * Thin pass-through. Callers pass 0 or null for filters they do not use, as createReorder does
	 * with a null status and a zero server id.
	 */
	public OrderData getOrderData(int appOrderId, String orderStatus, int serverOrderId, boolean isFavouriteOrders, int restaurantId) {
		return DatabaseManager.getInstance(context).getOrderDBHandler().getOrderData(appOrderId, 
				orderStatus, serverOrderId, isFavouriteOrders, restaurantId); 
	}
	
	/**
	 * The id goes in the second slot with 0 in the first, the same pattern used for server ids in
	 * the cancel and status-sync paths. Placing an order instead passes the app id first.
	 */
	public void changeOrderStatus(int orderId, String orderStatus) {
		DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderStatus(0, orderId, orderStatus); 
	}
	
	/**
	 * Stores only the credit amount on the row; the selected-credit detail stays in shared
	 * preferences.
	 */
	public void changeAppliedCredit(int appOrderId, float credit) {
		DatabaseManager.getInstance(context).getOrderDBHandler().updateAppliedCredit(appOrderId, credit); 
	}
	
	/**
	 * tipInCash is stored as given, alongside the amount.
	 */
	public void changeOrderTipAmt(int appOrderId, float tipAmt, String tipInCash) {
		DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderTipAmount(appOrderId, tipAmt, tipInCash); 
	}
	
	/**
	 * Walks every local order from getOrderList(0, false, false, false) and deletes its options,
	 * then its details, any attached coupon and finally the order row. With excludeActiveOrder
	 * true, the in-progress order is left fully intact. With false it is deleted too, and the
	 * saved timing and in-progress state are reset.
	 */
	public void deleteAllOrders(boolean excludeActiveOrder) {
		ArrayList<OrderData> list = getOrderList(0, false, false, false);
		OrderDetailDBHandler orderDetailDBHandler = DatabaseManager.getInstance(context).getOrderDetailDBHandler();
		OrderDetailOptionDBHandler orderDetailOptionDBHandler = DatabaseManager.getInstance(context).getOrderDetailOptionDBHandler();
		OrderDBHandler orderDBHandler = DatabaseManager.getInstance(context).getOrderDBHandler();
		for(OrderData orderData : list) {
			
			// Compared with the cached in-progress id on each pass.
			if(excludeActiveOrder && orderData.getAppOrderId() == RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess()) {
				continue;
			}
			ArrayList<OrderDetailData> detailList = orderDetailDBHandler.getOrderDetailListMap(orderData.getAppOrderId());
			for(OrderDetailData detailData : detailList) {
				orderDetailOptionDBHandler.deleteOrderDetailOptionData(detailData.getAppOrderDetailId(), 0);
			}
			
			orderDetailDBHandler.deleteAllOrderDetails(orderData.getAppOrderId());
			
			// Only reached for the active order when excludeActiveOrder is false, so the stored
			// timing and in-progress link do not outlive the row.
			if(orderData.getAppOrderId() == RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess()) {
				new OrderService(context).saveOrderInfo(0L, 0L, 
		    			"N", true);
			}
			
			// A coupon is removed with its order only when one is attached (id above 0) and it is
			// not the coupon currently in progress, so a coupon being applied to a new order
			// survives.
			if(orderData.getAppliedCouponId() > 0 && orderData.getAppliedCouponId() != 
					new CouponService(context).getInProgressCouponId()) {
				DatabaseManager.getInstance(context).getCouponDBHandler().deleteCoupon(orderData.getAppliedCouponId());
			}
			
			
			// Matches by app id alone, with the server id passed as 0.
			orderDBHandler.deleteOrderData(0, orderData.getAppOrderId());
		}
	}
	
	public void deleteAppliedCoupon(int appOrderId, int appliedCouponId) {
		// Zeroes the order's discount before removing the coupon row, so the order never keeps a
		// discount whose coupon is gone.
		DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderDiscountAmount(appOrderId, (float) 0, 0);
		DatabaseManager.getInstance(context).getCouponDBHandler().deleteCoupon(appliedCouponId);
	}
	
	/**
	 * Stores both the loyalty discount and the points consumed in one update, so they stay paired.
	 */
	public void changeLoyaltyDiscAndConsumedPoints4Order(int appOrderId, float loyaltyDiscount, int consumedPoint) {
		DatabaseManager.getInstance(context).getOrderDBHandler().updateLoyaltyDiscAndConsumedPoint4Order(appOrderId, loyaltyDiscount, consumedPoint);
	}
	
	/**
	 * The flags are passed through unchanged; getOrderList_sync uses the third one to leave out
	 * the active order.
	 */
	public ArrayList<OrderData> getOrderList(int restoId, boolean isReceipt, boolean isExcludeActiveOrder, boolean isFavouriteOrders) {
		return DatabaseManager.getInstance(context).getOrderDBHandler().getOrderList(restoId, isReceipt, 
				isExcludeActiveOrder, isFavouriteOrders);
	}
	
	/**
	 * Pass-through that reports whether any order of the given type exists for the restaurant.
	 */
	public boolean isOrdersAvailable(String orderType, int restoId, boolean isFavouriteOrders) {
		return DatabaseManager.getInstance(context).getOrderDBHandler().
				isOrdersAvailable(orderType, restoId, isFavouriteOrders);
	}
	
	/**
	 * Places an order. It copies the header fields and the selected restaurant, customer and login
	 * into a request map, flattens the order details into parallel "~"-joined lists, and adds
	 * payment, guest, gift, credit and reorder data before one synchronous call. It returns four
	 * strings: the result flag, a validation message and two limit messages. On "Y", the local row
	 * gets the server ids, payment data and status, and the in-progress state is cleared.
	 */
	public String[] processOrdersWithServer(OrderData orderData, boolean isPaytmPaymentInProgress) throws ApplicationException {
		
		Map<String, String> map = createRequestObject(RestoAppCache.getAppConfig(context));
		
		int appOrderId = orderData.getAppOrderId();
		
		map.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		map.put("customerId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		
		// The status sent is always "OP"; the local status is chosen after the reply.
		map.put("orderStatus", "OP");
		
		String delOption = orderData.getDeliveryType();
		// Taken once, so the same timestamp goes to the server and, on success, into
		// updateOrderInfo.
		long orderDate = new Date().getTime();
		
		map.put("orderDate", String.valueOf(orderDate));
		map.put("expDelivery", String.valueOf(orderData.getExpDelivery()));
		map.put("totalAmt", String.valueOf(orderData.getTotalAmount()));
		map.put("tipAmt", String.valueOf(orderData.getTipAmount()));
		map.put("taxAmt", String.valueOf(orderData.getTaxAmount()));
		map.put("discountAmt", String.valueOf(orderData.getDiscountAmt()));
		map.put("appliedCouponId", String.valueOf(orderData.getAppliedCouponId()));
		
		map.put("orderType", orderData.getOrderType());
	    map.put("masterFacId", String.valueOf(37));
	    
	    map.put("frCode", orderData.getFrCode());
	    map.put("frComments", orderData.getFrComment());
	    map.put("memberLgnId", RestoAppCache.getAppConfig(context).getUserLoginId());
	    
	    map.put("comments", orderData.getComments());
	    
	    map.put("deliveryType", delOption);
		
		// Per-item values are joined with "~" in order-detail order
		String menuIds = null;
		String menuQtys = null;
		String prices = null;	
		String priceLbls = null;
		String optionValues = null;
		String loyaltiAmntApplieds = null;
		String orderNotes = null;
		String closedDealMenuStatus = null;
    	    

		// The order of this list fixes each item's position in every joined string, so the server
		// can line up ids, quantities, prices, labels and options by index.
		ArrayList<OrderDetailData> orderDetailList = new OrderDetailDBHandler(context).getOrderDetailList(appOrderId, 0, null);
		
		// index stays 0, so the first pass seeds each string and every later pass appends "~" plus
		// the next value. With no details, every string stays null and is sent as null. Example:
		// items (menu 12, qty 1) and (menu 15, qty 3) give menuIds "12~15" and menuQtys "1~3".
		int index=0;
		OrderDetailData orderDetailData = null;
		for(int i=0,len=orderDetailList.size();i<len;i++) {
			orderDetailData = orderDetailList.get(i);
			if(i==index) {
				menuIds=String.valueOf(orderDetailData.getMenuId());
				menuQtys = String.valueOf(orderDetailData.getMenuQuantity());
				prices = String.valueOf(orderDetailData.getPrice());
				if(!AndroidAppUtil.isBlank(orderDetailData.getPriceLabel())) {
					priceLbls = orderDetailData.getPriceLabel();
				} else {
					// A blank label becomes the literal text "null", so the item still takes a
					// slot and positions stay aligned across the lists.
					priceLbls = "null";
				}
				loyaltiAmntApplieds = String.valueOf(orderDetailData.getLoyaltiAmtApplied());
				// Each item's options form one segment built by getMenuOptionString, which uses
				// "_" and "#" inside the segment.
				optionValues = getMenuOptionString(orderDetailData.getAppOrderDetailId());
				if(!AndroidAppUtil.isBlank(orderDetailData.getOrderNotes())) {
					orderNotes = orderDetailData.getOrderNotes();
				} else {
					// Blank notes also become "null" to keep the slot.
					orderNotes = "null";
				}
				if(!AndroidAppUtil.isBlank(orderDetailData.getClosedDealMenu())) {
					closedDealMenuStatus = orderDetailData.getClosedDealMenu();
				} else {
					// A blank closed-deal value defaults to "N" for the same alignment reason.
					closedDealMenuStatus = "N";
				}
			} else {
				menuIds=menuIds+"~"+orderDetailData.getMenuId();
				menuQtys = menuQtys+"~"+orderDetailData.getMenuQuantity();
				prices = prices+"~"+orderDetailData.getPrice();
				// Uses the same blank-to-"null" and blank-to-"N" rules as the first item, so every
				// list has the same number of "~"-separated slots.
				priceLbls = priceLbls+"~"+(!AndroidAppUtil.isBlank(orderDetailData.getPriceLabel()) ? orderDetailData.getPriceLabel():"null");
				loyaltiAmntApplieds = loyaltiAmntApplieds+"~"+String.valueOf(orderDetailData.getLoyaltiAmtApplied());
				optionValues = optionValues+"~"+getMenuOptionString(orderDetailData.getAppOrderDetailId());
				orderNotes = orderNotes+"~"+(!AndroidAppUtil.isBlank(orderDetailData.getOrderNotes()) ? orderDetailData.getOrderNotes():"null");
				closedDealMenuStatus = closedDealMenuStatus+"~"+(!AndroidAppUtil.isBlank(orderDetailData.getClosedDealMenu()) ? 
						orderDetailData.getClosedDealMenu():"N");
			}
		}
		
		map.put("menuIds", menuIds);
		map.put("menuQtys", menuQtys);
		map.put("prices", prices);
		map.put("priceLabels", priceLbls);
		map.put("orderDetailOptions", optionValues);
		map.put("loyaltyAmntApplied", loyaltiAmntApplieds);
		map.put("loyaltyPointConsumed", String.valueOf(orderData.getLoyaltyPointConsumed()));
		map.put("orderNotes", orderNotes);
		map.put("closedDealMenuStatus", closedDealMenuStatus);
	    map.put("deliveryAddressId", String.valueOf(orderData.getDeliveryAddressId()));
	    map.put("deliveryCharges", String.valueOf(orderData.getDeliveryCharges()));
	    map.put("loyaltiDiscount", String.valueOf(orderData.getLoyaltiAmtApplied()));
	    map.put("favouriteOrder", orderData.getFavouriteOrder());
	    map.put("favouriteOrderTag", orderData.getFavouriteOrderTag());
	    
	    map.put("token", orderData.getToken());
	    map.put("cardNumber", orderData.getCardNumber());
	    map.put("cvc", orderData.getCvc());
	    map.put("expMonth", String.valueOf(orderData.getExpMonth()));
	    map.put("expYear", String.valueOf(orderData.getExpYear()));
	    map.put("cardType", orderData.getCardType());
	    map.put("receiptEmail",orderData.getReceiptEmail());
	    
	    map.put("currTime", String.valueOf(new Date().getTime()));
	    
	    map.put("lastName", orderData.getCustomerLName());
	    map.put("firstName", orderData.getCustomerFName());
	    
	    
	    //Guest user details
	    if(AndroidAppUtil.getUserLogInStatus(context) != 1) {
	    	// Any login status other than 1 is handled as a guest. The contact details come from
	    	// the local person record, which is deleted after a successful payment below.
	    	PersonData personData = DatabaseManager.getInstance(context).getPersonDBHandler().getPersonData();
	    	map.put("guestUserPhone", personData.getPhoneNumber());
	    	map.put("guestUserEmailId", personData.getEmailId());
	    	map.put("guestUserName", personData.getCustomerName());
	    }
	    
	    //Card Conv charges related changes
	    map.put("cardConvFees", String.valueOf(orderData.getCardConvCharges()));
	    
	    map.put("asapFlag", orderData.getAsapFlag());
	    
	    //Credit related changes
	    map.put("creditApplied", String.valueOf(orderData.getCreditApplied()));
	    
	    //PAYTM
	    map.put("isPaytmPaymentInProgress", (isPaytmPaymentInProgress ? "Y" : "N"));
	    
	    map.put("masterFacId", String.valueOf(37));
	    
	    // The gift recipient fields come from shared preferences and default to empty strings; a
	    // saveOrderInfo reset clears them afterwards.
	    map.put("giftEmailId", getGiftMealFrdEmail());
	    map.put("giftMobile", getGiftMealFrdMobileNo());
	    map.put("giftMessage", getGiftMealMsg());
	    
	    //tip in cash related changes
	    map.put("tipInCash", orderData.getTipInCash());
	    
	    //credit details
	    map.put("usedCreditDetails", (orderData.getCreditApplied() > 0f ? getSelectedCredits() : null));
	    
	    map.put("androidPayPayment", orderData.getIsAndroidPayPayment());
	    
	    // The reorder flag is read for this request and then cleared, so it goes with only one
	    // placement attempt, even one that fails.
	    map.put("reorderFlag", new OrderService(context).getReorderFlag());
	    new OrderService(context).setReorderFlag("");
	    
		
		
		// These defaults mean a missing or empty response returns result "N" with empty messages,
		// and none of the local updates below run.
		String[] servResult = {"N", "", "", ""};
		
		ResponseVO responseVO = processServerRequestInSyncMode(map, 
				"a1022", "s003");
		
		RowVO rowVO = null;
		if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0) {
			rowVO = responseVO.getTable().get(0);
		}
		
		if(rowVO!=null) {
			servResult[0] = rowVO.get("result");
			servResult[1] = rowVO.get("validationMsg");
			servResult[2] = rowVO.get("maxOrderPerTimeSlotLimitMsg");
			servResult[3] = rowVO.get("maxQtyPerDayLimitMsg");
			
			if("Y".equals(servResult[0])) {
				// The payment comment, status and transaction id are copied onto orderData first,
				// because the database calls below read them back from it.
				orderData.setPaymentComment(rowVO.get("paymentComment"));
				orderData.setPaymentStatus(rowVO.get("paymentStatus"));
				orderData.setPaymentTransactionNo(rowVO.get("paymentTransId"));
				orderData.setOrderId(AndroidAppUtil.parseInt(rowVO.get("orderId")));
				orderData.setLoyaltyPointEarned(AndroidAppUtil.parseInt(rowVO.get("loyaltyPointEarned")));
				// Keeps a customer id that is already positive; only a zero or negative one is
				// replaced from the reply.
				orderData.setCustomerId(orderData.getCustomerId()<=0 ? AndroidAppUtil.parseInt(rowVO.get("customerId")) : orderData.getCustomerId());
				
				OrderDBHandler orderDBHandler = DatabaseManager.getInstance(context).getOrderDBHandler();
				// Links the server order id and display id to the app id, together with the
				// orderDate sent above.
				orderDBHandler.updateOrderInfo(AndroidAppUtil.parseInt(rowVO.get("orderId")), appOrderId, 
						AndroidAppUtil.parseInt(rowVO.get("displayOrderId")), orderDate);
				// Card convenience charges are recorded only when the payment status is "D"; any
				// other status stores 0.
				orderDBHandler.updatePaymentStatus(appOrderId, orderData.getPaymentStatus(), orderData.getPaymentComment(), 
						orderData.getPaymentTransactionNo(), ("D".equals(orderData.getPaymentStatus()) 
								? orderData.getCardConvCharges() : 0f));
				// A payment status of "D" or "N" keeps the order at "OP"; anything else, blank
				// included, marks it "NP".
				boolean paymentSuccess = ("D".equals(orderData.getPaymentStatus()) ||
						"N".equals(orderData.getPaymentStatus())) ? true : false;
				orderDBHandler.updateOrderStatus(appOrderId, 0, paymentSuccess ? 
						"OP" : "NP");
				// This test also accepts a blank status, so with a blank status the order is
				// stored as "NP" while the cleanup below still runs.
				boolean isPaymentSuccess = (AndroidAppUtil.isBlank(orderData.getPaymentStatus()) || 
						"D".equalsIgnoreCase(orderData.getPaymentStatus()) ||
						"N".equalsIgnoreCase(orderData.getPaymentStatus())) ? true : false;
				if(isPaymentSuccess){
					// Guest cleanup removes the person record and the selected restaurant's
					// delivery addresses.
					if(AndroidAppUtil.getUserLogInStatus(context) != 1) {
				    	//delete guest user from local DB
				    	DatabaseManager.getInstance(context).getPersonDBHandler().deleteAllPersonRecord();
				    	
				    	//delete guest user address from local DB
				    	DatabaseManager.getInstance(context).getDeliveryAddressDBHandler().
				    		deleteAllAddress(RestoAppCache.getAppState(context).getSelectedRestoId(), 0);
				    }
					// Clearing the available credits also wipes the selected-credit string.
					saveAvailableCredits(0f);
			    }
				new OrderService(context).saveOrderInfo(0L, 0L, 
		    			"N", true);
			}
			if("Y".equals(servResult[0]) && AndroidAppUtil.getUserLogInStatus(context) != 1) {
		    	boolean isPaymentFailed = (AndroidAppUtil.isBlank(orderData.getPaymentStatus()) || 
		    			"D".equalsIgnoreCase(orderData.getPaymentStatus()) ||
						"N".equalsIgnoreCase(orderData.getPaymentStatus())) ? true : false;
		    	if(isPaymentFailed) {
		    		//delete guest user from local DB
			    	DatabaseManager.getInstance(context).getPersonDBHandler().deleteAllPersonRecord();
			    	
			    	//delete guest user address from local DB
			    	DatabaseManager.getInstance(context).getDeliveryAddressDBHandler().
			    		deleteAllAddress(RestoAppCache.getAppState(context).getSelectedRestoId(), 0);
		    	}
		    }
			// Runs whenever a row came back, whatever the result, so a rejected order also loses
			// its in-progress link, coupon and gift state. resetOrderInfo re-links an order after
			// such a reset.
			new OrderService(context).saveOrderInfo(0L, 0L, 
	    			"N", true);
		}
		return servResult;
	}
	
	/**
	 * Makes an order the one in progress again. It resets the row through resetOrderOnFailure,
	 * points the in-progress id and delivery option back at it, and stores its expected delivery
	 * as both the expected and the order time, without a reset. With resetDeliveryAddress true,
	 * the address and charges are cleared only on the passed object here.
	 */
	public void resetOrderInfo(OrderData orderData, boolean resetDeliveryAddress) {
		DatabaseManager.getInstance(context).getOrderDBHandler().resetOrderOnFailure(orderData.getAppOrderId());
		AppService appService = new AppService(context);
		appService.changeCurrentOIPId(orderData.getAppOrderId());
		appService.changeSelectedDeliveryOption(orderData.getDeliveryType());
		saveOrderInfo(orderData.getExpDelivery(), orderData.getExpDelivery(), orderData.getAsapFlag(), false);
		orderData.setOrderDate(orderData.getExpDelivery());
		
		if(resetDeliveryAddress) {
			orderData.setDeliveryCharges(0f);
			orderData.setDeliveryAddressId(0);
		}
	}
	
	/**
	 * Builds "optionId_option_price#" for each option of a detail. For example, two options give
	 * "4_Large_1.5#9_Extra_0.75#". A null list gives "null", while an empty list gives an empty
	 * string.
	 */
	private String getMenuOptionString(int orderDetailId) {
		ArrayList<OrderDetailOptionData> orderDetailNPList = DatabaseManager.getInstance(context).getOrderDetailOptionDBHandler().getOrderDetailOptionList(orderDetailId, false);
		StringBuilder strBuilder = new StringBuilder();
		if(orderDetailNPList != null) {
			for(OrderDetailOptionData orderDetailOption : orderDetailNPList) {
				strBuilder.append(orderDetailOption.getMenuOptionId()).append("_")
						  .append(orderDetailOption.getMenuOption()).append("_")
						  .append(orderDetailOption.getPrice()).append("#");
			}
		} else {
			strBuilder.append("null");
		}
		return strBuilder.toString();
	}
	
	/**
	 * Picks the notification target. In the master app with no order in progress, it opens
	 * SplashActivity with extras naming the notification and restaurant; otherwise it opens
	 * MyOrdersActivity. The restaurant name is attached only for the master app. Each known status
	 * maps to a fixed message; an unknown code leaves the message empty but still posts the
	 * notification and banner.
	 */
	public void createOrderStatusNotification(Context context, int displayOrderId, String orderStatus, int restaurantId, String restName) {
		
		boolean isMasterApp = AndroidAppUtil.isMasterApp();
		Intent intent = null;
		if(isMasterApp && RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess() <= 0){
			intent = new Intent(context, SplashActivity.class);
			intent.putExtra("launch4Notification", true);
			intent.putExtra("notificationId", NOTIFICATION_ID_ORDER_Status);
			intent.putExtra("restaurantId", restaurantId);
		} else {
			intent = new Intent(context, MyOrdersActivity.class);
		}
		
		intent.putExtra("restName", (isMasterApp ? restName : null));
		intent.putExtra("isFromNotification", true);
		String notificationMsg = "";

		if("ORD".equalsIgnoreCase(orderStatus)) {
			notificationMsg = "Order Id "+displayOrderId+" is ready for delivery";
		} else if("OD".equalsIgnoreCase(orderStatus)) {
			notificationMsg = "Order Id "+displayOrderId+" is delivered";
			// Only the delivered case carries the display id as an extra.
			intent.putExtra("deliveredOrderId", displayOrderId);
		} else if("OPR".equalsIgnoreCase(orderStatus)) {
			notificationMsg = "Order Id "+displayOrderId+" is in progress";
		} else if("OP".equalsIgnoreCase(orderStatus)) {
			notificationMsg = "Order Id "+displayOrderId+" is placed";
		} else if("OCL".equalsIgnoreCase(orderStatus)) {
			notificationMsg = "Order Id "+displayOrderId+" is canceled";
		} else if("PFD".equalsIgnoreCase(orderStatus)) {
			notificationMsg = "Order Id "+displayOrderId+" delivery is in progress";
		}
		
		
		// NEW_TASK with CLEAR_TASK starts the target in a fresh task, which a non-activity context
		// requires. Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every
		// status notification and replaces its extras, so a tap opens with the latest values.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AndroidAppUtil.generateNotification(context, pendingIntent, notificationMsg, false, NOTIFICATION_ID_ORDER_Status, 
				true, null, (isMasterApp ? restName : null));
				
		// The same message is also stored as an in-app banner for the restaurant.
		new BannerService(context).createNotifBanner(restaurantId, "Your Order status", notificationMsg, "NO");
	}
	
	/**
	 * Asks the server for the status of the selected restaurant's orders for the current customer
	 * and applies each one locally. Returns true when the first response row held at least one
	 * entry, false when there was no row or it was empty.
	 */
	public boolean getOrderStatus_sync() throws ApplicationException {
	
		Map<String, String> map = createRequestObject(RestoAppCache.getAppConfig(context));
		
		map.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		map.put("customerId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		map.put("validateTime", String.valueOf(new Date().getTime()));
		
		ResponseVO responseVO = processServerRequestInSyncMode(map, 
				"a1022", "s2012");
		
		RowVO rowVO = null;
		if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0) {
			rowVO = responseVO.getTable().get(0);
		}
		
		String orderStatusMappingArr[] = null;
		boolean servResult = false;
		
		OrderDBHandler orderDBHandler = DatabaseManager.getInstance(context).getOrderDBHandler();
		
		if(rowVO!=null) {
			// Each value is "orderId~orderStatus"
			for(Iterator<String> iterator = rowVO.keySet().iterator();iterator.hasNext();) {
				servResult = true;
				String rowId = iterator.next();
				orderStatusMappingArr = rowVO.get(rowId).split("~");
				// Each value must contain a "~", since index 1 is read unconditionally. The parsed
				// id goes in the second argument, the slot used for server ids.
				orderDBHandler.updateOrderStatus(0, 
												 AndroidAppUtil.parseInt(orderStatusMappingArr[0]), orderStatusMappingArr[1]);
			}
		}
		return servResult;
	}
	
	/**
	 * Checks frCode for the selected restaurant. On status "Y", the code and the returned title
	 * are saved on the in-progress order with an empty comment, and the title is returned. Any
	 * other outcome returns an empty string, so an empty result covers both a rejection and no
	 * reply.
	 */
	public String validateFRCodeWithServer(String frCode) throws ApplicationException {
		Map<String, String> map = createRequestObject(RestoAppCache.getAppConfig(context));
		
		map.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		map.put("frCode", frCode);
		map.put("validateTime", String.valueOf(new Date().getTime()));
		
		ResponseVO responseVO = processServerRequestInSyncMode(map, 
				"a1022", "s2018");
		
		RowVO rowVO = null;
		if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0) {
			rowVO = responseVO.getTable().get(0);
		}
		
		String servResult = "";
		
		if((rowVO != null) && "Y".equalsIgnoreCase(rowVO.get("status"))) {
			DatabaseManager.getInstance(context).getOrderDBHandler().
				updateFrDetails(RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess(), frCode, "", rowVO.get("frTitle"));
			servResult = rowVO.get("frTitle");
		}
		return servResult;
	}
	
	/**
	 * Pass-through; the handler decides how the two ids are matched.
	 */
	public void updateOrderUserNote(int serverOrderId, int appOrderId, String note) {
		DatabaseManager.getInstance(context).getOrderDBHandler().updateUserNote(serverOrderId, appOrderId, note);
	}
	
	/**
	 * Reads the note back by app id only.
	 */
	public String getUserNote(int appOrderId) {
		return DatabaseManager.getInstance(context).getOrderDBHandler().getUserNote(appOrderId);
	}
	
	/**
	 * Sends the server ids of local orders for the selected restaurant, with the active order left
	 * out by the third argument. It inserts a new local record for each entry returned and returns
	 * true when at least one entry arrived. Example: ids 101 and 102 are sent as "101~102~", with
	 * a trailing separator; no orders sends "".
	 */
	public boolean getOrderList_sync() throws ApplicationException {
	
		Map<String, String> map = createRequestObject(RestoAppCache.getAppConfig(context));
		
		map.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		map.put("customerId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		
		ArrayList<OrderData> list = DatabaseManager.getInstance(context).getOrderDBHandler().
				getOrderList(RestoAppCache.getAppState(context).getSelectedRestoId(), false, true, false);
		StringBuilder orderIDs = new StringBuilder();
		for(OrderData orderData : list) {
			orderIDs.append(String.valueOf(orderData.getOrderId())).append("~");
		}
		map.put("orderIds", orderIDs.toString());		
		
		ResponseVO responseVO = processServerRequestInSyncMode(map, 
				"a1022", "s2021");
		
		RowVO rowVO = null;
		if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0) {
			rowVO = responseVO.getTable().get(0);
		}
		
		String rowData[] = null;
		boolean servResult = false;
		
		OrderDBHandler orderDBHandler = DatabaseManager.getInstance(context).getOrderDBHandler();
		
		if(rowVO!=null) {
			for(Iterator<String> iterator = rowVO.keySet().iterator();iterator.hasNext();) {
				servResult = true;
				String rowId = iterator.next();
				rowData = rowVO.get(rowId).split("~");
				// Each entry is a "~"-separated row in the positional layout read by
				// getOrderDataObject.
				orderDBHandler.createOrderRecord(getOrderDataObject(rowData));
			}
		}
		
		return servResult;
	}
	
	/**
	 * Requests cancellation of the server order. Status "Y" marks the local order "OCL" by server
	 * id and returns true. The refund status, comment and transaction id are stored in the
	 * database and on orderData whenever a row comes back, even when the cancellation was refused.
	 */
	public boolean processOrderCancelRequest(OrderData orderData) throws ApplicationException {

		Map<String, String> map = createRequestObject(RestoAppCache.getAppConfig(context));
		
		map.put("orderId", String.valueOf(orderData.getOrderId()));
		map.put("currTime", String.valueOf(new Date().getTime()));
		
		ResponseVO responseVO = processServerRequestInSyncMode(map, 
				"a1022", "s2024");
		
		RowVO rowVO = null;
		if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0) {
			rowVO = responseVO.getTable().get(0);
		}
		
		boolean servResult = false;
		
		if(rowVO != null) {
			OrderDBHandler orderDBHandler = DatabaseManager.getInstance(context).getOrderDBHandler();
			if("Y".equalsIgnoreCase(rowVO.get("status"))) {
				servResult = true;
				orderDBHandler.updateOrderStatus(0, 
						orderData.getOrderId(), "OCL");
			}
			orderDBHandler.updateRefundStatus(orderData.getAppOrderId(), rowVO.get("refundStatus"), rowVO.get("refundComment"), rowVO.get("refundTransId"));
			orderData.setRefundStatus(rowVO.get("refundStatus"));
			orderData.setRefundComments(rowVO.get("refundComment"));
			orderData.setRefundTransactionNo(rowVO.get("refundTransId"));
		}
		return servResult;
	}
	
	/**
	 * Deletes on the server first. The local order, details and options are removed only after
	 * status "Y", through deleteOrderData, which also clears the in-progress state when it
	 * applies.
	 */
	public boolean processDeleteOrderRequest(OrderData orderData) throws ApplicationException {

		Map<String, String> map = createRequestObject(RestoAppCache.getAppConfig(context));
		
		map.put("orderId", String.valueOf(orderData.getOrderId()));

		ResponseVO responseVO = processServerRequestInSyncMode(map, 
				"a1022", "s2042");
		
		RowVO rowVO = null;
		if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0) {
			rowVO = responseVO.getTable().get(0);
		}
		
		boolean servResult = false;
		
		if(rowVO != null && "Y".equalsIgnoreCase(rowVO.get("status"))) {
			servResult = true;
			deleteOrderData(0, orderData.getAppOrderId());
		}
		return servResult;
	}
	
	/**
	 * Retries payment for an existing server order. With payByCard, success means payment status
	 * "D", which is stored locally with its comment and transaction id; otherwise success is the
	 * reply's status "Y". On success, the order becomes "OP", earned loyalty points are copied to
	 * orderData, credits are cleared and a guest's person record is removed.
	 */
	public boolean processRepayment(OrderData orderData, boolean payByCard) throws ApplicationException {

		Map<String, String> map = createRequestObject(RestoAppCache.getAppConfig(context));
		map.put("orderId", String.valueOf(orderData.getOrderId()));
		map.put("token", orderData.getToken());
		map.put("receiptEmail",orderData.getReceiptEmail());
	    map.put("currTime", String.valueOf(new Date().getTime()));
	    map.put("cardNumber", orderData.getCardNumber());
	    map.put("cvc", orderData.getCvc());
	    map.put("expMonth", String.valueOf(orderData.getExpMonth()));
	    map.put("expYear", String.valueOf(orderData.getExpYear()));
	    map.put("lastName", orderData.getCustomerLName());
	    map.put("firstName", orderData.getCustomerFName());
	    map.put("cardType", orderData.getCardType());
	    //Card Conv charges related changes
	    map.put("cardConvFees", String.valueOf(orderData.getCardConvCharges()));
	    map.put("payByCard", payByCard ? "Y" : "N");
	    
	    //Credit related changes
	    map.put("loyaltyPointConsumed", String.valueOf(orderData.getLoyaltyPointConsumed()));
	    map.put("creditApplied", String.valueOf(orderData.getCreditApplied()));
	    map.put("appliedCouponId", String.valueOf(orderData.getAppliedCouponId()));
	    map.put("usedCreditDetails", (orderData.getCreditApplied() > 0f ? getSelectedCredits() : null));
	    map.put("masterFacId", String.valueOf(37));

		ResponseVO responseVO = processServerRequestInSyncMode(map, 
				"a1022", "s2038");
		
		RowVO rowVO = null;
		if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0) {
			rowVO = responseVO.getTable().get(0);
		}
		
		boolean servResult = false;
		
		if(rowVO != null) {
			if(payByCard) {
				orderData.setPaymentStatus(rowVO.get("paymentStatus"));
				orderData.setPaymentComment(rowVO.get("paymentComment"));
				orderData.setPaymentTransactionNo(rowVO.get("paymentTransId"));
				// As when placing an order, card convenience charges are kept only for status "D".
				new OrderDBHandler(context).updatePaymentStatus(orderData.getAppOrderId(), orderData.getPaymentStatus(), orderData.getPaymentComment(), 
						orderData.getPaymentTransactionNo(), ("D".equals(orderData.getPaymentStatus()) 
								? orderData.getCardConvCharges() : 0f));
			
				servResult = "D".equalsIgnoreCase(orderData.getPaymentStatus());
			} else {
				// The non-card path stores no payment fields; only the status flag decides the
				// result.
				servResult = "Y".equals(rowVO.get("status"));
			}
			
			if(servResult) {
				DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderStatus(orderData.getAppOrderId(), 0, 
						"OP");
				//loyalty program related changes
				orderData.setLoyaltyPointEarned(AndroidAppUtil.parseInt(rowVO.get("loyaltyPointEarned")));
				saveAvailableCredits(0f);
				if(AndroidAppUtil.getUserLogInStatus(context) != 1) {
			    	//delete guest user from local DB
			    	DatabaseManager.getInstance(context).getPersonDBHandler().deleteAllPersonRecord();
			    }
			}
		}
		return servResult;
	}
	
	/**
	 * Calls the server first; the local favourite flag and tag change only after status "Y", so a
	 * failed call leaves the row as it was.
	 */
	public boolean changeFavouriteOrder_sync(int serverOrderId, int appOrderId, String favouriteOrder, String favouriteOrderTag) throws ApplicationException {

		Map<String, String> map = createRequestObject(RestoAppCache.getAppConfig(context));
		
		map.put("orderId", String.valueOf(serverOrderId));
		map.put("favouriteOrder", favouriteOrder);
		map.put("favouriteOrderTag", favouriteOrderTag);
		
		ResponseVO responseVO = processServerRequestInSyncMode(map, 
				"a1022", "s2036");
		
		RowVO rowVO = null;
		if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0) {
			rowVO = responseVO.getTable().get(0);
		}
		
		boolean servResult = false;
		
		if(rowVO != null && "Y".equalsIgnoreCase(rowVO.get("status"))) {
			servResult = true;
			DatabaseManager.getInstance(context).getOrderDBHandler().updateFavouriteOrder(appOrderId, favouriteOrder, favouriteOrderTag);
		}
		return servResult;
	}
	
	/**
	 * Maps one positional row from getOrderList_sync onto an OrderData. Indexes 0 to 29 hold fixed
	 * fields in this order, and ids, amounts and times are parsed through AndroidAppUtil. Indexes
	 * 24 and 25 are always read as the payment and refund transaction numbers, whatever index 21
	 * says. A change in the server's column order needs these indexes changed together.
	 */
	private OrderData getOrderDataObject(String[] inputArr) {
		OrderData orderData = new OrderData();
		orderData.setOrderId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(inputArr, 0)));
		orderData.setDisplayOrderId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(inputArr, 1)));
		orderData.setRestaurantId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(inputArr,2)));
		orderData.setCustomerId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(inputArr,3)));
		orderData.setAppliedCouponId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(inputArr,4)));
		orderData.setOrderStatus(AndroidAppUtil.getValueAtIndex(inputArr,5));
		orderData.setOrderDate(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(inputArr,6)));
		orderData.setTotalAmount(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(inputArr,7)));
		orderData.setTipAmount(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(inputArr,8)));
		orderData.setTaxAmount(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(inputArr,9)));
		orderData.setDiscountAmt(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(inputArr,10)));
		orderData.setExpDelivery(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(inputArr,11)));
		orderData.setOrderType(AndroidAppUtil.getValueAtIndex(inputArr,12));
		orderData.setFrCode(AndroidAppUtil.getValueAtIndex(inputArr,13));
		orderData.setFrComment(AndroidAppUtil.getValueAtIndex(inputArr,14));
		orderData.setDeliveryType(AndroidAppUtil.getValueAtIndex(inputArr,15));
		orderData.setDeliveryAddressId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(inputArr, 16)));
		orderData.setDeliveryCharges(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(inputArr, 17)));
		orderData.setLoyaltiAmtApplied(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(inputArr, 18)));
		orderData.setFavouriteOrder(AndroidAppUtil.getValueAtIndex(inputArr, 19));
		orderData.setFavouriteOrderTag(AndroidAppUtil.getValueAtIndex(inputArr, 20));
		// Index 21 tells whether indexes 22/23 hold payment or refund details
		if("P".equalsIgnoreCase(AndroidAppUtil.getValueAtIndex(inputArr, 21))) {
			orderData.setPaymentStatus(AndroidAppUtil.getValueAtIndex(inputArr, 22));
			orderData.setPaymentComment(AndroidAppUtil.getValueAtIndex(inputArr, 23));
		} else {
			orderData.setRefundStatus(AndroidAppUtil.getValueAtIndex(inputArr, 22));
			orderData.setRefundComments(AndroidAppUtil.getValueAtIndex(inputArr, 23));
			
		}
		orderData.setPaymentTransactionNo(AndroidAppUtil.getValueAtIndex(inputArr, 24));
		orderData.setRefundTransactionNo(AndroidAppUtil.getValueAtIndex(inputArr, 25));
		orderData.setCardConvCharges(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(inputArr, 26)));
		orderData.setCreditApplied(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(inputArr, 27)));
		orderData.setDelayTimeInMin(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(inputArr, 28)));
		orderData.setTipInCash(AndroidAppUtil.getValueAtIndex(inputArr, 29));
		
		return orderData;
	}
	
	/**
	 * Copies an old order into a new in-progress order at current prices, deleting any order
	 * already in progress first. The header is reused with ids, coupon, delivery, loyalty, times,
	 * payments, refunds, tip, discount and credits cleared, ASAP on and status "OIP". Returns -1
	 * when the old order has no details and no new order is made, 1 when every item and option was
	 * found, 0 when one was missing and skipped, and 2 when any option price changed; 2 wins over
	 * 0.
	 */
	public int createReorder(int appOrderId)
	{
		if(RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess() > 0)
		{
			deleteOrderData(0, RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess()); 
		}
		
		// The null status and zero server id make this an app-id lookup within the selected
		// restaurant.
		OrderData oldOrderData = getOrderData(appOrderId, null, 0, false, RestoAppCache.getAppState(context).getSelectedRestoId());
		float orderTotal = oldOrderData.getTotalAmount();
		
		oldOrderData.setAppOrderId(0);
		oldOrderData.setOrderId(0);
		oldOrderData.setAppliedCouponId(0);
		oldOrderData.setDeliveryAddressId(0);
		oldOrderData.setDeliveryCharges(0f);
		oldOrderData.setDeliveryType("");
		oldOrderData.setFrCode("");
		oldOrderData.setFrTitle("");
		oldOrderData.setFrComment("");
		oldOrderData.setLoyaltiAmtApplied(0f);
		oldOrderData.setLoyaltyPointConsumed(0);
		oldOrderData.setExpDelivery(0);
		oldOrderData.setOrderDate(0);
		oldOrderData.setAsapFlag("Y");
		
		oldOrderData.setOrderStatus("OIP");
		oldOrderData.setTipAmount(0f);
		oldOrderData.setDiscountAmt(0f);
		oldOrderData.setComments("");
		oldOrderData.setFavouriteOrder("N");
		oldOrderData.setFavouriteOrderTag("");
		oldOrderData.setPaymentStatus("");
		oldOrderData.setPaymentTransactionNo("");
		oldOrderData.setPaymentComment("");
		oldOrderData.setRefundStatus("");
		oldOrderData.setRefundComments("");
		oldOrderData.setRefundTransactionNo("");
		oldOrderData.setCreatedTime(new Date().getTime());
		oldOrderData.setCardConvCharges(0f);
		oldOrderData.setCreditApplied(0f);
		oldOrderData.setDelayTimeInMin(0);
		// Sets the reorder flag so the next placement sends reorderFlag "Y". The reset then clears
		// the in-progress id, delivery option, coupon and gift state before the new id is
		// assigned.
		new OrderService(context).setReorderFlag("Y");
		new OrderService(context).saveOrderInfo(0L, 0L, 
				"N", true);
		int result = -1;
		boolean isOptionMenuChaged = false;
		
		ArrayList<OrderDetailData> listOrderDetails = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailList(appOrderId, 0, null);
		if(listOrderDetails != null && listOrderDetails.size() > 0)
		{
			result = 1;
			// The new order row is created only when details exist, and it becomes the in-progress
			// order at once.
			int newAppOrderId = DatabaseManager.getInstance(context).getOrderDBHandler().createOrderRecord(oldOrderData);
			new AppService(context).changeCurrentOIPId(newAppOrderId);
			OrderDetailDBHandler dbHandler = DatabaseManager.getInstance(context).getOrderDetailDBHandler();
			OrderDetailOptionDBHandler optionDbHandler = DatabaseManager.getInstance(context).getOrderDetailOptionDBHandler();
			MenuItemDBHandler menuItemDBHandler = DatabaseManager.getInstance(context).getMenuItemDBHandler();
			MenuItemOptionDBHandler menuItemOptionDBHandler = DatabaseManager.getInstance(context).getMenuItemOptionDBHandler();
			
			MenuItemData menuItemData;
			MenuItemOptionData menuItemOptionData;
			float newItemPrice;
			float newOptionPrice;
			int newOrderDetailId;
			
			for(OrderDetailData orderDetailData : listOrderDetails)
			{
				// Items are looked up by menu id, price label and the current time; a null result
				// leaves the item out of the new order.
				menuItemData = menuItemDBHandler.getMenuItem(orderDetailData.getMenuId(), orderDetailData.getPriceLabel(), (new Date()).getTime());
				if(menuItemData == null)
				{
					result = 0;
					continue;
				}
				else
				{
					// Price choice: a blank label or a match with label 1 takes price1, a match
					// with label 2 takes price2, and any other label takes price3. A changed item
					// price does not alter the result code; only option prices do.
					if(AndroidAppUtil.isBlank(orderDetailData.getPriceLabel()))
					{
						newItemPrice = menuItemData.getPrice1();
					}
					else if(orderDetailData.getPriceLabel().equalsIgnoreCase(menuItemData.getPriceLbl1Name()))
					{
						newItemPrice = menuItemData.getPrice1();
					}
					else if(orderDetailData.getPriceLabel().equalsIgnoreCase(menuItemData.getPriceLbl2Name()))
					{
						newItemPrice = menuItemData.getPrice2();
					}
					else
					{
						newItemPrice = menuItemData.getPrice3();
					}
					
					
					// Re-points the copied detail at the new order, drops its loyalty amount and
					// stores the fresh price before inserting it.
					orderDetailData.setOrderId(newAppOrderId);
					orderDetailData.setLoyaltiAmtApplied(0f);
					orderDetailData.setPrice(newItemPrice);
					newOrderDetailId = dbHandler.createOrderDetailRecord(orderDetailData);
					
					ArrayList<OrderDetailOptionData> listOptions = optionDbHandler.getOrderDetailOptionList(orderDetailData.getAppOrderDetailId(), false);
					if(listOptions != null && listOptions.size() > 0)
					{
						for(OrderDetailOptionData orderDetailOptionData : listOptions)
						{
							// Options are looked up by option id and name; a missing one is
							// skipped and sets the result to 0.
							menuItemOptionData = menuItemOptionDBHandler.getMenuItemOption(orderDetailOptionData.getMenuOptionId(), orderDetailOptionData.getMenuOption());
													
							if(menuItemOptionData == null)
							{
								result = 0;
								continue;
							}
							
							// The saved option name is compared, ignoring case, with option1
							// through option25 in turn, and the first match supplies the price; no
							// match prices it at 0. Example: saved "Extra" equal to option3 takes
							// optionPrice3.
							if(menuItemOptionData.getOption1().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							{
								newOptionPrice = menuItemOptionData.getOptionPrice1();
							}
							else if(menuItemOptionData.getOption2().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							{
								newOptionPrice = menuItemOptionData.getOptionPrice2();
							}
							else if(menuItemOptionData.getOption3().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							{
								newOptionPrice = menuItemOptionData.getOptionPrice3();
							}
							else if(menuItemOptionData.getOption4().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							{
								newOptionPrice = menuItemOptionData.getOptionPrice4();
							}
							else if(menuItemOptionData.getOption5().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							{
								newOptionPrice = menuItemOptionData.getOptionPrice5();
							}
							else if(menuItemOptionData.getOption6().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							{
								newOptionPrice = menuItemOptionData.getOptionPrice6();
							}
							else if(menuItemOptionData.getOption7().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							{
								newOptionPrice = menuItemOptionData.getOptionPrice7();
							}
							else if(menuItemOptionData.getOption8().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							{
								newOptionPrice = menuItemOptionData.getOptionPrice8();
							}
							else if(menuItemOptionData.getOption9().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							{
								newOptionPrice = menuItemOptionData.getOptionPrice9();
							}
							else if(menuItemOptionData.getOption10().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							{
								newOptionPrice = menuItemOptionData.getOptionPrice10();
							}
							else if(menuItemOptionData.getOption11().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							{
								newOptionPrice = menuItemOptionData.getOptionPrice11();
							}
							else if(menuItemOptionData.getOption12().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							{
								newOptionPrice = menuItemOptionData.getOptionPrice12();
							}
							else if(menuItemOptionData.getOption13().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							{
								newOptionPrice = menuItemOptionData.getOptionPrice13();
							}
							else if(menuItemOptionData.getOption14().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							{
								newOptionPrice = menuItemOptionData.getOptionPrice14();
							}
							else if(menuItemOptionData.getOption15().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							{
								newOptionPrice = menuItemOptionData.getOptionPrice15();
							}
							else if(menuItemOptionData.getOption16().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							{
								newOptionPrice = menuItemOptionData.getOptionPrice16();
							}
							else if(menuItemOptionData.getOption17().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							{
								newOptionPrice = menuItemOptionData.getOptionPrice17();
							}
							else if(menuItemOptionData.getOption18().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							{
								newOptionPrice = menuItemOptionData.getOptionPrice18();
							}
							else if(menuItemOptionData.getOption19().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							{
								newOptionPrice = menuItemOptionData.getOptionPrice19();
							}
							else if(menuItemOptionData.getOption20().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							{
								newOptionPrice = menuItemOptionData.getOptionPrice20();
							}
							else if(menuItemOptionData.getOption21().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							{
								newOptionPrice = menuItemOptionData.getOptionPrice21();
							}
							else if(menuItemOptionData.getOption22().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							{
								newOptionPrice = menuItemOptionData.getOptionPrice22();
							}
							else if(menuItemOptionData.getOption23().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							{
								newOptionPrice = menuItemOptionData.getOptionPrice23();
							}
							else if(menuItemOptionData.getOption24().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							{
								newOptionPrice = menuItemOptionData.getOptionPrice24();
							}
							else if(menuItemOptionData.getOption25().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							{
								newOptionPrice = menuItemOptionData.getOptionPrice25();
							}
							else
							{
								newOptionPrice = 0f;
							}
							
							// The saved and current prices are compared as exact floats; any
							// difference marks the reorder as repriced.
							if(orderDetailOptionData.getPrice() != newOptionPrice)
							{
								isOptionMenuChaged = true;
								result = 2;
							}
							// The option is attached to the newly inserted detail id, not the old
							// one.
							orderDetailOptionData.setOrderDetailId(newOrderDetailId);
							orderDetailOptionData.setPrice(newOptionPrice);
							optionDbHandler.createOrderDetailOptionRecord(orderDetailOptionData);
						}
					}
				}
			}
			// Totals are rebuilt once, after every detail and option is inserted. The null order
			// type with a non-closing call also resets the delivery charges.
			recalculateOrderTotals(newAppOrderId, null, false);
		}
		// Applied after the loops so a price change reports 2 even when a later lookup set 0.
		if(isOptionMenuChaged)
			result = 2;
		return result;
	}
	
	/**
	 * Recomputes the subtotal from stored rows: each detail adds price × quantity, and each of its
	 * options adds option price × the same quantity. Tax uses the selected restaurant's
	 * percentage. Example: a detail at 5.0 with quantity 2 and options at 1.0 and 0.5 gives 10 + 2
	 * + 1 = 13.0, and at 8% the tax is 1.04. Returns the subtotal without tax.
	 */
	public float recalculateOrderTotals(int appOrderId, String orderType, boolean isClosingOrderDeal){
		ArrayList<OrderDetailData> details = new OrderDetailDBHandler(context).getOrderDetailList(appOrderId, 0, null);
		OrderDetailOptionDBHandler optionDetailDBHandler = DatabaseManager.getInstance(context).getOrderDetailOptionDBHandler();
		float orderTotal = 0f;
		if(details != null && details.size()>0){
			int length = details.size();
			for(int index=0;index<length;index++) {
				OrderDetailData orderDetailData = details.get(index);
				orderTotal+=(orderDetailData.getPrice()*orderDetailData.getMenuQuantity());
				
				ArrayList<OrderDetailOptionData> optionDetails = optionDetailDBHandler.getOrderDetailOptionList(orderDetailData.getAppOrderDetailId(), false);
				int optionLength = optionDetails!=null ? optionDetails.size() : 0;
				for (int i=0;i<optionLength;i++) {
					OrderDetailOptionData detailOptionData = optionDetails.get(i);
					orderTotal+=(detailOptionData.getPrice()*orderDetailData.getMenuQuantity());
				}
			}
			RestaurantData currSelectedRest = DatabaseManager.getInstance(context).getRestaurantDBHandler().
					getRestaurantData(RestoAppCache.getAppState(context).getSelectedRestoId());
			float taxTotal =  orderTotal*(currSelectedRest.getTax()/100.0F);
			
    		DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderAmountData(appOrderId, 
    							orderTotal, taxTotal, orderType, 0f, 0, isClosingOrderDeal);
		} else {
			// With no details, the total and tax are stored as 0 and a null order type is passed.
			DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderAmountData(appOrderId, 
					orderTotal, 0f, null, 0f, 0, isClosingOrderDeal);
		}
		// Unless a deal is being closed, the delivery charges and address reset to 0, so they must
		// be applied again after the total changes.
		if(!isClosingOrderDeal){
			new OrderService(context).updateDeliveryCharges(appOrderId, 0, 0f);
		}
		return orderTotal;
	}
	
	/**
	 * Stores the order time, expected delivery time and ASAP flag in shared preferences. With
	 * reset true, it also clears the in-progress id, delivery option, in-progress coupon and all
	 * gift fields. The last step copies the three values onto the in-progress order row; it runs
	 * only while the cached in-progress id is positive at that point, after any reset calls.
	 */
	public void saveOrderInfo(long expDeliveryTime, long orderTime, String isASAPFlag, boolean reset) {
	    // Mode 0 is Context.MODE_PRIVATE; every preference method here uses the same file.
	    SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", 0);
	    SharedPreferences.Editor editor = sharedPreferences.edit();
	    
	    editor.putLong("orderTime", orderTime);
	    editor.putLong("expDelTime", expDeliveryTime);
	    editor.putString("asapFlag", isASAPFlag);
	    
	    // commit writes synchronously, so the values are stored before the reset and database
	    // steps that follow.
	    editor.commit();
	    if(reset) {
	    	new AppService(context).changeCurrentOIPId(0);
			new AppService(context).changeSelectedDeliveryOption("");
			new CouponService(context).setInProgressCoupon(null, false);
			resetGiftMenu();
			resetGiftAMeal();
	    }
	    
	    if(RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess() > 0) {
	    	DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderInformation(RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess(), 
	    			expDeliveryTime, orderTime, isASAPFlag);
	    }
	}
	
	/**
	 * Returns 0 when nothing has been stored, like getOrderDatePref.
	 */
	public long getOrderExpTimePref() {
		SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", 0);
		return sharedPreferences.getLong("expDelTime", 0);
	}
	
	public long getOrderDatePref() {
		SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", 0);
		return sharedPreferences.getLong("orderTime", 0);
	}
	
	/**
	 * Defaults to "N" when unset, matching the value a reset writes.
	 */
	public String getOrderASAPFlag() {
		SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", 0);
		return sharedPreferences.getString("asapFlag", "N");
	}
	
	public void updateDeliveryCharges(int appOrderId, int deliveryAddressId, float delCharges) {
		DatabaseManager.getInstance(context).getOrderDBHandler().updateDeliveryCharges(appOrderId, deliveryAddressId, delCharges);
	}
	
	/**
	 * A value of exactly 0 also clears the selected-credit string that the placement and repayment
	 * requests send as usedCreditDetails.
	 */
	public void saveAvailableCredits(float credits) {
	    SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", 0);
	    SharedPreferences.Editor editor = sharedPreferences.edit();
	    editor.putFloat("availableCredit", credits);
	    editor.commit();
	    
	    if(credits == 0f)
			saveSelectedCredits(null);
	}
	
	public float getAvailableCredits() {
		SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", 0);
		return sharedPreferences.getFloat("availableCredit", 0);
	}
	
	public void saveSelectedCredits(String creditMap) {
	    SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", 0);
	    SharedPreferences.Editor editor = sharedPreferences.edit();
	    editor.putString("creditMap", creditMap);
	    editor.commit();
	}
	
	/**
	 * Null when nothing was selected or after the credits were zeroed.
	 */
	public String getSelectedCredits() {
		SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", 0);
		return sharedPreferences.getString("creditMap", null);
	}
	
	/**
	 * Records a delay for a server order, then notifies. The notification is built whenever the
	 * handler returns 0 or more, so a call that matched no row still notifies. When the order is
	 * found locally, the message gives the delayed ready time as 12-hour time with an AM/PM
	 * marker, month and day; otherwise a shorter message is used.
	 */
	public void generateOrderDelayNotification(Context context, int orderId, int displayOrderId, int restaurantId, 
			int delTimeInMin, String restName) {
		int updateCount = DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderDelayTime(orderId, delTimeInMin);
		if(updateCount >= 0) {
			boolean isMasterApp = AndroidAppUtil.isMasterApp();
			Intent intent = null;
			if(isMasterApp && RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess() <= 0){
				intent = new Intent(context, SplashActivity.class);
				intent.putExtra("launch4Notification", true);
				intent.putExtra("notificationId", NOTIFICATION_ID_ORDER_Status);
				intent.putExtra("restaurantId", restaurantId);
			} else {
				intent = new Intent(context, MyOrdersActivity.class);
			}
			
			intent.putExtra("restName", (isMasterApp ? restName : null));
			
			String notificationMsg = null;
			// Looked up by server order id within the given restaurant.
			OrderData orderData = getOrderData(0, null, orderId, false, restaurantId);
			if(orderData != null) {
				notificationMsg = "Your Order "+displayOrderId+" getting delayed. Now order will be ready by "+ 
						(new SimpleDateFormat("hh:mm a MMM dd")).format(new Date(AndroidAppUtil.
								getDelayedExpDelTime(orderData.getExpDelivery(), delTimeInMin))) ;
			} else {
				notificationMsg = "Your Order "+displayOrderId+" getting delayed";
			}
			// The same task flags and shared request code as the status notification, so a delay
			// notice replaces the extras of an earlier status PendingIntent.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AndroidAppUtil.generateNotification(context, pendingIntent, notificationMsg, false, NOTIFICATION_ID_ORDER_Status, 
					true, null, (isMasterApp ? restName : null));
					
			// The RefreshBanner local broadcast goes out before the banner row is created.
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("RefreshBanner"));
			new BannerService(context).createNotifBanner(restaurantId, "Your Order "+displayOrderId+" update", 
					notificationMsg, "NO");
		}
	}
	
	/**
	 * Returns true as soon as any banner-listed order for the selected restaurant is past its
	 * expected delivery time, extended through getDelayedExpDelTime when a delay is recorded.
	 * Example: expected at 12:30 with no delay and the clock at 12:31 gives true.
	 */
	public boolean isPendingOrdersAvailable() {
		boolean isPendingOrderAvailable = false;
		ArrayList<OrderData> odList = DatabaseManager.getInstance(context).getOrderDBHandler().
				getOrderList4Banners(RestoAppCache.getAppState(context).getSelectedRestoId());
		if(odList.size() > 0) {
			long currtime = new Date().getTime(), expDelTimeInMilliSec;
			for(OrderData orderData : odList) {
				int orderDelayTime = orderData.getDelayTimeInMin();
				if(orderDelayTime > 0) {
					expDelTimeInMilliSec = AndroidAppUtil.getDelayedExpDelTime(orderData.getExpDelivery(), orderDelayTime);
				} else {
					expDelTimeInMilliSec = orderData.getExpDelivery();
				}
				if(currtime > expDelTimeInMilliSec) {
					isPendingOrderAvailable = true;
					break;
				}
			}
		}
		return isPendingOrderAvailable;
	}
	
	/**
	 * processOrdersWithServer sends these three values, and resetGiftMenu blanks them.
	 */
	public void saveGiftMealDetails(String email, String mobile, String message) {
	    SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", 0);
	    SharedPreferences.Editor editor = sharedPreferences.edit();
	    
	    editor.putString("frdEmail", email);
	    editor.putString("frdMobile", mobile);
	    editor.putString("giftMsg", message);
	    editor.commit();
	}
	
	public String getGiftMealFrdEmail() {
		SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", 0);
		return sharedPreferences.getString("frdEmail", "");
	}
	
	public String getGiftMealFrdMobileNo() {
		SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", 0);
		return sharedPreferences.getString("frdMobile", "");
	}
	
	public String getGiftMealMsg() {
		SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", 0);
		return sharedPreferences.getString("giftMsg", "");
	}
	
	/**
	 * Blanks the gift recipient fields; saveOrderInfo calls it with resetGiftAMeal on every reset.
	 */
	public void resetGiftMenu() {
		SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", 0);
	    SharedPreferences.Editor editor = sharedPreferences.edit();
	    
	    editor.putString("frdEmail", "");
	    editor.putString("frdMobile", "");
	    editor.putString("giftMsg", "");
	    editor.putString("giftameal", "");
	    editor.commit();
	}
	
	/**
	 * Stored apart from the recipient fields and cleared by resetGiftAMeal.
	 */
	public void setGiftAMeal(String giftameal) {
	    SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", 0);
	    SharedPreferences.Editor editor = sharedPreferences.edit();
	    
	    editor.putString("giftAMeal", giftameal);
	    editor.commit();
	}
	
	public String getGiftAMeal() {
		SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", 0);
		return sharedPreferences.getString("giftAMeal", "");
	}
	
	public void resetGiftAMeal() {
		SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", 0);
	    SharedPreferences.Editor editor = sharedPreferences.edit();
	    
	    editor.putString("giftAMeal", "");
	    editor.commit();
	}
	
	/**
	 * One-shot read: returns the stored flag, true when never set, then stores false. True is
	 * returned again only after resetNavigation stores true.
	 */
	public boolean getValueToNavigate() {
		SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", 0);
		boolean isNavigation = sharedPreferences.getBoolean("isNavigateAvailable", true);
		SharedPreferences preferences = context.getSharedPreferences("iMenu4u", 0);
		SharedPreferences.Editor editorPreferences = preferences.edit();
		editorPreferences.putBoolean("isNavigateAvailable", false);
		editorPreferences.commit();
		return isNavigation;
	}
	
	public void resetNavigation(){
		SharedPreferences preferences = context.getSharedPreferences("iMenu4u", 0);
		SharedPreferences.Editor editorPreferences = preferences.edit();
		editorPreferences.putBoolean("isNavigateAvailable", true);
		editorPreferences.commit();
	}
	
	/**
	 * createReorder sets it to "Y"; deleteOrderData and processOrdersWithServer clear it to "".
	 */
	public void setReorderFlag(String reorderFlag)
	{
	    SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", 0);
	    SharedPreferences.Editor editor = sharedPreferences.edit();
	    
	    editor.putString("isReorderFlag", reorderFlag);
	    editor.commit();
	}
	
	public String getReorderFlag() {
		SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", 0);
		return sharedPreferences.getString("isReorderFlag", "");
	}
	
	public void setLoginFromPopUp(String isFromMenuFragment) {
	    SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", 0);
	    SharedPreferences.Editor editor = sharedPreferences.edit();
	    
	    editor.putString("isFromMenuFragment", isFromMenuFragment);
	    editor.commit();
	}
	
	/**
	 * Defaults to "N" when unset.
	 */
	public String getLoginFromPopUp() {
		SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", 0);
		return sharedPreferences.getString("isFromMenuFragment", "N");
	}
	
	public void setOnlyFirstTime(boolean isOnlyFirstTime) {
	    SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", 0);
	    SharedPreferences.Editor editor = sharedPreferences.edit();
	    
	    editor.putBoolean("isOnlyFirstTime", isOnlyFirstTime);
	    editor.commit();
	}
	
	/**
	 * Defaults to true until setOnlyFirstTime stores a value.
	 */
	public boolean getOnlyFirstTime() {
		SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", 0);
		return sharedPreferences.getBoolean("isOnlyFirstTime", true);
	}
	
}
