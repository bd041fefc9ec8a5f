/*
 * Fetches and redeems customer store credits through synchronous server requests, and parses the
 * server's delimited strings into CreditData and DebitData objects. Each request starts from
 * createRequestObject, adds ids from RestoAppCache's app config and state plus a fixed
 * masterFacId, and reads only the first row of the response table; a missing response, table or
 * row yields null or false. Records arrive as "~"-separated fields, several records joined by
 * "##", and getAppliedCreditsMapInString writes chosen credits back in the same format.
 * applyCredits caps the credit used on an order at the bill total.
 */
package com.elvania.and.resto.service;

import android.content.Context;
import android.content.Intent;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.and.ui.Credits4MasterAppActivity;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.vo.CreditData;
import com.elvania.and.resto.vo.DebitData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.PersonData;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.common.util.AppUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CreditService extends CommonService {
	
	public CreditService(Context ctx) {
		super(ctx);
	}
	
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP brings an existing Credits4MasterAppActivity to the front and closes
	 * activities above it instead of stacking a second copy; the caller's origin travels as the
	 * "isFromCustomerView" extra.
	 */
	public void navigate2Credits4MasterApp(boolean isFromCustomerView){
		Intent intent = new Intent(context, Credits4MasterAppActivity.class);
		intent.putExtra("isFromCustomerView", isFromCustomerView);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	
	/**
	 * The bill is every charge minus discount and loyalty amount, and the credit used is the
	 * smaller of bill and available credit: a bill of 25.0 with 10.0 available applies 10.0, with
	 * 40.0 available applies 25.0. The stored order is updated through OrderService first, then
	 * the in-memory OrderData, so both hold the same value.
	 */
	public void applyCredits(OrderData orderData, float availableCredit){
		
		float totalBill =  orderData.getTotalAmount() + orderData.getTaxAmount() + orderData.getTipAmount() 
		+ orderData.getDeliveryCharges() + orderData.getCardConvCharges() 
							- (orderData.getDiscountAmt() + orderData.getLoyaltiAmtApplied());
		float creditApplied = totalBill;
		if(!(totalBill <= availableCredit)){
			creditApplied = availableCredit;
		}
		
		new OrderService(context).changeAppliedCredit(orderData.getAppOrderId(), creditApplied);
		orderData.setCreditApplied(creditApplied);
		
	}

	/**
	 * Returns true only when the first row's "result" is exactly "Y"; a null response, an empty
	 * table or a missing or different value all give false.
	 */
	public boolean processQRCode(String uniqeCode) throws ApplicationException {
		
		Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		requestData.put("uniqeCode", uniqeCode);
		requestData.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		requestData.put("customerId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestData.put("masterFacId", String.valueOf(37));
		
		ResponseVO response = processServerRequestInSyncMode(requestData, "a1043", "s1230");
		RowVO row = null;
		if(response!=null && response.getTable()!=null && response.getTable().size()>0){
			row = response.getTable().get(0);
		}
		
		boolean result = false;
		if(row!=null){
			result = "Y".equals(row.get("result"));
		}
		
		return result;
	}
	
	/**
	 * Sends facilityId 0 and an empty groupName, adding the person's email, phone and social key
	 * only when the login status is 1. Each key of the first row is parsed as an integer and its
	 * value split on "##" into records, each split on "~" for getCreditData; for example key "5"
	 * holding two records maps 5 to a list of two. Blank values are skipped, so their key is
	 * absent; the result is null when there is no row and empty when every value is blank.
	 */
	public Map<Integer, ArrayList<CreditData>> getAvailableCredits4MasterApp() throws ApplicationException {
		
		Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		requestData.put("facilityId", String.valueOf(0));
		requestData.put("groupName", "");
		requestData.put("masterFacId", String.valueOf(37));
		
		if(AndroidAppUtil.getUserLogInStatus(context) == 1){
			PersonData data = new PersonService(context).getPersonDetail();
			requestData.put("emailId", data.getEmailId());
			requestData.put("phoneNo", data.getPhoneNumber());
			requestData.put("socialKey", data.getSocialKey());
		}
		
		ResponseVO response = processServerRequestInSyncMode(requestData, "a1043", "s2151");
	
		RowVO row = null;
		if(response!=null && response.getTable()!=null && response.getTable().size()>0){
			row = response.getTable().get(0);
		}
		
		Map<Integer, ArrayList<CreditData>> mapCreditList = null;
		if(row!=null){
			Iterator<String> it = row.keySet().iterator();
			mapCreditList = new HashMap<Integer, ArrayList<CreditData>>();
			while (it.hasNext()) {
				String key = it.next();
				String value = row.get(key);
				if(!AndroidAppUtil.isBlank(value)){
					String[] strCreditList = value.split("##");
					ArrayList<CreditData> creditList = new ArrayList<CreditData>();
					
					for (String string : strCreditList) {
						String[] serverRes = string.split("~");
						creditList.add(getCreditData(serverRes));
					}
					mapCreditList.put(AndroidAppUtil.parseInt(key), creditList);
				}
			}
		}
		
		return mapCreditList;
	}
	
	
	/**
	 * Three row keys are reserved and matched ignoring case: availableCredit (kept at 0 if
	 * absent), attachGiftCard (true only for "Y") and attachGiftCardError. Every other value is
	 * read as one credit record, not split on "##", and filed under the record's own credit object
	 * id rather than the row key, so records sharing an object id end up in one list. Returns null
	 * when the first row is missing.
	 */
	public AvailalbeCreditResponse getAvailableCreditDebitEntries_sync(String gcCode, boolean attachGiftCard) throws ApplicationException {
		
		Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		requestData.put("personId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestData.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		requestData.put("masterFacId", String.valueOf(37));
		requestData.put("gcCode", gcCode);
		requestData.put("attachGiftCard", attachGiftCard ? "Y" : "N");
		

		ResponseVO response = processServerRequestInSyncMode(requestData, "a1043", "s2147");
		RowVO row = null;
		if(response!=null && response.getTable()!=null && response.getTable().size()>0){
			row = response.getTable().get(0);
		}

		AvailalbeCreditResponse creditResponse = null;
		if(row!=null){
			
			float availableCredit = 0;
			Iterator<String> it = row.keySet().iterator();
			// The response is an inner class, so its instance must be created through this
			// service.
			creditResponse = this.new AvailalbeCreditResponse();
			creditResponse.availableCreditMap = new HashMap<Integer, ArrayList<CreditData>>();
			while (it.hasNext()) {
				String key = it.next();
				String val = row.get(key);
				if(key.equalsIgnoreCase("availableCredit")){
					availableCredit = AppUtil.parseFloat(val);
				}else if(key.equalsIgnoreCase("attachGiftCard")){
					creditResponse.setGiftCardAttached("Y".equalsIgnoreCase(val));
				}else if(key.equalsIgnoreCase("attachGiftCardError")){
					creditResponse.setAttachGiftCardError(val);
					
				}else{
					
					CreditData creditData = getCreditData(val.split("~"));
					ArrayList<CreditData> creditList = creditResponse.availableCreditMap.get(creditData.getCreditObjectId());
					if(creditList == null){
						creditList = new ArrayList<CreditData>();
					}
					creditList.add(creditData);
					creditResponse.availableCreditMap.put(creditData.getCreditObjectId(), creditList);
				}
			}
			creditResponse.setAvailableCredit(availableCredit);
		}
		
		return creditResponse;
	}
	
	/**
	 * Reads availableCredit, allCredits and allDebits from the first row, splitting each list on
	 * "##" and then on "~". A blank list string leaves that list null rather than empty, so
	 * callers must check both lists; availableCreditMap is not filled here and stays null.
	 */
	public AvailalbeCreditResponse getAllCreditHistory(String uniqeCode) throws ApplicationException {
		
		Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		requestData.put("personId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestData.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		requestData.put("masterFacId", String.valueOf(37));
		requestData.put("uniqueCode", uniqeCode);
		

		ResponseVO response = processServerRequestInSyncMode(requestData, "a1043", "s2152");
		RowVO row = null;
		if(response!=null && response.getTable()!=null && response.getTable().size()>0){
			row = response.getTable().get(0);
		}

		AvailalbeCreditResponse creditResponse = null;
		if(row!=null){
			
			String strAllCredits = null;
			String strAllDebits = null;
			float availableCredit = AndroidAppUtil.parseFloat(row.get("availableCredit"));
			strAllCredits = row.get("allCredits");
			strAllDebits = row.get("allDebits");

			ArrayList<CreditData> creditList = null;
			ArrayList<DebitData> debitList = null;
			if(!AndroidAppUtil.isBlank(strAllCredits)){
				creditList = new ArrayList<CreditData>();
				String[] allCredit = strAllCredits.split("##");
				for (String string : allCredit) {
					creditList.add(getCreditData(string.split("~")));
				}	
			}
			if(!AndroidAppUtil.isBlank(strAllDebits)){
				debitList = new ArrayList<DebitData>();
				String[] allDebit = strAllDebits.split("##");
				for (String string : allDebit) {
					debitList.add(getDebitData(string.split("~")));
				}	
			}
			
			creditResponse = new AvailalbeCreditResponse();
			creditResponse.setCreditList(creditList);
			creditResponse.setDebitList(debitList);
			creditResponse.setAvailableCredit(availableCredit);
		}
		
		return creditResponse;
	}
	
	

	/**
	 * Field positions 0 to 10 are id, restaurant id, amount, comments, created time, start, end,
	 * type, credit object id, debit amount and notes. Start and end are epoch milliseconds, and a
	 * value of 0 or less gives a null date. Used credit is seeded from the record's own
	 * getAvailableCredit, which getAppliedCreditsMapInString later treats as the most this credit
	 * can give.
	 */
	private CreditData getCreditData(String[] serverRes) {
		CreditData creditData = new CreditData();
		creditData.setCreditId(AppUtil.getIntValAtIndex(serverRes, 0));
		creditData.setRestaurantId(AppUtil.getIntValAtIndex(serverRes, 1));
		creditData.setAmount(AppUtil.getFloatValAtIndex(serverRes, 2));
		creditData.setCreditComments(AppUtil.getValAtIndex(serverRes, 3));
		creditData.setCreatedTime(AppUtil.getLongValAtIndex(serverRes, 4));
		long time = AppUtil.getLongValAtIndex(serverRes, 5);
		creditData.setStartTime( time > 0 ? new Date(time) : null);
		time = AppUtil.getLongValAtIndex(serverRes, 6);
		creditData.setEndTime( time > 0 ? new Date(time) : null);
		creditData.setCreditType(AppUtil.getValAtIndex(serverRes, 7));
		creditData.setCreditObjectId(AppUtil.getIntValAtIndex(serverRes, 8));
		creditData.setDebitAmount(AppUtil.getFloatValAtIndex(serverRes, 9));
		creditData.setCreditNotes(AppUtil.getValAtIndex(serverRes, 10));
		
		creditData.setUsedCredit(creditData.getAvailableCredit());
		
		return creditData;
	}
	
	/**
	 * Field positions 0 to 7 are id, restaurant id, order id, amount, comments, created time,
	 * linked credit id and notes; the linked id ties a debit to the credit it drew from.
	 */
	private DebitData getDebitData(String[] serverRes) {
		DebitData debitData = new DebitData();
		debitData.setDebitId(AppUtil.getIntValAtIndex(serverRes, 0));
		debitData.setRestaurantId(AppUtil.getIntValAtIndex(serverRes, 1));
		debitData.setOrderId(AppUtil.getIntValAtIndex(serverRes, 2));
		debitData.setAmount(AppUtil.getFloatValAtIndex(serverRes, 3));
		debitData.setDebitComments(AppUtil.getValAtIndex(serverRes, 4));
		debitData.setCreatedTime(AppUtil.getLongValAtIndex(serverRes, 5));
		debitData.setLinkedCreditId(AppUtil.getIntValAtIndex(serverRes, 6));
		debitData.setDebitNotes(AppUtil.getValAtIndex(serverRes, 7));
		
		return debitData;
	}

	/**
	 * Only getAvailableCreditDebitEntries_sync fills availableCreditMap and the gift card fields,
	 * and only getAllCreditHistory fills the credit and debit lists; availableCreditMap is read
	 * and written directly, without accessors.
	 */
	public class AvailalbeCreditResponse {
		public Map<Integer, ArrayList<CreditData>> availableCreditMap = null;
		float availableCredit;
		String attachGiftCardError;
		boolean giftCardAttached;
		ArrayList<CreditData> creditList; 
		ArrayList<DebitData> debitList; 
		public float getAvailableCredit() {
			return availableCredit;
		}
		public void setAvailableCredit(float availableCredit) {
			this.availableCredit = availableCredit;
		}
		public ArrayList<CreditData> getCreditList() {
			return creditList;
		}
		public void setCreditList(ArrayList<CreditData> creditList) {
			this.creditList = creditList;
		}
		public ArrayList<DebitData> getDebitList() {
			return debitList;
		}
		public void setDebitList(ArrayList<DebitData> debitList) {
			this.debitList = debitList;
		}
		public String getAttachGiftCardError() {
			return attachGiftCardError;
		}
		public void setAttachGiftCardError(String attachGiftCardError) {
			this.attachGiftCardError = attachGiftCardError;
		}
		public boolean isGiftCardAttached() {
			return giftCardAttached;
		}
		public void setGiftCardAttached(boolean giftCardAttached) {
			this.giftCardAttached = giftCardAttached;
		}
	}

	/**
	 * For each credit object id, the amount applied to it is spread over that id's available
	 * records in list order, taking from each at most its used credit, until nothing is left. With
	 * 15.0 applied and records 101 and 102 holding 10.0 and 8.0, the output is
	 * "101~10.0##102~5.0". availableCreditMap must hold a list for every applied id; an applied
	 * amount of 0 still writes one entry of 0.0 before stopping.
	 */
	public String getAppliedCreditsMapInString(Map<Integer, CreditData> mapCreditApplied, Map<Integer, ArrayList<CreditData>> availableCreditMap) {
		int counter = 0;
		StringBuilder builder = new StringBuilder();
		Set<Integer> keySet = mapCreditApplied.keySet();
		for (Integer creditObjectId : keySet) {
			CreditData creditObjData = mapCreditApplied.get(creditObjectId);
			float appliedCredit = creditObjData.getUsedCredit();
			
			ArrayList<CreditData> list = availableCreditMap.get(creditObjectId);
			for (CreditData creditData : list) {
				
				float useCredit = appliedCredit;
				if(appliedCredit > creditData.getUsedCredit()){
					useCredit = creditData.getUsedCredit();
				}
				
				// The counter runs across all object ids, so "##" goes only between entries and
				// never before the first.
				if(counter > 0){
					builder.append("##").append(creditData.getCreditId()).append("~").append(useCredit);
				} else {
					builder.append(creditData.getCreditId()).append("~").append(useCredit);
				}
				counter ++;
				
				// Deducts what this record gave; breaking at zero keeps later records out of the
				// output.
				appliedCredit = appliedCredit - useCredit;
				if(appliedCredit <= 0){
					break;
				}
			}
		}
		return builder.toString();

	}
}
