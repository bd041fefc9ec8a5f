/*
 * Wraps the gift-card server calls: balance lookup, recharge deals, recharge payment, buying
 * cards, linking a card to the logged-in user and listing cards for sale. Each public method
 * builds a request map from the cached app config and adds fields from its arguments and the
 * cached config or state. It then passes the map to the inherited processServerRequestInSyncMode
 * with "a1059" and its own second id, and reads only the first row of the returned table. List
 * results arrive as one row whose every value is a "~"-separated record, parsed by position in the
 * private helpers.
 */
package com.elvania.and.resto.service;

import android.content.Context;
import android.os.Bundle;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.vo.GCData;
import com.elvania.and.resto.vo.GiftCardRechargeOptionData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.common.util.AppUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class GiftCardService extends CommonService {

	public GiftCardService(Context ctx) {
		super(ctx);
	}
	
	/**
	 * Returns the credit parsed as a float only when the first row's status is exactly "Y". With
	 * no response, no row or any other status it returns 0, so a zero result covers both an empty
	 * card and a failed lookup.
	 */
	public float getGiftCardDetails_sync(String uniqeCode) throws ApplicationException {
		Map<String, String> requestData =	createRequestObject(RestoAppCache.getAppConfig(context));

		requestData.put("uniqeCode", uniqeCode);
		requestData.put("restaurantId",  String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		requestData.put("masterFacId", String.valueOf(37));

		ResponseVO responseVO = this.processServerRequestInSyncMode(requestData, "a1059", "s2156");
	
		RowVO row = null;
		if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size()>0){
			row = responseVO.getTable().get(0);
		}
		
		float availableCredit = 0;
		if(row != null && "Y".equals(row.get("status"))){
			availableCredit = AppUtil.parseFloat(row.get("availableCredit"));
		}
		return availableCredit;
		
	}
	
	/**
	 * Each value in the first row is one deal record; the keys themselves are ignored and only
	 * their iteration order sets the list order. With no row the method returns null, not an empty
	 * list.
	 */
	public ArrayList<GiftCardRechargeOptionData> getGCRechargeDeals_sync(String gcCode) throws ApplicationException {
		Map<String, String> requestData =	createRequestObject(RestoAppCache.getAppConfig(context));

		requestData.put("restaurantId",  String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		requestData.put("masterFacId", String.valueOf(37));
		requestData.put("gcCode", gcCode);

		ResponseVO responseVO = this.processServerRequestInSyncMode(requestData, "a1059", "s2159");
	
		RowVO row = null;
		if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size()>0){
			row = responseVO.getTable().get(0);
		}
		ArrayList<GiftCardRechargeOptionData> rechargeDealList = null;
		if(row != null) {
			
			rechargeDealList = new ArrayList<GiftCardRechargeOptionData>();
			Iterator<String> iterator = row.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String res1 = row.get(key);
				// For example, "5~12~Ten off~50~45~1000~2000" splits into seven fields that become
				// option id 5, restaurant 12, the text, recharge 50.0, sale 45.0, start 1000 and
				// end 2000.
				rechargeDealList.add(getRechargeDealObj(res1.split("~")));
			}
		
		}
		return rechargeDealList;
	}
	
	/**
	 * Sends the card fields from orderData plus the token, with saleAmt equal to rechargeAmt, and
	 * sends option id 0 when no deal is selected. It returns "status~availableCredit", for example
	 * "Y~75.0", or an empty string when no row comes back, so callers split the result on "~".
	 */
	public String processPayment4GiftcardRecharge(OrderData orderData, String token, String uniqeCode, float rechargeAmt, GiftCardRechargeOptionData selectedDeal) throws ApplicationException {
		Map<String, String> requestData =	createRequestObject(RestoAppCache.getAppConfig(context));
		
		requestData.put("uniqeCode", uniqeCode);
		requestData.put("restaurantId",  String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		requestData.put("rechargeAmt",  String.valueOf(rechargeAmt));
		requestData.put("saleAmt",  String.valueOf(rechargeAmt));
		requestData.put("gcRechargeOptId",  String.valueOf(selectedDeal != null ? selectedDeal.getRechargeOptionId() : 0));
		requestData.put("token",  token);
		requestData.put("cardNumber", orderData.getCardNumber());
		requestData.put("cvc", orderData.getCvc());
		requestData.put("expMonth", String.valueOf(orderData.getExpMonth()));
		requestData.put("expYear", String.valueOf(orderData.getExpYear()));
		requestData.put("cardType", orderData.getCardType());
		requestData.put("receiptEmail", orderData.getReceiptEmail());
		requestData.put("createTime", String.valueOf(new Date().getTime()));
		
		ResponseVO responseVO = this.processServerRequestInSyncMode(requestData, "a1059", "s2158");
		RowVO row = null;
		if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size()>0){
			row = responseVO.getTable().get(0);
		}
		String res1 = "";
		if (row!=null) {
			// If either column is null, string concatenation writes the text "null" in its place.
			res1 = ((String)row.get("status")) + "~" + ((String)row.get("availableCredit"));
		}
		return res1;
	}
	
	/**
	 * totalAmt, giftcardIds, buyerEmail, toEmailIds and toMessages are read with Bundle.getString,
	 * so they must have been stored as strings. The buyer name comes from the customer last name
	 * on orderData.
	 */
	public Bundle processPayment4BuyGiftCard(OrderData orderData, String token, Bundle arguments) throws ApplicationException{
		Map<String, String> requestData =	createRequestObject(RestoAppCache.getAppConfig(context));
		
		requestData.put("totalAmt",  arguments.getString("totalAmt"));
		requestData.put("giftcardIds",  arguments.getString("giftcardIds"));
		requestData.put("buyerEmail",  arguments.getString("buyerEmail"));
		requestData.put("buyerName",  orderData.getCustomerLName());
		requestData.put("toEmailIds",  arguments.getString("toEmailIds"));
		requestData.put("toMessages",  arguments.getString("toMessages"));
		requestData.put("customerId",  String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestData.put("token",  token);
		requestData.put("cardNumber", orderData.getCardNumber());
		requestData.put("cvc", orderData.getCvc());
		requestData.put("expMonth", String.valueOf(orderData.getExpMonth()));
		requestData.put("expYear", String.valueOf(orderData.getExpYear()));
		requestData.put("cardType", orderData.getCardType());
		requestData.put("receiptEmail", orderData.getReceiptEmail());
		
		ResponseVO responseVO = this.processServerRequestInSyncMode(requestData, "a1059", "s2162");
		RowVO row = null;
		if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size()>0){
			row = responseVO.getTable().get(0);
		}
		
		Bundle bundle = null;
		if(row != null) {
			// Copies every column of the first row into a new Bundle under the same key, so the
			// caller reads the server's fields by name. With no row the method returns null.
			Set<String> keys = row.keySet();
			bundle = new Bundle();
			for (String key : keys) {
				bundle.putString(key, row.get(key));
			}
		}
		return bundle;
		
	}
	
	/**
	 * Links the card to the current login person id. The result is true only when the first row's
	 * status is exactly "Y".
	 */
	public boolean linkGiftCard2User_sync(String gcCode) throws ApplicationException {
		Map<String, String> requestData =	createRequestObject(RestoAppCache.getAppConfig(context));

		requestData.put("gcCode", gcCode);
		requestData.put("restaurantId",  String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		requestData.put("personId",  String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestData.put("masterFacId", String.valueOf(37));
		ResponseVO responseVO = this.processServerRequestInSyncMode(requestData, "a1059", "s2160");

		RowVO row = null;
		if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size()>0){
			row = responseVO.getTable().get(0);
		}
		
		boolean linked = false;
		if(row != null && "Y".equals(row.get("status"))){
			linked = true;
		}
		return linked;
		
	}
	
	/**
	 * Maps one split deal record by position: 0 option id, 1 restaurant id, 2 text, 3 recharge
	 * amount, 4 sale amount, 5 start and 6 end, both read as longs.
	 */
	private GiftCardRechargeOptionData getRechargeDealObj(String[] serverRes) {
		GiftCardRechargeOptionData rechargeDeal = new GiftCardRechargeOptionData();
		rechargeDeal.setRechargeOptionId(AppUtil.getIntValAtIndex(serverRes, 0));
		rechargeDeal.setRestaurantId(AppUtil.getIntValAtIndex(serverRes, 1));
		rechargeDeal.setText(AppUtil.getValAtIndex(serverRes, 2));
		rechargeDeal.setRechargeAmount(AppUtil.getFloatValAtIndex(serverRes, 3));
		rechargeDeal.setSaleAmount(AppUtil.getFloatValAtIndex(serverRes, 4));
		rechargeDeal.setStartDate(AppUtil.getLongValAtIndex(serverRes, 5));
		rechargeDeal.setEndDate(AppUtil.getLongValAtIndex(serverRes, 6));
		return rechargeDeal;
	}
	
	/**
	 * Outside the master app the selected restaurant is also sent as restaurantId4CustApp, so one
	 * call serves both kinds of app. Each first-row value becomes one GCData, and with no row the
	 * method returns null.
	 */
	public ArrayList<GCData> getGiftCardList4Buy(String restaurantIds) throws ApplicationException {
		Map<String, String> requestData =	createRequestObject(RestoAppCache.getAppConfig(context));
		requestData.put("restaurantIds",  restaurantIds);
		requestData.put("groupName",  "");
		if(!AndroidAppUtil.isMasterApp()) {
			requestData.put("restaurantId4CustApp",  String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		}
		ResponseVO responseVO = this.processServerRequestInSyncMode(requestData, "a1059", "s2161");
		RowVO row = null;
		if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size()>0){
			row = responseVO.getTable().get(0);
		}
		
		ArrayList<GCData> gcList = null;
		if(row != null) {
			Iterator<String> iterator = row.keySet().iterator();
			gcList = new ArrayList<GCData>();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String res1 = row.get(key);
				GCData gcData = getGCDataObj(res1.split("~"));
				gcList.add(gcData);
			}
		}
		return gcList;
	}
	
	/**
	 * Field positions are 0 restaurant id, 1 name, 2 "##"-joined gift-card ids, 3 remaining usage,
	 * 4 card amount, 5 sale amount, 6 description, 7 type and 8 expiry in epoch milliseconds.
	 */
	private GCData getGCDataObj(String[] serverRes) {
		GCData gcData = new GCData();
		gcData.setRestaurantId(AppUtil.getIntValAtIndex(serverRes, 0));
		gcData.setRestaurantName(AppUtil.getValAtIndex(serverRes, 1));
		gcData.setListGiftCardIDs(getGiftCardIdsList(AppUtil.getValAtIndex(serverRes, 2)));
		gcData.setRemainingUsage(AppUtil.getIntValAtIndex(serverRes, 3));
		gcData.setGiftCardAmount(AppUtil.getFloatValAtIndex(serverRes, 4));
		gcData.setGiftCardSaleAmount(AppUtil.getFloatValAtIndex(serverRes, 5));
		gcData.setDescription(AppUtil.getValAtIndex(serverRes, 6));
		gcData.setGiftCardType(AppUtil.getValAtIndex(serverRes, 7));
		long expDate = AppUtil.getLongValAtIndex(serverRes, 8);
		// An expiry of 0 or less is stored as a null Date, meaning no expiry.
		gcData.setExpiryDate(expDate > 0 ? new Date(expDate) : null);
		return gcData;
	}
	
	/**
	 * Splits on "##", so "3##7##9" becomes [3, 7, 9]. Input that AndroidAppUtil.isBlank rejects
	 * gives null rather than an empty list.
	 */
	private ArrayList<Integer> getGiftCardIdsList(String ids) {
		ArrayList<Integer> giftcardIdsList = null;
		if(!AndroidAppUtil.isBlank(ids)) {
			giftcardIdsList = new ArrayList<Integer>();
			String[] idsarr = ids.split("##");
			for(String id : idsarr) {
				giftcardIdsList.add(AppUtil.parseInt(id));
			}
		}
		return giftcardIdsList;
	}
	
}
