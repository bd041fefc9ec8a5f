/*
 * Manages the signed-in customer's profile on the device and keeps it in step with the server.
 * Each server call builds a request map with createRequestObject, sends it through
 * processServerRequestInSyncMode and reads only the first row of the returned table, where "Y" in
 * "result" or "status" means success. On success the data is copied into the local person table
 * and, through AppService, into the stored login config. A GCM key sync is started whenever no
 * registration id is cached yet. resetAllUserData is the shared cleanup run before registering or
 * logging in. A few SharedPreferences helpers hold a pending phone number and email that
 * updateEmailOrPhoneNumber_sync later sends and then clears.
 */
package com.elvania.and.resto.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.GCMClientUtil;
import com.elvania.and.resto.and.ui.MasterAppUserLoginActivity;
import com.elvania.and.resto.and.ui.RegisterUserActivity;
import com.elvania.and.resto.and.ui.UserLoginActivity;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.PersonData;
import com.elvania.and.resto.vo.ReferralFriendListResponse;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.and.resto.vo.TableVO;
import com.elvania.common.util.AppUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * Every method relies on the context inherited from CommonService for database, preference, cache
 * and activity access.
 */
public class PersonService extends CommonService{

	public PersonService(Context context) {
		super(context);
	}

	/**
	 * For a new person, previous user state is wiped first (login data included, any active order
	 * kept) and then the local record is inserted; the insert's return value is the result unless
	 * online registration replaces it with the server sync outcome. With isEditAction true and
	 * isOnlineRegistration false nothing happens and false is returned.
	 */
	public boolean createNewPerson(PersonData personData, boolean isEditAction, boolean isOnlineRegistration) throws ApplicationException {
		boolean isSyncedToServer=false;
		if(!isEditAction) {
			resetAllUserData(false, true, true, false);
			isSyncedToServer = DatabaseManager.getInstance(context).getPersonDBHandler().createPersonRecord(personData);
		}
		if(isOnlineRegistration) {
			isSyncedToServer = syncPersonDataToServer(personData, isEditAction, false);
		}
		return isSyncedToServer;
	}

	public void updatePersonData(PersonData personData) {
		DatabaseManager.getInstance(context).getPersonDBHandler().updatePersonData(personData);
	}

