/*
 * Handles delivery addresses for the selected restaurant: it opens the address screens, checks
 * whether an address can be served and prices its delivery, and keeps the local address table in
 * step with the server. validateDelAddress reads the restaurant's zip-code and distance rules from
 * the local database. It tries zip-code rules first and falls back to distance rules, and only in
 * the order flow does it price delivery against the order in progress. The delete and create sync
 * methods change the local table only when the first reply row has status Y, while the list sync
 * replaces the restaurant's stored addresses with whatever the server returns.
 */
package com.elvania.and.resto.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.and.ui.DelChargeInfoDialogFragment;
import com.elvania.and.resto.and.ui.DeliveryAddressActivity;
import com.elvania.and.resto.and.ui.OrderDeliveryAddressActivity;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.db.handler.DelAddressConfigDBHandler;
import com.elvania.and.resto.db.handler.DeliveryAddressDBHandler;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.DeliveryAddressConfigData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RestaurantData;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.and.resto.vo.TableVO;
import com.elvania.common.util.AppUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DelAddressService extends CommonService {

	public DelAddressService(Context context) {
		super(context);
	}
	
	/**
	 * Picks the order-flow address screen or the plain one and passes the flag, address id and
	 * charges as extras. It starts the screen for a result only when requestCode is positive; 0 or
	 * a negative code starts it with no result expected.
	 */
	public void navigate2DelAddressActivity(Activity activityInstance, boolean isOrderProcessFlow, int requestCode, int deliveryAddressId, float delCharges){
		Intent activityIntent = null ;
		if(isOrderProcessFlow){
			activityIntent = new Intent(activityInstance ,OrderDeliveryAddressActivity.class);
		}else{
			activityIntent = new Intent(activityInstance,  DeliveryAddressActivity.class);
		}
		activityIntent.putExtra("isOrderProcessFlow", isOrderProcessFlow);
		activityIntent.putExtra("deliveryAddressId", deliveryAddressId);
		activityIntent.putExtra("delCharges", delCharges);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an instance of the target screen already in the task and
        // closes the screens above it, instead of stacking a second copy.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if(requestCode>0){
			activityInstance.startActivityForResult(activityIntent, requestCode);
		}else{
			activityInstance.startActivity(activityIntent);
		}
	}
	
	public void showDelChargesInfoDialogFragment(FragmentActivity activityInstance){
		DelChargeInfoDialogFragment dialogFragment = new DelChargeInfoDialogFragment();
		dialogFragment.show(activityInstance.getSupportFragmentManager(), "");
		return ;
	}
	
	public DelAddressData getAddressData(int appDeliveryAddressId){
		return DatabaseManager.getInstance(context).getDeliveryAddressDBHandler().getAddressData(appDeliveryAddressId);
	}
	
	/**
	 * Returns null when the address can be served, or a message for the user otherwise. Along the
	 * way it may set the address's delivery charge, distance and invalid distance. Outside the
	 * order flow only coverage is checked and the charge is left unchanged. When there are neither
	 * zip-code nor distance rules, the address gets the restaurant's flat delivery charge and null
	 * is returned.
	 */
	public String validateDelAddress (DelAddressData deliveryAddressData, boolean isCalledFromOrderFlow){
		DelAddressConfigDBHandler dacHandler = DatabaseManager.getInstance(context).getDelAddressConfigDBHandler();
		HashMap<String, ArrayList<DeliveryAddressConfigData>> zipcodeDeliveryConfigMap = dacHandler.getDelAddressConfigMap4ZipCode(RestoAppCache.getAppState(context).getSelectedRestoId());
		LinkedHashMap<Float, ArrayList<DeliveryAddressConfigData>> distanceDeliveryConfigMap =  dacHandler.getDelAddressConfigMap4Distance(RestoAppCache.getAppState(context).getSelectedRestoId());

		String invalidZipcodeMsg = null ;
		if(zipcodeDeliveryConfigMap == null && distanceDeliveryConfigMap == null){
			deliveryAddressData.setDelCharges(RestoAppCache.getAppState(context).getDeliveryCharges());
		}else{
			boolean isAddressToBeDeliveredFromRestaurant = false;
			OrderData orderData = null;
			
			if(isCalledFromOrderFlow){
				OrderService orderService = new OrderService(context);
				// Only the order flow loads the order in progress, whose total decides which rule
				// tier applies. Outside the order flow orderData stays null; it is never read
				// there, because a matching key breaks out before any pricing.
				orderData = orderService.getOrderData(RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess(), null, -1, false, 0);
			}
			
			
			// First check if the delivery address zipcode is part of configuration against restaurant
			if(zipcodeDeliveryConfigMap != null){
				Iterator<String> iteratorMap = zipcodeDeliveryConfigMap.keySet().iterator();
				String keyZipCode ;
				while ( iteratorMap.hasNext() ){
					keyZipCode = iteratorMap.next();
					// Zip-codes are compared with exact equals, so a pin that differs in spacing
					// or case finds no rule.
					if(keyZipCode.equals(deliveryAddressData.getAddressPin())){ // zip-code found
						if(!isCalledFromOrderFlow){ 
							isAddressToBeDeliveredFromRestaurant = true;
							break; //Stop execution here as restaurant satisfied the zipcode for delivery
						}
						// The tiers for one zip-code are checked in list order, and the first tier
						// whose order-total range holds the total wins.
						Iterator<DeliveryAddressConfigData> iteratorZipCodes = zipcodeDeliveryConfigMap.get(keyZipCode).iterator();
						DeliveryAddressConfigData addressConfigData;
						while ( iteratorZipCodes.hasNext() ){ 
							addressConfigData = iteratorZipCodes.next();				
							if( isOrderTotalInRange(addressConfigData, orderData.getTotalAmount()) ){
								float deliveryCharges4zipCode = 0 ;
								// Charge type P treats the charge as a percentage of the order
								// total; any other type is used as a flat amount.
								if("P".equalsIgnoreCase(addressConfigData.getChargesType())){
									deliveryCharges4zipCode = orderData.getTotalAmount() * (addressConfigData.getCharges()/100);
								}else{
									deliveryCharges4zipCode = addressConfigData.getCharges();
								}
								deliveryAddressData.setDelCharges(deliveryCharges4zipCode);
								isAddressToBeDeliveredFromRestaurant = true;
								break ; //Stop execution here as restaurant satisfied the zipcode for delivery
							}else if (addressConfigData.getMinOrderTotal()>0 && orderData.getTotalAmount()<addressConfigData.getMinOrderTotal()){
								String currencyType = RestoAppCache.getAppState(context).getCurrency();
								invalidZipcodeMsg = "Minimum "+ AppUtil.formatWithCurrency(addressConfigData.getMinOrderTotal(), currencyType) + " order is required to request delivery for this location. Please add "+AppUtil.formatWithCurrency(addressConfigData.getMinOrderTotal() - orderData.getTotalAmount(),currencyType)+" to make "+AppUtil.formatWithCurrency(addressConfigData.getMinOrderTotal(), currencyType);
								break; // Stop execution here as found invalidZipcodeMsg for a specific zipcode
							}else if(addressConfigData.getMaxOrderTotal()>0 && (!iteratorZipCodes.hasNext() && orderData.getTotalAmount()>addressConfigData.getMaxOrderTotal())){
								String currencyType = RestoAppCache.getAppState(context).getCurrency();
								invalidZipcodeMsg = "Maximum "+AppUtil.formatWithCurrency(addressConfigData.getMaxOrderTotal(), currencyType)+" order allowed to request delivery for this location.";
								break; // Stop execution here as found invalidZipcodeMsg for a specific zipcode
							}
						}
					}
					// Leaves the outer zip-code loop once a match or a message is found; otherwise
					// the next zip-code key is compared.
					if(isAddressToBeDeliveredFromRestaurant || !AndroidAppUtil.isBlank(invalidZipcodeMsg)){
						break; // Stop going further as zipcode found or invalid amount message populated
					}
				}
			}
			
			if(isAddressToBeDeliveredFromRestaurant){
				return null ;
			}else if(AndroidAppUtil.isBlank(invalidZipcodeMsg)){
				if(distanceDeliveryConfigMap != null){
					if(deliveryAddressData.getDistanceToRestaurant()<=0){
						RestaurantService rOService = new RestaurantService(context); 
						RestaurantData restaurantData = rOService.getRestaurantData(RestoAppCache.getAppState(context).getSelectedRestoId());
						String searchForAddress = deliveryAddressData.getAddressLine1()+","+deliveryAddressData.getAddressCity()+","+deliveryAddressData.getAddressPin();  
						String restaurantAddress = restaurantData.getAddress1line()+","+restaurantData.getAddress1()+","+restaurantData.getZipCode() ;
						float distance = 0 ;
						try {
							restaurantAddress = URLEncoder.encode(restaurantAddress, "UTF-8");
							searchForAddress = URLEncoder.encode(searchForAddress, "UTF-8");
				            distance = AndroidAppUtil.getDistanceInfoFromGoogle(restaurantAddress, searchForAddress);
						}catch(Exception e){
							return "Address could not be located.Please make sure to enter correct address.";
						}
						// Storing the fetched distance on the address lets later calls skip the
						// lookup; a result of 0 or less leads to the could-not-locate message
						// below.
						deliveryAddressData.setDistanceToRestaurant(distance);
						deliveryAddressData.setInvalidDistance(distance);
					}
					
					if(deliveryAddressData.getDistanceToRestaurant()<=0){
						invalidZipcodeMsg = "Address could not be located.Please make sure to enter correct address.";
					}else {
						// The first key, in the map's insertion order, that is at least the
						// distance selects the band. For example, keys stored as 3, 5, 10 with a
						// distance of 4 select band 5.
						Iterator<Float> iteratorMap = distanceDeliveryConfigMap.keySet().iterator();
						Float keyDistance ;
						while ( iteratorMap.hasNext() ){
							keyDistance = iteratorMap.next();
							if(deliveryAddressData.getDistanceToRestaurant()<=keyDistance.floatValue()){
								if(!isCalledFromOrderFlow){ 
									isAddressToBeDeliveredFromRestaurant = true;
									break; //Stop execution here as restaurant satisfied the distance for delivery
								}
								
								// Tiers within a distance band follow the same first-fit, minimum
								// and last-tier-maximum rules as the zip-code tiers above.
								Iterator<DeliveryAddressConfigData> iteratorDistance = distanceDeliveryConfigMap.get(keyDistance).iterator();
								DeliveryAddressConfigData addressConfigData;
								while ( iteratorDistance.hasNext() ){ 
									addressConfigData = iteratorDistance.next();				
									if( isOrderTotalInRange(addressConfigData, orderData.getTotalAmount()) ){
										float deliveryCharges4zipCode = 0 ;
										if("P".equalsIgnoreCase(addressConfigData.getChargesType())){
											deliveryCharges4zipCode = orderData.getTotalAmount() * (addressConfigData.getCharges()/100);
										}else{
											deliveryCharges4zipCode = addressConfigData.getCharges();
										}
										deliveryAddressData.setDelCharges(deliveryCharges4zipCode);
										isAddressToBeDeliveredFromRestaurant = true;
										break; //Stop execution here as restaurant satisfied the distance for delivery
									}else if (addressConfigData.getMinOrderTotal()>0 && orderData.getTotalAmount()<addressConfigData.getMinOrderTotal()){
										String currencyType = RestoAppCache.getAppState(context).getCurrency();
										invalidZipcodeMsg = "Minimum "+AppUtil.formatWithCurrency(addressConfigData.getMinOrderTotal(), currencyType)+" order is required to request delivery for this location. Please add "+AppUtil.formatWithCurrency(addressConfigData.getMinOrderTotal() - orderData.getTotalAmount(),currencyType)+" to make "+AppUtil.formatWithCurrency(addressConfigData.getMinOrderTotal(), currencyType);
										break; // Stop execution here as found invalidZipcodeMsg for this distance
									}else if(addressConfigData.getMaxOrderTotal()>0 && (!iteratorDistance.hasNext() && orderData.getTotalAmount()>addressConfigData.getMaxOrderTotal())){
										String currencyType = RestoAppCache.getAppState(context).getCurrency();
										invalidZipcodeMsg = "Maximum "+AppUtil.formatWithCurrency(addressConfigData.getMaxOrderTotal(), currencyType)+" order allowed to request delivery for this location.";
										break; // Stop execution here as found invalidZipcodeMsg for this distance
									}
								}
							}
							if(isAddressToBeDeliveredFromRestaurant || !AndroidAppUtil.isBlank(invalidZipcodeMsg)){
								break; // Stop going further as distance matched or invalid amount message populated
							}
						}
						if(isAddressToBeDeliveredFromRestaurant){
							return null ;
						}
						// Reached when no band covered the distance, or when a band matched but
						// none of its tiers fit and none produced a message.
						if(AndroidAppUtil.isBlank(invalidZipcodeMsg)){
							invalidZipcodeMsg = "We don't provide delivery for this address.Sorry for inconvenience!!";
						}
							
						// On failure the charge and stored distance are reset to 0, so the next
						// validation of this address fetches the distance again.
						deliveryAddressData.setDelCharges(0);
						deliveryAddressData.setDistanceToRestaurant(0);
						return invalidZipcodeMsg ;
					}
				}else {
					// Zip-code rules exist but none matched, and there are no distance rules to
					// fall back on.
					invalidZipcodeMsg = "We don't provide delivery for this zipcode.Sorry for inconvenience!!";
				}
			}
		}
		// Returns null in the flat-charge case; otherwise it returns the minimum, maximum or
		// no-delivery message from the zip-code step.
		return invalidZipcodeMsg ;
	}
	
	public ArrayList<DelAddressData> getDelAddressList_app(int selectedResaurantId){
		return DatabaseManager.getInstance(context).getDeliveryAddressDBHandler().getAddressList(selectedResaurantId);
	}

	/**
	 * Contacts the server only when the local list is empty; a non-empty local list is returned as
	 * it is.
	 */
	public ArrayList<DelAddressData> getDelAddressList_appSync(int selectedResaurantId) throws ApplicationException{
		ArrayList<DelAddressData> delAddressList = DatabaseManager.getInstance(context).getDeliveryAddressDBHandler().getAddressList(selectedResaurantId);
		if(delAddressList.size() <=0){
			delAddressList = getDelAddressList_Sync();
		}
		return delAddressList ;
	}
	
	/**
	 * Fetches the logged-in person's addresses for the selected restaurant. The first reply row
	 * holds one value per address, each a ~-separated record.
	 */
	public ArrayList<DelAddressData> getDelAddressList_Sync() throws ApplicationException{
		Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		requestData.put("personId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestData.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		ResponseVO response =  processServerRequestInSyncMode(requestData, "a1008", "s2028");
		ArrayList<DelAddressData> adList = new ArrayList<DelAddressData>();
		
		TableVO table = response.getTable();
		if(!table.isEmpty()){
			DeliveryAddressDBHandler dbHandler = DatabaseManager.getInstance(context).getDeliveryAddressDBHandler() ;
			
			// Clears the restaurant's stored addresses before inserting each returned one with the
			// local id its insert yields. An empty reply leaves the local table untouched and
			// returns an empty list.
			dbHandler.deleteAllAddress(RestoAppCache.getAppState(context).getSelectedRestoId(), 0);
			
			RowVO row = table.getRow(0);
			String key;
			String keyVal;
			String[] serverRes;
			Iterator<String> it = row.keySet().iterator();
			while(it.hasNext()){
				key = it.next();
				keyVal = row.get(key);
				// Each value is split on ~ into the fixed field order that getDelAddressObject
				// reads.
				serverRes = keyVal.split("~");
				DelAddressData addData = getDelAddressObject(serverRes);
				int appId = dbHandler.createAddressRecord(addData);
				addData.setAppAddressId(appId);
				adList.add(addData) ;
			}
		}
		return adList;
	}
	
	/**
	 * Deletes on the server first and removes the local copy only when the first reply row reports
	 * status Y. Any other reply, or an empty one, returns false and keeps the local record.
	 */
	public boolean deleteDeliveryAddress_sync(int delAddressId) throws ApplicationException {
		Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		requestData.put("deliveryAddressId", String.valueOf(delAddressId));
		ResponseVO response =  processServerRequestInSyncMode(requestData, "a1008", "s2041");
		RowVO vo = null  ;
		if(response!=null && response.getTable()!=null && response.getTable().size()>0){
			vo = response.getTable().get(0);
		}
		boolean result = false ; 
		if(vo!=null && "Y".equalsIgnoreCase(vo.get("status"))){
			result = true ;
			DatabaseManager.getInstance(context).getDeliveryAddressDBHandler().deleteDeliveryAddress(delAddressId);
		}
		return result;
	}

	// A rule's order totals: no minimum and no maximum takes any total; a maximum of 0 means none
	private boolean isOrderTotalInRange(DeliveryAddressConfigData addressConfigData, float orderTotal){
		// For example, min 200 with max 0 rejects a total of 150 and accepts 250, while min 0 with
		// max 500 rejects 600.
		return (addressConfigData.getMinOrderTotal()<=0 && addressConfigData.getMaxOrderTotal()<=0) ||
				(orderTotal>=addressConfigData.getMinOrderTotal() && (addressConfigData.getMaxOrderTotal()<=0 || orderTotal<=addressConfigData.getMaxOrderTotal()));
	}

	/**
	 * Fields sit at fixed positions 0 to 14 of the split record, so this order must match the
	 * server's record layout.
	 */
	private DelAddressData getDelAddressObject(String[] arr){
		DelAddressData data = new DelAddressData();
		data.setDelAddressId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arr, 0)));
		data.setPersonId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arr, 1))) ;
		data.setTitle(AndroidAppUtil.getValueAtIndex(arr, 2));
		data.setInstructions(AndroidAppUtil.getValueAtIndex(arr, 3));
		data.setAddressLine1(AndroidAppUtil.getValueAtIndex(arr, 4)) ;
		data.setAddressLine2(AndroidAppUtil.getValueAtIndex(arr, 5));
		data.setAddressLine3(AndroidAppUtil.getValueAtIndex(arr, 6));
		data.setAddressCity(AndroidAppUtil.getValueAtIndex(arr, 7)) ;
		data.setAddressState(AndroidAppUtil.getValueAtIndex(arr, 8));
		data.setAddressPin(AndroidAppUtil.getValueAtIndex(arr, 9));
		data.setPhone1(AndroidAppUtil.getValueAtIndex(arr, 10)) ;
		data.setPhone2(AndroidAppUtil.getValueAtIndex(arr, 11));
		data.setOneTimeUse(AndroidAppUtil.getValueAtIndex(arr, 12)) ;
		data.setDistanceToRestaurant(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(arr, 13))) ;
        data.setRestaurantId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arr, 14)));
		return data ;
	}
	
	/**
	 * Saves a new or edited address on the server. An id above 0 marks an existing address, which
	 * is updated locally on status Y. Otherwise the server's new deliveryAddressId is set on the
	 * object and a local record is created. A reply without status Y changes nothing locally.
	 */
	public boolean createDelieryAddress_sync(DelAddressData deliveryAddressData) throws ApplicationException {
		Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		requestData.put("customerId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestData.put("deliveryAddressId", String.valueOf(deliveryAddressData.getDelAddressId()));
		requestData.put("Title", deliveryAddressData.getTitle());
		requestData.put("Instructions", deliveryAddressData.getInstructions());
		requestData.put("AddressLine1", deliveryAddressData.getAddressLine1());
		requestData.put("AddressLine2", deliveryAddressData.getAddressLine2());
		requestData.put("AddressLine3", deliveryAddressData.getAddressLine3());
		requestData.put("City", deliveryAddressData.getAddressCity());
		requestData.put("State", deliveryAddressData.getAddressState());
		requestData.put("Pin", deliveryAddressData.getAddressPin());
		requestData.put("Phone1", deliveryAddressData.getPhone1());
		requestData.put("Phone2", deliveryAddressData.getPhone2());
		requestData.put("OneTimeUse", deliveryAddressData.getOneTimeUse());
		requestData.put("Distance", String.valueOf(deliveryAddressData.getDistanceToRestaurant()));
        requestData.put("restaurantId", String.valueOf(deliveryAddressData.getRestaurantId()));
		ResponseVO response =  processServerRequestInSyncMode(requestData, "a1008", "s2044");
		RowVO row  = null ;
		if( response!=null && response.getTable() != null && response.getTable().size()>0){
			row = response.getTable().get(0);
		}
		boolean result = false ;
		if(row!=null && "Y".equalsIgnoreCase(row.get("status"))){
			result = true ;
			if(deliveryAddressData.getDelAddressId()>0){
				DatabaseManager.getInstance(context).getDeliveryAddressDBHandler().updateAddressRecord(deliveryAddressData);
			}else{
				int delAddId = AppUtil.parseInt(row.get("deliveryAddressId"));
				deliveryAddressData.setDelAddressId(delAddId);
				DatabaseManager.getInstance(context).getDeliveryAddressDBHandler().createAddressRecord(deliveryAddressData);
			}
		}
		return result;
	}
	
	/**
	 * Sends a note tagged with featureType as purposeCode for the current person and restaurant;
	 * the reply is not read.
	 */
	public void sync_misctrackerInfo(String comments, String featureType ) throws ApplicationException{
		Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		requestData.put("personId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestData.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		requestData.put("purposeCode", featureType);
		requestData.put("comments", comments);
		processServerRequestInSyncMode(requestData, "a1019", "s2103");
	}
}
