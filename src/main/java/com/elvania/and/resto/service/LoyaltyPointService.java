/*
 * Fetches loyalty-point data for the selected restaurant and logged-in customer, and opens the
 * master-app loyalty screen. Each fetch builds a request map from the cached app config, adds its
 * fields and calls the inherited processServerRequestInSyncMode with a fixed pair of request ids.
 * It then reads only row 0 of the returned TableVO. Single results come as named columns of that
 * row, and list results come as one "~"-separated record per column value, parsed by position in
 * the private mappers.
 */
package com.elvania.and.resto.service;

import android.content.Context;
import android.content.Intent;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.and.ui.LoyaltyPoint4MasterAppActivity;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.vo.AvailableLPResult;
import com.elvania.and.resto.vo.LoyaltiPointCustomerData;
import com.elvania.and.resto.vo.LoyaltiPointResult;
import com.elvania.and.resto.vo.LoyaltiPointSetupData;
import com.elvania.and.resto.vo.PersonData;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.and.resto.vo.TableVO;
import com.elvania.common.util.AppUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class LoyaltyPointService extends CommonService {

	public LoyaltyPointService(Context ctx) {
		super(ctx);
	}
	
	/**
	 * Starts LoyaltyPoint4MasterAppActivity with isFromCustomerView as an extra. setFlags replaces
	 * any other flags with FLAG_ACTIVITY_CLEAR_TOP, so if that activity is already in the task,
	 * the activities above it are cleared instead of another copy being stacked on top.
	 */
	public void navigate2LP4MAsterApp(boolean isFromCustomerView){
		Intent lpList = new Intent(context,LoyaltyPoint4MasterAppActivity.class);
		lpList.putExtra("isFromCustomerView", isFromCustomerView);
		lpList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(lpList);
	}
    
	/**
	 * Adds one entry per column of row 0, each mapped by getLoyaltiPointObject, and list order
	 * follows the row's key iteration. An empty table gives null.
	 */
	public ArrayList<LoyaltiPointCustomerData> getLoyaltiPointCustomerList_sync() throws ApplicationException {
		Map<String, String> requestData = null;
		requestData =	createRequestObject(RestoAppCache.getAppConfig(context));
		requestData.put("restaurantId",  String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		requestData.put("customerId",  String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		ResponseVO responseVO = this.processServerRequestInSyncMode(requestData, "a1022", "s2030");
		TableVO table = responseVO.getTable();
		ArrayList<LoyaltiPointCustomerData> listLPoints=null;
		if (!table.isEmpty()) {
			RowVO row = table.getRow(0);
			Iterator<String> iterator = row.keySet().iterator();
			listLPoints = new ArrayList<LoyaltiPointCustomerData>();
			String res1;
			while (iterator.hasNext()) {
				String key = iterator.next();
				res1 = row.get(key);
				String[] serverRes = res1.split("~");
				listLPoints.add(getLoyaltiPointObject(serverRes));
				
			}
		}
		return listLPoints;
    }
    
    /**
     * Asks what can be redeemed against orderTotal and copies the named columns of row 0 into a
     * LoyaltiPointResult. Numbers go through AndroidAppUtil.parseInt or parseFloat, and keys are
     * read with the mixed casing shown. An empty table gives null.
     */
    public LoyaltiPointResult getRedemableLoyaltyPoints4Order_sync(float orderTotal) throws ApplicationException {
		Map<String, String> requestData = null;
		requestData =	createRequestObject(RestoAppCache.getAppConfig(context));
		requestData.put("restaurantId",  String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		requestData.put("customerId",  String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestData.put("orderTotal",  String.valueOf(orderTotal));
		ResponseVO responseVO = this.processServerRequestInSyncMode(requestData, "a1030", "s2037");
		TableVO table = responseVO.getTable();
		LoyaltiPointResult lpResult=null;
		if (!table.isEmpty()) {
			RowVO row = table.getRow(0);
			lpResult = new LoyaltiPointResult();
			lpResult.setErrorMessage(row.get("errorMessage"));
			lpResult.setSuccessMessage(row.get("successMessage"));
			lpResult.setRedemablePoints(AndroidAppUtil.parseInt(row.get("redemablePoints")));
			lpResult.setRedemableDiscount(AndroidAppUtil.parseFloat(row.get("redemableDiscount")));
			lpResult.setAvailablePoints(AndroidAppUtil.parseInt(row.get("availablePoints")));
			lpResult.setMinRedeemPoint(AndroidAppUtil.parseInt(row.get("MinRedeemPoint")));
			lpResult.setAmountForPoint(AndroidAppUtil.parseFloat(row.get("amountForPoint")));
			lpResult.setNoOfPoint(AndroidAppUtil.parseInt(row.get("noOfPoint")));
			lpResult.setMaxRedeemAmount(AndroidAppUtil.parseFloat(row.get("maxRedeemAmount")));
			lpResult.setLpFormulaDescription(row.get("LPFormulaDescription"));
			}
		return lpResult;
    }
	
	/**
	 * Callers index the six slots by position: 0 available points, 1 points expiring within 30
	 * days, 2 formula description, 3 minimum redeem points, 4 amount per point and 5 maximum
	 * redeem amount.
	 */
	public String[] getAvailableLoyaltyPoints_sync() throws ApplicationException {
		Map<String, String> requestData = null;
		requestData =	createRequestObject(RestoAppCache.getAppConfig(context));
		requestData.put("restaurantId",  String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		requestData.put("customerId",  String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		ResponseVO responseVO = this.processServerRequestInSyncMode(requestData, "a1030", "s2039");
		TableVO table = responseVO.getTable();
		RowVO row;
		String lpList[] = {"0","0","","0","0","0"};
		if (!table.isEmpty()) {
			row = table.getRow(0);
			// Once a row exists, all six slots take whatever row.get returns, so the defaults are
			// replaced even where that result is null.
			lpList[0] = row.get("availablePoints");
			lpList[1] = row.get("pointExpiredIn30Days");
			lpList[2] = row.get("LPFormulaDescription");
			lpList[3] = row.get("MinRedeemPoint");
			lpList[4] = row.get("amountForPoint");
			lpList[5] = row.get("maxRedeemAmount");
			
		}
		return lpList;
    }    
	
	public ArrayList<AvailableLPResult> getAvailableLoyaltyPoints4MasterApp() throws ApplicationException {
		Map<String, String> requestData = null;
		requestData =	createRequestObject(RestoAppCache.getAppConfig(context));
		requestData.put("facilityId", String.valueOf(0));
		requestData.put("groupName", "");
		// 1 = user is logged in
		if(AndroidAppUtil.getUserLogInStatus(context) == 1){
			// Only a logged-in user's email, phone number and social key from PersonService are
			// sent. Otherwise the request carries just facilityId and groupName.
			PersonService pService = new PersonService(context);
			PersonData personData = pService.getPersonDetail();
			requestData.put("emailId", personData.getEmailId());
			requestData.put("phoneNo", personData.getPhoneNumber());
			requestData.put("socialKey", personData.getSocialKey());
		}
		ResponseVO responseVO = this.processServerRequestInSyncMode(requestData, "a1030", "s2091");
		TableVO table = responseVO.getTable();
		ArrayList<AvailableLPResult> listLPoints=null;
		if (!table.isEmpty()) {
			RowVO row = table.getRow(0);
			Iterator<String> iterator = row.keySet().iterator();
			listLPoints = new ArrayList<AvailableLPResult>();
			String res1;
			while (iterator.hasNext()) {
				String key = iterator.next();
				res1 = row.get(key);
				String[] serverRes = res1.split("~");
				AvailableLPResult availableLPResult = new AvailableLPResult();
				// For example, "8~120~20~text~50" gives restaurant 8 with 120 available points, 20
				// points expiring, the description "text" and a 50-point minimum.
				availableLPResult.setRestaurantId(AppUtil.getIntValAtIndex(serverRes, 0));
				availableLPResult.setAvailablePoints(AppUtil.getIntValAtIndex(serverRes, 1));
				availableLPResult.setPointExpiredIn30Days(AppUtil.getIntValAtIndex(serverRes, 2));
				availableLPResult.setLPFormulaDescription(AppUtil.getValAtIndex(serverRes, 3));
				availableLPResult.setMinRedeemPoint(AppUtil.getIntValAtIndex(serverRes, 4));
				
				listLPoints.add(availableLPResult);
				
			}
		}
		return listLPoints;
    }
	
	/**
	 * Setup data is returned only when row 0's status equals "Y" ignoring case. In that case the
	 * single loyaltyPointData column is split on "~" and mapped by getLoyaltiPointSetupDataObject;
	 * any other outcome gives null.
	 */
	public LoyaltiPointSetupData getLoyaltiPointSetUpData_sync() throws ApplicationException {
		Map<String, String> requestData = null;
		requestData =	createRequestObject(RestoAppCache.getAppConfig(context));
		requestData.put("restaurantId",  String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		ResponseVO responseVO = this.processServerRequestInSyncMode(requestData, "a1022", "s2033");
		TableVO table = responseVO.getTable();
		LoyaltiPointSetupData pointSetupData = null;
		if (!table.isEmpty()) {
			RowVO row = table.getRow(0);
			if("Y".equalsIgnoreCase(row.get("status") )){
				String[] serverRes = row.get("loyaltyPointData").split("~");
				pointSetupData = getLoyaltiPointSetupDataObject(serverRes);
			}else{
				pointSetupData = null;
			}
		}
		return pointSetupData;
    }
	
	/**
	 * Field positions are 0 loyalty-point customer record id, 1 customer id, 2 order id, 3 points
	 * and 4 type text.
	 */
	private LoyaltiPointCustomerData getLoyaltiPointObject(String[] arr){
		LoyaltiPointCustomerData loyaltiPointData = new LoyaltiPointCustomerData();
		loyaltiPointData.setLoyaltiPointCustId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(
				arr, 0)));
		loyaltiPointData.setCustomerId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arr, 1)));
		loyaltiPointData.setOrderId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arr, 2)));
		loyaltiPointData.setLoyaltiPoint(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arr, 3)));
		loyaltiPointData.setType(AndroidAppUtil.getValueAtIndex(arr, 4));
		return loyaltiPointData;
	}
	
	/**
	 * Field positions are 0 loyalty-point id, 1 restaurant id, 2 amount per point, 3 number of
	 * points, 4 minimum redeem points and 5 maximum redeem amount. Amounts are parsed as floats
	 * and the rest as ints.
	 */
	private LoyaltiPointSetupData getLoyaltiPointSetupDataObject(String[] arr) {
		LoyaltiPointSetupData loyaltiPointSetUpData = new LoyaltiPointSetupData();
		loyaltiPointSetUpData.setLoyaltyPointId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arr, 0)));
		loyaltiPointSetUpData.setRestaurantId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arr, 1)));
		loyaltiPointSetUpData.setAmountForPoint(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(arr, 2)));
		loyaltiPointSetUpData.setNoOfPoint(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arr, 3)));
		loyaltiPointSetUpData.setMinRedeemPoint(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arr, 4)));
		loyaltiPointSetUpData.setMaxRedeemAmount(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(arr, 5)));
		return loyaltiPointSetUpData;
	}

	public class LoyaltyPoint4Customer {}
}