	/**
	 * Sends the person to the server as a new registration or as an edit, returning true only when
	 * the first row's "result" is "Y". When isMasterAppRestaurantSelection is true the passed
	 * personData is ignored and the locally stored person is sent with the "_switchRest" flag.
	 */
	public boolean syncPersonDataToServer(PersonData personData, boolean isEditAction, boolean isMasterAppRestaurantSelection) throws ApplicationException {
		Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		if(isMasterAppRestaurantSelection) {
			personData = getPersonDetail();
			requestData.put("_switchRest", "Y");
		}
		
		// Only edits send personId; a new registration learns its id from the "personId" value in
		// the response row.
		if(isEditAction) {
			requestData.put("personId", String.valueOf(personData.getPersonId()));
		}
		requestData.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		String appRegKey  = null;
		boolean isSuccess=false;
		// The cached GCM registration id is reused; when blank, GCMClientUtil is asked to fetch
		// and store one, and a null result simply leaves appRegKey out of the request.
		if(AndroidAppUtil.isBlank(RestoAppCache.getAppConfig(context).getGcmAppRegId())) {		
			appRegKey = GCMClientUtil.getGCMRegCodeFromGoogleAndStoreInApp(context);
		} else {
			appRegKey = RestoAppCache.getAppConfig(context).getGcmAppRegId();
		}
		// ANDROID_ID is sent so the server can tie the account to this device.
		String deviceUID  = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String[] appVersion = AndroidAppUtil.getAppVersionInfo(context);
		// The first two entries of getAppVersionInfo are joined with a slash, e.g. {"2.1", "14"}
		// becomes "2.1/14".
		requestData.put("andAppVersion", appVersion[0]+"/"+appVersion[1]);
		requestData.put("deviceUID", deviceUID);
		if(appRegKey !=null) {
			requestData.put("appRegKey", appRegKey);
		}
		requestData.put("activationStatus", "Y");
		requestData.put("personFullName", personData.getCustomerName());
		requestData.put("phoneNo", personData.getPhoneNumber());
		requestData.put("alternatePhoneNo", personData.getAlternatePhoneNumber());
		requestData.put("emailId", personData.getEmailId());
		requestData.put("longitude", String.valueOf(personData.getLongitude()));
		requestData.put("latitude", String.valueOf(personData.getLatitude()));
		requestData.put("photoImage", personData.getPhotoImage());
		requestData.put("personType", "SUB");
		requestData.put("password", personData.getPassword());
		
		// Social login fields are added only when non-empty, whereas the other profile fields are
		// put in as-is, even when null.
		if(personData.getSocialKey()!=null && !personData.getSocialKey().equalsIgnoreCase("")) {
			requestData.put("socialKey",  personData.getSocialKey());
		}
		if(personData.getSocialSource()!=null && !personData.getSocialSource().equalsIgnoreCase("")) {
			requestData.put("socialSource",  personData.getSocialSource());
		}
		requestData.put("referalCode", personData.getReferalCode());
		// The client's current epoch time in milliseconds is sent as validateTime.
		String currTime = String.valueOf((new Date()).getTime());
		requestData.put("validateTime",  currTime);
		requestData.put("birthDate",  String.valueOf(personData.getBirthDate()));
		
		// Edits go to service "s004" and new registrations to "s2000"; both use action "a1008".
		String serviceId = "s2000";
		if(isEditAction) {
			serviceId = "s004";
		}
		
		ResponseVO response = processServerRequestInSyncMode(requestData,"a1008", serviceId);
		TableVO table = response.getTable();
		if(!table.isEmpty()) {
			RowVO row = table.getRow(0);
			// The loop body runs at most once because of the break at its end, and only when the
			// row has at least one key; it just examines the first row.
			Iterator<String> it = row.keySet().iterator();
			while(it.hasNext()) {
				if("Y".equals(row.get("result"))) {
					// On an accepted edit the local record is overwritten with the data that was
					// sent, so local and server copies only diverge when the server rejects the
					// change.
					if(isEditAction) {
						DatabaseManager.getInstance(context).getPersonDBHandler().updatePersonData(personData);
						isSuccess = true;
					} else {
						// For a new registration the reset keeps the active order and the login
						// data, so the local record inserted by createNewPerson survives; during a
						// master-app restaurant switch the order and address cleanup is skipped as
						// well.
						this.resetAllUserData(false, true, false, isMasterAppRestaurantSelection);
						// The server-assigned id, email and phone are written into the local
						// record, and the login id, password and debugMode from the row become the
						// stored user config.
						int personId = AndroidAppUtil.parseInt(row.get("personId"));
						DatabaseManager.getInstance(context).getPersonDBHandler().updatePersonInfo(personId, row.get("emailId"), row.get("phoneNo"));
						AppService appService = new AppService(context);
						appService.changeUserConfigData(personId, row.get("userLoginId"), row.get("userPassword"), row.get("debugMode"));
						// The background GCM key sync starts only if no registration id has been
						// cached by now.
						if(AndroidAppUtil.isBlank(RestoAppCache.getAppConfig(context).getGcmAppRegId())) {
							AndroidServiceManager androidServiceManager = new AndroidServiceManager(context);
							androidServiceManager.syncGCMKeyService_start();
						}
						isSuccess = true;
					}
				}
				break;
			}
		}
		return isSuccess;
	}
	
	/**
	 * Reads the single person record held in the local database.
	 */
	public PersonData getPersonDetail() {
		return DatabaseManager.getInstance(context).getPersonDBHandler().getPersonData();
	}

	/**
	 * Logs in with the typed credentials and returns "Y" on success or null otherwise, including
	 * an empty table or a non-"Y" result. On success every earlier user's data is wiped, except an
	 * order in progress, before the returned profile is stored locally.
	 */
	public String authenticateUser(String loginId, String pwd) throws ApplicationException {
		Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		String appRegKey  = null;
		if(AndroidAppUtil.isBlank(RestoAppCache.getAppConfig(context).getGcmAppRegId())) {		
			appRegKey = GCMClientUtil.getGCMRegCodeFromGoogleAndStoreInApp(context);
		} else {
			appRegKey = RestoAppCache.getAppConfig(context).getGcmAppRegId();
		}
		String deviceUID  = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		requestData.put("loginId", loginId);
		requestData.put("password", pwd);
		requestData.put("userType", "SUB");
		requestData.put("deviceUID", deviceUID);
		if(appRegKey !=null) {
			requestData.put("appRegKey", appRegKey);
		}
		requestData.put("activationStatus", "Y");
		String serviceId = "s1001";
		String result = null;
		
		ResponseVO response = processServerRequestInSyncMode(requestData,"a1002", serviceId);
		TableVO table = response.getTable();
		if(!table.isEmpty()) {
			RowVO row = table.getRow(0);
			Iterator<String> it = row.keySet().iterator();
			while(it.hasNext()) {
				if("Y".equals(row.get("result"))) {
					// This reset deletes all person rows and the stored login data, so the insert
					// below leaves exactly one person locally.
					this.resetAllUserData(false, true, true, false);
					result  = row.get("result");
					String personRecord  = row.get("personRecord");
					String[] serverRes = personRecord.split("~");
					PersonData personData = new PersonData();
					personData.setPersonId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(serverRes, 0)));
					personData.setPhoneNumber(AndroidAppUtil.getValueAtIndex(serverRes, 3));
					personData.setAlternatePhoneNumber(AndroidAppUtil.getValueAtIndex(serverRes, 4));
					personData.setEmailId(AndroidAppUtil.getValueAtIndex(serverRes, 5));
					personData.setPersonType(AndroidAppUtil.getValueAtIndex(serverRes, 6));
					personData.setAddressline1(AndroidAppUtil.getValueAtIndex(serverRes, 7));
					personData.setAddressline2(AndroidAppUtil.getValueAtIndex(serverRes, 8));
					personData.setAddressline3(AndroidAppUtil.getValueAtIndex(serverRes, 9));
					personData.setLongitude(AndroidAppUtil.parseDouble(AndroidAppUtil.getValueAtIndex(serverRes, 10)));
					personData.setLatitude(AndroidAppUtil.parseDouble(AndroidAppUtil.getValueAtIndex(serverRes, 11)));
					personData.setPhotoImage(AndroidAppUtil.getValueAtIndex(serverRes, 12));
					personData.setBirthDate(AppUtil.getLongValAtIndex(serverRes, 14));
					personData.setCustomerName(AppUtil.getValAtIndex(serverRes, 15));
					DatabaseManager.getInstance(context).getPersonDBHandler().createPersonRecord(personData);
					AppService appService = new AppService(context);
					// The stored credentials are the loginId and pwd the user typed, not values
					// from the server.
					appService.changeUserConfigData(personData.getPersonId(), loginId, pwd, AndroidAppUtil.getValueAtIndex(serverRes, 13));
					if(AndroidAppUtil.isBlank(RestoAppCache.getAppConfig(context).getGcmAppRegId())) {
						AndroidServiceManager androidServiceManager = new AndroidServiceManager(context);
						androidServiceManager.syncGCMKeyService_start();
					}
				}
				break;
			}
		}
		return result;
	}
	
	/**
	 * Removes every person row from the local database.
	 */
	public void deletePersonRecord() {
		DatabaseManager.getInstance(context).getPersonDBHandler().deleteAllPersonRecord();
	}
	
	/**
	 * Returns the raw response, so interpreting the outcome is left to the caller.
	 */
	public ResponseVO forgotUserPassword_sync(String emailId) throws ApplicationException {
		Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		requestData.put("emailId", emailId);
		return processServerRequestInSyncMode(requestData,"a1002", "s1006");
	}

	/**
	 * The current person's id is sent under "userId"; only when status is "Y" is the locally
	 * stored password replaced, so later logins use the new one. False is returned for a null or
	 * empty table.
	 */
	public boolean changePassword_sync(String newPassword) throws ApplicationException {
		Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		requestData.put("userId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestData.put("newPassword", newPassword);
		ResponseVO response =  processServerRequestInSyncMode(requestData,"a1002", "s1005");
		boolean isPasswordChanged = false;
		TableVO table = response.getTable();
		if(table!=null && table.size()>0) {
			RowVO row = table.getRow(0);
			if("Y".equals(row.get("status"))) {				
				AppService appService = new AppService(context);
				appService.changeUserPassword(newPassword);
				isPasswordChanged= true;
			}
		}
		return isPasswordChanged;
	}
			
	/**
	 * Works like changePassword_sync but sends "personId" and "password" to service "s2047"; the
	 * local password is updated only on a "Y" status.
	 */
	public boolean createPassword(String newPassword) throws ApplicationException {
		Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		requestData.put("personId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestData.put("password", newPassword);
		ResponseVO response =  processServerRequestInSyncMode(requestData,"a1008", "s2047");
		boolean isPasswordCreated = false;
		TableVO table = response.getTable();
		if(table!=null && table.size()>0) {
			RowVO row = table.getRow(0);
			if("Y".equals(row.get("status"))) {			
				AppService appService = new AppService(context);
				appService.changeUserPassword(newPassword);
				isPasswordCreated= true;
			}
		}
		return isPasswordCreated;
	}
			
	/**
	 * Sends activationStatus "D" where login sends "Y"; no local data is touched, and the status
	 * check ignores case.
	 */
	public boolean logoutUser_sync(String loginId, String pwd) throws ApplicationException {
		Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		requestData.put("loginId", loginId);
		requestData.put("password", pwd);
		requestData.put("userType", "SUB");
		requestData.put("activationStatus", "D");
		
		ResponseVO response = processServerRequestInSyncMode(requestData,"a1002", "s1003");
		TableVO table = response.getTable();
		if(!table.isEmpty()) {
			RowVO row = table.getRow(0);
			return "Y".equalsIgnoreCase(row.get("status"));
		} else {
			return false;
		}
	}
	
	/**
	 * Reports a new GCM key with the person id and app version; true only when status is "Y" or
	 * "y".
	 */
	public boolean syncGCMKeyWithServer(String gcmKey) throws ApplicationException {
		Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		requestData.put("gcmKey", gcmKey);
		requestData.put("personId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		String[] appVersion = AndroidAppUtil.getAppVersionInfo(context);
		requestData.put("andAppVersion", appVersion[0]+"/"+appVersion[1]);
		ResponseVO response = processServerRequestInSyncMode(requestData,"a1002", "s2006");
		TableVO table = response.getTable();
		if(!table.isEmpty()) {
			RowVO row = table.getRow(0);
			return "Y".equalsIgnoreCase(row.get("status"));
		} else {
			return false;
		}
	}
	
	/**
	 * Cleanup steps run in this order: optional GCM unregistration, then login data and all person
	 * rows when resetUserLoginData is set, then, unless a master-app restaurant switch is in
	 * progress, orders, delivery addresses, order comments and feedback for the selected
	 * restaurant. When isExcludeActiveOrder is false the current order info is overwritten with
	 * zeros and "N". Finally the pending phone and email preferences are set to empty strings.
	 */
	public void resetAllUserData(boolean unregisterFromGCM, boolean isExcludeActiveOrder, 
			boolean resetUserLoginData, boolean isMasterAppRestSelection) {
		if(unregisterFromGCM) {
			GCMClientUtil.unregisterFromGCMServer(context);
		}
		if(resetUserLoginData) {
			new AppService(context).resetUserData();
			deletePersonRecord();
		}
		if(!isMasterAppRestSelection) {
			new OrderService(context).deleteAllOrders(isExcludeActiveOrder);
			
			// currentOrderDelId stays 0 unless an order is in progress and its row is found; it is
			// passed with the restaurant id to deleteAllAddress.
			int currentOrderDelId = 0;
			if(isExcludeActiveOrder && RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess() > 0) {
				OrderData orderData = DatabaseManager.getInstance(context).getOrderDBHandler().getOrderData(
						RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess(), null, 0, false, 0);
				if(orderData!=null) {
					currentOrderDelId = orderData.getDeliveryAddressId();
				} else {
					currentOrderDelId = 0;
				}
			}
			int restaurantId = RestoAppCache.getAppState(context).getSelectedRestoId();
			DatabaseManager.getInstance(context).getDeliveryAddressDBHandler().deleteAllAddress(restaurantId, currentOrderDelId);
			DatabaseManager.getInstance(context).getOrderCommentDBHandler().deleteOrderComment(0);
			DatabaseManager.getInstance(context).getFeedbackDBHandler().deleteFeedbacks(restaurantId);
		}
		if(!isExcludeActiveOrder) {
			OrderService orderService = new OrderService(context);
			orderService.saveOrderInfo(0L, 0L, "N", true);
		}
		// A new instance on the same context writes the same preferences file, so this has the
		// same effect as calling savePersonInfoInPref on this object.
		PersonService personService = new PersonService(context);
		personService.savePersonInfoInPref("", "");
	}
	
	/**
	 * Asks the server to grant the referral benefit for sharing a message; true only when status
	 * is "Y" or "y".
	 */
	public boolean allocateRefBenifitOnShareMsg() throws ApplicationException {
		Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		requestData.put("personId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestData.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		ResponseVO response = processServerRequestInSyncMode(requestData,"a1008", "s2119");
		TableVO table = response.getTable();
		boolean isBenefitAllocated = false;
		if(!table.isEmpty()) {
			RowVO row = table.getRow(0);
			isBenefitAllocated = "Y".equalsIgnoreCase(row.get("status"));
		} 
		return isBenefitAllocated;
	}

	/**
	 * Name and email change on the server first; the local record is updated only when the status
	 * is "Y" or "y".
	 */
	public boolean updateEmailAndName4UserRegistration_sync(String userName, String emailId) throws ApplicationException {
		Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		requestData.put("personId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestData.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		requestData.put("personName", userName);
		requestData.put("emailId", emailId);
		ResponseVO response = processServerRequestInSyncMode(requestData,"a1008", "s2126");
		TableVO table = response.getTable();
		boolean result = false;
		if(!table.isEmpty()) {
			RowVO row = table.getRow(0);
			result = "Y".equalsIgnoreCase(row.get("status"));
			if(result) {
				DatabaseManager.getInstance(context).getPersonDBHandler().updateEmailAndName(userName, emailId);
			}
		} 
		return result;
	
	}
	
	/**
	 * Sends the phone and email saved in preferences, which are empty strings when never saved. On
	 * success it updates the local contact info, makes a non-blank email the new login id, and
	 * clears the saved values so they are not sent again.
	 */
	public boolean updateEmailOrPhoneNumber_sync() throws ApplicationException {
		Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		requestData.put("personId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestData.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		String emailId = getPersonEmailFrmPref();
		String phoneNo = getPersonPhoneNoFrmPref();
		requestData.put("emailId", emailId);
		requestData.put("phoneNo", phoneNo);
		ResponseVO response = processServerRequestInSyncMode(requestData,"a1008", "s004");
		TableVO table = response.getTable();
		boolean result = false;
		if(!table.isEmpty()) {
			RowVO row = table.getRow(0);
			result = "Y".equalsIgnoreCase(row.get("result"));
			if(result) {
				DatabaseManager.getInstance(context).getPersonDBHandler().updatePersonContactInfo(phoneNo, emailId);
				if(!AndroidAppUtil.isBlank(emailId)) {
					AppService appService = new AppService(context);
					appService.changeUserLoginId(emailId);
				}
				savePersonInfoInPref("", "");
			}
		} 
		return result;
	}
	
	/**
	 * The referral code goes only to the server; on success the local update receives just the
	 * birth date.
	 */
	public boolean updateReferralCodeAndBirthDay4UserRegistration_sync(String refCode, long bday) throws ApplicationException {
		Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		requestData.put("personId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestData.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		requestData.put("referralCode", refCode);
		requestData.put("birthDate", String.valueOf(bday));
		String currTime = String.valueOf((new Date()).getTime());
		requestData.put("currTime", currTime);
		ResponseVO response = processServerRequestInSyncMode(requestData,"a1008", "s2127");
		TableVO table = response.getTable();
		boolean result = false;
		if(!table.isEmpty()) {
			RowVO row = table.getRow(0);
			result = "Y".equalsIgnoreCase(row.get("status"));
			if(result) {
				DatabaseManager.getInstance(context).getPersonDBHandler().updateReferralCodeAndBirthDate(bday);
			}
		} 
		return result;
	}
	
	/**
	 * Returns null when the table is empty; otherwise a list, possibly empty, of referred friends.
	 * The first row carries summary keys and one entry per friend. Benefit type "L" reads loyalty
	 * points as floats, "D" reads coupon codes defaulting to "", and any other type sets neither
	 * on referralFriendListResponse.
	 */
	public ArrayList<PersonData> getReferralFriendList(ReferralFriendListResponse referralFriendListResponse) throws ApplicationException {
		Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		requestData.put("personId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestData.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		String currTime = String.valueOf((new Date()).getTime());
		requestData.put("validateTime",  currTime);
		ResponseVO response = processServerRequestInSyncMode(requestData,"a1008", "s2066");
		TableVO table = response.getTable();
		ArrayList<PersonData> refFriendList = null;
		if(!table.isEmpty()) {
			RowVO row = table.getRow(0);
			Iterator<String> it = row.keySet().iterator();
			if("L".equals(RestoAppCache.getAppState(context).getReferralBenefitsType())) {
				referralFriendListResponse.setLoyaltyPoints4Customer(AppUtil.parseFloat(row.get("loyaltyPoints4Customer")));
				referralFriendListResponse.setLoyaltyPoints4CustomerFriend(AppUtil.parseFloat(row.get("loyaltyPoints4CustomerFriend")));
			} else if("D".equals(RestoAppCache.getAppState(context).getReferralBenefitsType())) {
				String custCoupon = row.get("referralCouponCustomer");
				String custFrdCoupon = row.get("referralCouponCustomerFriend");
				if(custCoupon==null) 
					custCoupon = "";
				referralFriendListResponse.setReferralCouponCustomer(custCoupon);
				if(custFrdCoupon==null) 
					custFrdCoupon = "";
				referralFriendListResponse.setReferralCouponCustomerFriend(custFrdCoupon);
			}
			refFriendList  = new ArrayList<PersonData>();
			// Every key other than the four summary keys is treated as a friend record split on
			// "~": 0 id, 3 benefit status, 4 name; e.g. "42~x~y~P~Ann" gives id 42, status "P" and
			// name "Ann". The list follows the row's key iteration order.
			while(it.hasNext()) {
				String codeName = it.next();
				String codeValue = row.get(codeName);
				if(codeName.equals("loyaltyPoints4Customer") || 
						codeName.equals("loyaltyPoints4CustomerFriend") ||
						codeName.equals("referralCouponCustomer") || 
						codeName.equals("referralCouponCustomerFriend")) {
					continue;
				} else {
					String[] serverRes = codeValue.split("~");
					PersonData personData = new PersonData();
					personData.setPersonId(AppUtil.getIntValAtIndex(serverRes, 0));
					personData.setReferralBenefitStatus(AppUtil.getValAtIndex(serverRes, 3));
					personData.setCustomerName(AppUtil.getValAtIndex(serverRes, 4));
					refFriendList.add(personData);
				}
			}
		} 
		return refFriendList;
	}
	
	/**
	 * The master app opens MasterAppUserLoginActivity and passes isFromRestaurantSelection;
	 * otherwise UserLoginActivity opens without that extra. FLAG_ACTIVITY_CLEAR_TOP finishes
	 * activities above an existing login screen in the task.
	 */
	public void navigateToUserLoginActivity(boolean isFromRestaurantSelection) {
		Intent intent = null;
		if(AndroidAppUtil.isMasterApp()) {
			intent = new Intent(context, MasterAppUserLoginActivity.class);
			intent.putExtra("isFromRestaurantSelection", isFromRestaurantSelection);
		} else {
			intent = new Intent(context, UserLoginActivity.class);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	
	/**
	 * Unlike the login screen, no clear-top flag is set, so the register screen is pushed on top
	 * of the current stack.
	 */
	public void navigateToRegisterActivity(boolean isFromRestaurantSelection) {
		Intent intent = new Intent(context, RegisterUserActivity.class);
		intent.putExtra("isFromRestaurantSelection", isFromRestaurantSelection);
		context.startActivity(intent);
	}
	
	/**
	 * Mode 0 is Context.MODE_PRIVATE, and commit writes synchronously; passing empty strings is
	 * how callers clear the pending contact info.
	 */
	public void savePersonInfoInPref(String phoneNo, String emailId) {
		SharedPreferences preferences = context.getSharedPreferences("iMenu4u", 0);
		SharedPreferences.Editor ed = preferences.edit();
		ed.putString("phoneNo", phoneNo);
		ed.putString("emailId", emailId);
		ed.commit();
	}
	
	/**
	 * Returns "" when no email has been saved.
	 */
	public String getPersonEmailFrmPref() {
		String emailId = "";
		SharedPreferences preferences = context.getSharedPreferences("iMenu4u", 0);
		emailId = preferences.getString("emailId", "");
		return emailId;
	}
	
	/**
	 * Returns "" when no phone number has been saved.
	 */
	public String getPersonPhoneNoFrmPref() {
		String phoneNo = "";
		SharedPreferences preferences = context.getSharedPreferences("iMenu4u", 0);
		phoneNo = preferences.getString("phoneNo", "");
		return phoneNo;
	}
	
	/**
	 * Stored under its own key, so the empty-string writes from savePersonInfoInPref leave it
	 * alone.
	 */
	public void setCachedEmail4ForgotPwd(String cachedEmail) {
		SharedPreferences preferences = context.getSharedPreferences("iMenu4u", 0);
		SharedPreferences.Editor ed = preferences.edit();
		ed.putString("emailId4ForgotPwd", cachedEmail);
		ed.commit();
	}

	/**
	 * Unlike the other getters, returns null rather than "" when no email has been cached.
	 */
	public String getCachedEmail4ForgotPwd() {
		String cachedEmail = null;
		SharedPreferences preferences = context.getSharedPreferences("iMenu4u", 0);
		cachedEmail = preferences.getString("emailId4ForgotPwd", null);
		return cachedEmail;
	}
}
