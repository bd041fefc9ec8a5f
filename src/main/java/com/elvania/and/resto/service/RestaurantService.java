/*
 * Pulls restaurant records and settings from the server into the local database and offers a dial
 * action for the selected restaurant. Each sync method builds request parameters from the cached
 * AppConfig and sends a request. It takes the first row of the response table and splits each
 * value on "~" into a fixed-position record, which becomes a RestaurantData or AppConfig. It then
 * writes the result through the restaurant handler of DatabaseManager or through AppService, and
 * reinitializes the RestoAppCache app state so later readers see the new values. Most sync methods
 * raise a SyncService change flag before the request and clear it in a finally block.
 * updateLastestRestaurantChanges asks the server which data groups changed, runs the matching sync
 * calls in a fixed order, and then stamps the sync time.
 */
package com.elvania.and.resto.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.and.ui.RestoWifiManager;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.vo.AppConfig;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RestaurantData;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.and.resto.vo.TableVO;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * Relies on the context field and the request helpers (createRequestObject,
 * processServerRequestInSyncMode, processServerRequestInAsyncMode) inherited from CommonService;
 * every method here reads and writes through that context.
 */
public class RestaurantService extends CommonService {

	public RestaurantService(Context context) {
		super(context);
	}
	
	/**
	 * Reads the selected restaurant from the local database and opens the dialer with its number.
	 * ACTION_DIAL only pre-fills the number, and the user still confirms the call. If no number is
	 * stored, a toast shows the msgContactNotAvailable string instead.
	 */
	public void makeCallToRestaurant(Activity activity) {
		RestaurantService restoService = new RestaurantService(context);
		RestaurantData restaurantData = restoService.getRestaurantData(RestoAppCache.getAppState(context).getSelectedRestoId());
		String restoPhoneNo = null;
		// An empty phone string is treated the same as no restaurant, so restoPhoneNo stays null
		// and the "not available" branch runs.
		if(restaurantData != null && restaurantData.getPhoneNo().length() > 0) {
			restoPhoneNo = restaurantData.getPhoneNo();
		}
		if(restoPhoneNo != null) {
			Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
			phoneIntent.setData(Uri.parse("tel:"+restoPhoneNo));
	        // resolveActivity returns null when no installed app handles the dial intent, for
	        // example on a device without telephony. Calling startActivity in that case would
	        // throw ActivityNotFoundException, so a toast is shown instead.
	        if (context.getPackageManager().resolveActivity(phoneIntent, 0) != null) {
	        	activity.startActivity(phoneIntent);
			} else {
				Toast.makeText(activity, "Unable to make call!!", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(activity, context.getResources().getString(R.string.msgContactNotAvailable), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Local lookup only, with no server call; the result is whatever the restaurant DB handler
	 * returns for this id.
	 */
	public RestaurantData getRestaurantData(int restoId) {
		return DatabaseManager.getInstance(context).getRestaurantDBHandler().getRestaurantData(restoId);
	}

	/**
	 * Local list only; getRestaurantList_appSync falls back to the server when this list is empty.
	 */
	public ArrayList<RestaurantData> getRestaurantList_app() {
		return DatabaseManager.getInstance(context).getRestaurantDBHandler().getRestaurantList();
	}

	/**
	 * Replaces the local restaurant rows with the server's copy and returns the parsed list. It
	 * returns null when the server table is empty, and in that case nothing local is deleted. Row
	 * 0 holds one "facilityName" entry plus one "~"-separated record per restaurant under any
	 * other key. Each record is parsed by position, inserted, used to configure Wi-Fi when the
	 * user allows it, and followed by a per-restaurant config map fetch.
	 */
	public ArrayList<RestaurantData> getRestaurantList_sync(int restaurantId) throws ApplicationException {
		
		ArrayList<RestaurantData> restoList = null;
		AppConfig appConfig = RestoAppCache.getAppConfig(context);
		Map <String, String> serverReqParams = createRequestObject(appConfig);
		serverReqParams.put("restaurantId", String.valueOf(restaurantId));
			
		try {
			// The flag is raised before the request. The finally block clears it whether the
			// request succeeds or throws ApplicationException.
			new SyncService(context).updateChangeFlag("hasNewRestaurant", true);
			ResponseVO respVo = processServerRequestInSyncMode(serverReqParams, "a1019", "s2001");
			TableVO table = respVo.getTable();
			if(!table.isEmpty()) {
				// The delete runs only after the server has returned data, so a failed or empty
				// response leaves the existing rows in place.
				DatabaseManager.getInstance(context).getRestaurantDBHandler().deleteRestaurants(restaurantId);
				RowVO row = table.getRow(0);
				String facilityName = row.get("facilityName");
				// The entry is removed before the key iteration so that facilityName is not parsed
				// as a restaurant record.
				row.remove("facilityName");
				new AppService(context).changeFacilityName(facilityName);
				restoList = new ArrayList<RestaurantData>();
				Iterator<String> iterator = row.keySet().iterator();
				// These two values are collected across all records and saved once after the loop;
				// the first record that supplies a non-blank value wins.
				String adhocPaymentPublishableKey = null;
				String adhocPaymentProcessor = null;
				while(iterator.hasNext()) {
					String key = iterator.next();
					String value = row.get(key);
					// String.split with the default limit drops trailing empty strings, so a
					// record ending in empty fields yields an array shorter than the highest index
					// read below.
					String tmpStr[] = value.split("~");
					
					RestaurantData restaurantData = new RestaurantData();
					// Positions 0 to 8 carry identity, address, contact and location; position 9
					// onward is the technical-property block.
					restaurantData.setRestoId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(tmpStr, 0)));
					restaurantData.setRestoName(AndroidAppUtil.getValueAtIndex(tmpStr,1));
					restaurantData.setAddress1(AndroidAppUtil.getValueAtIndex(tmpStr, 2));
					restaurantData.setAddress1line(AndroidAppUtil.getValueAtIndex(tmpStr, 3));
					restaurantData.setPhoneNo(AndroidAppUtil.getValueAtIndex(tmpStr, 4));
					restaurantData.setEmailId(AndroidAppUtil.getValueAtIndex(tmpStr, 5));
					restaurantData.setLatitude(AndroidAppUtil.parseDouble(AndroidAppUtil.getValueAtIndex(tmpStr, 6)));
					restaurantData.setLongitude(AndroidAppUtil.parseDouble(AndroidAppUtil.getValueAtIndex(tmpStr, 7)));
					restaurantData.setZipCode(AndroidAppUtil.getValueAtIndex(tmpStr, 8));
					
					// From here the layout matches the syncTechnicalProperties record shifted by
					// 8. For example, tip is at 9 here and at 1 there, tax is at 10 versus 2, and
					// discountAllowOnlyCreditCard is at 111 versus 103. A new field added to one
					// parser usually needs the shifted index in the other.
					restaurantData.setTip(AndroidAppUtil.getValueAtIndex(tmpStr, 9));
					restaurantData.setTax(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(tmpStr, 10)));
					restaurantData.setTimeZone(AndroidAppUtil.getValueAtIndex(tmpStr, 11));
					restaurantData.setDateFormat(AndroidAppUtil.getValueAtIndex(tmpStr, 12));
					// The raw currency code is turned into a display symbol from string resources
					// by getCurrnencyType.
					restaurantData.setCurrencyType(getCurrnencyType(AndroidAppUtil.getValueAtIndex(tmpStr, 13)));
					// Position 14 is skipped here and read after the insert as the debug-mode
					// value.
					restaurantData.setOrderDeliveryTime(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(tmpStr, 15)));
					restaurantData.setShowMenuImges(AndroidAppUtil.getValueAtIndex(tmpStr, 16));
					restaurantData.setMinimumDelAmount(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(tmpStr, 17)));
					restaurantData.setDeliveryCharges(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(tmpStr, 18)));
					restaurantData.setFeatureOrder(AndroidAppUtil.getValueAtIndex(tmpStr, 19));
					restaurantData.setFeatureCoupon(AndroidAppUtil.getValueAtIndex(tmpStr, 20));
					restaurantData.setFeatureFundRaiser(AndroidAppUtil.getValueAtIndex(tmpStr, 21));
					restaurantData.setFeatureLoyaltyPoint(AndroidAppUtil.getValueAtIndex(tmpStr, 22));
					restaurantData.setCateringSupport(AndroidAppUtil.getValueAtIndex(tmpStr, 23));
					restaurantData.setUrlOfflineSupport(AndroidAppUtil.getValueAtIndex(tmpStr, 24));
					restaurantData.setDeliveryOptnDineIn(AndroidAppUtil.getValueAtIndex(tmpStr, 25));
					restaurantData.setDeliveryOptnCarryOut(AndroidAppUtil.getValueAtIndex(tmpStr, 26));
					restaurantData.setDeliveryOptnDelivery(AndroidAppUtil.getValueAtIndex(tmpStr, 27));
					restaurantData.setAllowableZipCodes(AndroidAppUtil.getValueAtIndex(tmpStr, 28));
					restaurantData.setFeatureCommunication(AndroidAppUtil.getValueAtIndex(tmpStr, 29));
					restaurantData.setLastModifiedTime4TechProp(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(tmpStr, 30)));
					
					restaurantData.setOrderPickupTime(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(tmpStr, 31)));
					restaurantData.setOrderDineInTime(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(tmpStr, 32)));
					restaurantData.setMaxTipAmt(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(tmpStr, 33)));
					restaurantData.setFeatureOrderNotes(AndroidAppUtil.getValueAtIndex(tmpStr, 34));
					restaurantData.setFeatureOrderComment (AndroidAppUtil.getValueAtIndex(tmpStr, 35));
					
					restaurantData.setRestoReviewUrl(AndroidAppUtil.getValueAtIndex(tmpStr, 36));
					restaurantData.setBuffetSupport(AndroidAppUtil.getValueAtIndex(tmpStr, 37));
					restaurantData.setBuffetBtnName(AndroidAppUtil.getValueAtIndex(tmpStr, 38));
					restaurantData.setBuffetBtnAlert(AndroidAppUtil.getValueAtIndex(tmpStr, 39));
					
					restaurantData.setCurrentAppVersion(AndroidAppUtil.getValueAtIndex(tmpStr, 40));
					restaurantData.setAppMarketURL(AndroidAppUtil.getValueAtIndex(tmpStr, 41));
					restaurantData.setAllowCouponAndLoyaltyPoint(AndroidAppUtil.getValueAtIndex(tmpStr, 42));
					
					restaurantData.setFeaturePaymentGateway(AndroidAppUtil.getValueAtIndex(tmpStr, 43));
					restaurantData.setPaymentConfig(AndroidAppUtil.getValueAtIndex(tmpStr, 44));
					restaurantData.setPublishableKey(AndroidAppUtil.getValueAtIndex(tmpStr, 45));
					
					restaurantData.setFeatureBuffet(AndroidAppUtil.getValueAtIndex(tmpStr, 46));
					restaurantData.setBuffetLine1(AndroidAppUtil.getValueAtIndex(tmpStr, 47));
					restaurantData.setBuffetLine2(AndroidAppUtil.getValueAtIndex(tmpStr, 48));
					restaurantData.setBuffetLine3(AndroidAppUtil.getValueAtIndex(tmpStr, 49));
					restaurantData.setBuffetImage1(AndroidAppUtil.getValueAtIndex(tmpStr, 50));
					restaurantData.setBuffetImage2(AndroidAppUtil.getValueAtIndex(tmpStr, 51));
					restaurantData.setBuffetImage3(AndroidAppUtil.getValueAtIndex(tmpStr, 52));
					
					restaurantData.setFeatureWifi(AndroidAppUtil.getValueAtIndex(tmpStr, 53));
					restaurantData.setWifiSSID(AndroidAppUtil.getValueAtIndex(tmpStr, 54));
					restaurantData.setWifiPassword(AndroidAppUtil.getValueAtIndex(tmpStr, 55));
					restaurantData.setWifiSecurityMode(AndroidAppUtil.getValueAtIndex(tmpStr, 56));
					restaurantData.setWifiMode(AndroidAppUtil.getValueAtIndex(tmpStr, 57));
					restaurantData.setPaymentProcessor(AndroidAppUtil.getValueAtIndex(tmpStr, 58));
					
					restaurantData.setThirdPartyDelURL(AndroidAppUtil.getValueAtIndex(tmpStr, 59));
					restaurantData.setDefaultVegNonveg(AndroidAppUtil.getValueAtIndex(tmpStr, 60));
					restaurantData.setVegNonvegIndicator(AndroidAppUtil.getValueAtIndex(tmpStr, 61));
					restaurantData.setCardConvFees(AndroidAppUtil.getValueAtIndex(tmpStr, 62));
					restaurantData.setTestMode(AndroidAppUtil.getValueAtIndex(tmpStr, 63));
					restaurantData.setFacebookPageURL(AndroidAppUtil.getValueAtIndex(tmpStr, 64));
					
					// Position 65 is not read, matching position 57 in the technical-property
					// layout.
					restaurantData.setiOsAppURL(AndroidAppUtil.getValueAtIndex(tmpStr, 66));
					restaurantData.setReferralBenefits(AndroidAppUtil.getValueAtIndex(tmpStr, 67));
					restaurantData.setFeatureRefferal(AndroidAppUtil.getValueAtIndex(tmpStr, 68));
					// The AppUtil helpers convert the field directly, instead of combining
					// getValueAtIndex with a separate parse call.
					restaurantData.setReferralCustDisc(AppUtil.getFloatValAtIndex(tmpStr, 69));
					restaurantData.setReferralCustFrndDisc(AppUtil.getFloatValAtIndex(tmpStr, 70));
					restaurantData.setReferralBenefitsType(AndroidAppUtil.getValueAtIndex(tmpStr, 71));
					restaurantData.setReferralMsg(AndroidAppUtil.getValueAtIndex(tmpStr, 72));
					restaurantData.setReferralEndDate(AppUtil.getLongValAtIndex(tmpStr, 73));
					
					// Position 74 is not read; the same gap appears at 66 in the
					// technical-property layout.
					restaurantData.setRestWebSiteURL(AndroidAppUtil.getValueAtIndex(tmpStr, 75));
					restaurantData.setOnlyTodaysOrder(AndroidAppUtil.getValueAtIndex(tmpStr, 76));

					restaurantData.setPaymentMode(AndroidAppUtil.getValueAtIndex(tmpStr, 77));
					restaurantData.setEarnLoyaltyPointsWithCoupon(AndroidAppUtil.getValueAtIndex(tmpStr, 78));
					restaurantData.setFacebookShareURL(AndroidAppUtil.getValueAtIndex(tmpStr, 79));
					restaurantData.setFacebookShareText(AndroidAppUtil.getValueAtIndex(tmpStr, 80));
					// Positions 81 to 84 are not read, and later 92 to 94, 97, 99 to 101, 105 and
					// 117 are also not read.
					restaurantData.setPayOptForDineIn(AndroidAppUtil.getValueAtIndex(tmpStr, 85));
					restaurantData.setPayOptForCarryOut(AndroidAppUtil.getValueAtIndex(tmpStr, 86));
					restaurantData.setPayOptForDelivery(AndroidAppUtil.getValueAtIndex(tmpStr, 87));
					
					restaurantData.setSuspendOrders(AndroidAppUtil.getValueAtIndex(tmpStr, 88));
					restaurantData.setSuspendOrderReasons(AndroidAppUtil.getValueAtIndex(tmpStr, 89));

					restaurantData.setDeliveryDistUnit(AndroidAppUtil.getValueAtIndex(tmpStr, 90));
					restaurantData.setForceUpgradeAndroidVersion(AndroidAppUtil.getValueAtIndex(tmpStr, 91));
					
					restaurantData.setShowDelTypeIcons(AndroidAppUtil.getValueAtIndex(tmpStr, 95));
					restaurantData.setOnlyCCForGiftCard(AndroidAppUtil.getValueAtIndex(tmpStr, 96));

					restaurantData.setShowOrderBanner(AndroidAppUtil.getValueAtIndex(tmpStr, 98));
					restaurantData.setFeatureGiftCard(AndroidAppUtil.getValueAtIndex(tmpStr, 102));

					restaurantData.setFeatureGiftAMeal(AndroidAppUtil.getValueAtIndex(tmpStr, 103));
					restaurantData.setFeatureCredit(AndroidAppUtil.getValueAtIndex(tmpStr, 104));
					restaurantData.setDefaultTip(AndroidAppUtil.getValueAtIndex(tmpStr, 106));
					restaurantData.setTimeSlotInterval(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(tmpStr, 107)));
					
					restaurantData.setAndroidPayFeature(AndroidAppUtil.getValueAtIndex(tmpStr, 108));				
					restaurantData.setMaxPayRestaurantAmount(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(tmpStr, 109)));					
					restaurantData.setAndroidPayMode(AndroidAppUtil.getValueAtIndex(tmpStr, 110));
					restaurantData.setDiscountAllowOnlyCreditCard(AndroidAppUtil.getValueAtIndex(tmpStr, 111));

					// Only the first non-blank key is kept; later records cannot overwrite it once
					// it is set.
					if(AndroidAppUtil.isBlank(adhocPaymentPublishableKey)) {
						adhocPaymentPublishableKey = AppUtil.getValAtIndex(tmpStr, 112);
					}
					if(AndroidAppUtil.isBlank(adhocPaymentProcessor)) {
						adhocPaymentProcessor = AppUtil.getValAtIndex(tmpStr, 113);
					}
					
					restaurantData.setMaxDays4AdvanceOrder(AppUtil.getIntValAtIndex(tmpStr, 114));
					restaurantData.setFeatureBuyGiftCard(AppUtil.getValAtIndex(tmpStr, 115));
					restaurantData.setShowClosingDealPopup(AppUtil.getValAtIndex(tmpStr, 116));
					// Technical Propreties End

					restaurantData.setState(AppUtil.getValAtIndex(tmpStr, 118));
					
					// Insert rather than update, because the matching rows were deleted before the
					// loop.
					DatabaseManager.getInstance(context).getRestaurantDBHandler().createRestaurantRecord(restaurantData);
					// Debug mode is applied once per record, so after the loop the value from the
					// last record processed is the one in effect.
					new AppService(context).changeDebugMode(AndroidAppUtil.getValueAtIndex(tmpStr, 14));
					restoList.add(restaurantData);
					
					// Wi-Fi is configured from the record's SSID, password and mode fields only
					// when the user has enabled the Wi-Fi feature in the app.
					if(new AppService(context).isWifiFeatureEnabledByUser()) {
						RestoWifiManager manager = new RestoWifiManager(context);
						manager.configureWifi(restaurantData);
					}
					
					// In the master app, the selected restaurant id and name are set on every
					// pass, so the last record iterated ends up selected.
					if(AndroidAppUtil.isMasterApp()) {
						new AppService(context).changeSelectedRestaurantId(restaurantData.getRestoId());
						new AppService(context).changeSelectedRestaurantName(restaurantData.getRestoName());
					}
					// The config map is fetched for each restaurant right after its record is
					// inserted.
					AppConfigMapService service = new AppConfigMapService(context);
					service.getAppConfigMapServer(restaurantData.getRestoId(), false);
				}
				
				// A single write after the loop; both values may be null or blank if no record
				// supplied them.
				new AppService(context).changeAdhocPublishableKey(adhocPaymentPublishableKey, adhocPaymentProcessor);
				// Reinitializing the cached state makes readers of RestoAppCache see the rows just
				// inserted and the selections just changed.
				RestoAppCache.reinitializeAppState(context);
			}
		}catch(ApplicationException ae) {
			throw ae;
		} finally {
			new SyncService(context).updateChangeFlag("hasNewRestaurant", false);
		}
		// Null when the server returned no rows; otherwise one entry per record, in the order of
		// the row's key set.
		return restoList;
	}
	
	/**
	 * Refreshes only the basic restaurant fields in place, through updateRestaurantInfo rather
	 * than delete and insert, and leaves technical properties untouched. This response uses its
	 * own layout, with state at position 9 where the full list has tip.
	 */
	public void getRestaurantInfo_sync(int restaurantId) throws ApplicationException {

		AppConfig appConfig = RestoAppCache.getAppConfig(context);
		Map <String, String> serverReqParams = createRequestObject(appConfig);
		serverReqParams.put("restaurantId", String.valueOf(restaurantId));
			
		try {
			// The flag is set inside the try, so the finally block clears it whether the request
			// succeeds or throws.
			new SyncService(context).updateChangeFlag("hasChangesForRestaurant", true);
			ResponseVO respVo = processServerRequestInSyncMode(serverReqParams, "a1019", "s2099");
			TableVO table = respVo.getTable();
			if(!table.isEmpty()) {
				RowVO row = table.getRow(0);
				Iterator<String> iterator = row.keySet().iterator();
				while(iterator.hasNext()) {
					String key = iterator.next();
					String value = row.get(key);
					String tmpStr[] = value.split("~");
					
					RestaurantData restaurantData = new RestaurantData();
					restaurantData.setRestoId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(tmpStr, 0)));
					restaurantData.setRestoName(AndroidAppUtil.getValueAtIndex(tmpStr,1));
					restaurantData.setAddress1(AndroidAppUtil.getValueAtIndex(tmpStr, 2));
					restaurantData.setAddress1line(AndroidAppUtil.getValueAtIndex(tmpStr, 3));
					restaurantData.setPhoneNo(AndroidAppUtil.getValueAtIndex(tmpStr, 4));
					restaurantData.setEmailId(AndroidAppUtil.getValueAtIndex(tmpStr, 5));
					restaurantData.setLatitude(AndroidAppUtil.parseDouble(AndroidAppUtil.getValueAtIndex(tmpStr, 6)));
					restaurantData.setLongitude(AndroidAppUtil.parseDouble(AndroidAppUtil.getValueAtIndex(tmpStr, 7)));
					restaurantData.setZipCode(AndroidAppUtil.getValueAtIndex(tmpStr, 8));
					restaurantData.setState(AndroidAppUtil.getValueAtIndex(tmpStr, 9));
					
					DatabaseManager.getInstance(context).getRestaurantDBHandler().updateRestaurantInfo(restaurantData);
					// Applied for each record, so the name of the last record processed becomes
					// the selected restaurant name.
					new AppService(context).changeSelectedRestaurantName(restaurantData.getRestoName());
				}
			}
		}catch(ApplicationException ae) {
			throw ae;
		} finally {
			new SyncService(context).updateChangeFlag("hasChangesForRestaurant", false);
		}
	}
	
	/**
	 * Uses the local list when it has any entry and otherwise syncs every restaurant from the
	 * server with id 0. The result can be null when the server also returns no rows.
	 */
	public ArrayList<RestaurantData> getRestaurantList_appSync() throws ApplicationException {
		ArrayList<RestaurantData> restoList = getRestaurantList_app();
		if(restoList.size() <= 0) {
			restoList = getRestaurantList_sync(0);
		}
		return restoList;
	}

	/**
	 * Refreshes the technical properties of each restaurant in place through
	 * updateTechnicalProperties. isAsync selects the async or sync request helper, and both
	 * results are read the same way. Record layout: 0 is the restaurant id, and the fields from 1
	 * on are those at 9 onward in the full restaurant record.
	 */
	public void syncTechnicalProperties(boolean isAsync) throws ApplicationException {
		ResponseVO respVo = null;
		AppConfig appConfig = RestoAppCache.getAppConfig(context);
		Map <String, String> serverReqParams = createRequestObject(appConfig);
		// The flag is raised before the try, and the finally block still clears it on any
		// ApplicationException thrown inside.
		new SyncService(context).updateChangeFlag("hasChangesForTechProp", true);
		try {
			if(isAsync) {
				respVo = processServerRequestInAsyncMode(serverReqParams, "a1019", "s1018");
			} else {
				respVo = processServerRequestInSyncMode(serverReqParams, "a1019", "s1018");
			}
			TableVO table = respVo.getTable();
			if(!table.isEmpty()) {
				RowVO row = table.getRow(0);
				Iterator<String> iterator = row.keySet().iterator();
				String adhocPaymentPublishableKey = null;
				String adhocPaymentProcessor = null;
				while(iterator.hasNext()) {
					String key = iterator.next();
					String value = row.get(key);
					String tmpStr[] = value.split("~");
					
					RestaurantData restaurantData = new RestaurantData();
					restaurantData.setRestoId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(tmpStr, 0)));
					restaurantData.setTip(AndroidAppUtil.getValueAtIndex(tmpStr, 1));
					restaurantData.setTax(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(tmpStr, 2)));
					restaurantData.setTimeZone(AndroidAppUtil.getValueAtIndex(tmpStr, 3));
					restaurantData.setDateFormat(AndroidAppUtil.getValueAtIndex(tmpStr, 4));
					// Position 6 is skipped here and read after the database update as the
					// debug-mode value.
					restaurantData.setCurrencyType(getCurrnencyType(AndroidAppUtil.getValueAtIndex(tmpStr, 5)));
					restaurantData.setOrderDeliveryTime(AndroidAppUtil.parseInt(tmpStr[7]));
					restaurantData.setShowMenuImges(AndroidAppUtil.getValueAtIndex(tmpStr, 8));
					restaurantData.setMinimumDelAmount(AndroidAppUtil.parseFloat(tmpStr[9]));
					restaurantData.setDeliveryCharges(AndroidAppUtil.parseFloat(tmpStr[10]));
					restaurantData.setFeatureOrder(AndroidAppUtil.getValueAtIndex(tmpStr, 11));
					restaurantData.setFeatureCoupon(AndroidAppUtil.getValueAtIndex(tmpStr, 12));
					restaurantData.setFeatureFundRaiser(AndroidAppUtil.getValueAtIndex(tmpStr, 13));
					restaurantData.setFeatureLoyaltyPoint(AndroidAppUtil.getValueAtIndex(tmpStr, 14));
					restaurantData.setCateringSupport(AndroidAppUtil.getValueAtIndex(tmpStr, 15));
					restaurantData.setUrlOfflineSupport(AndroidAppUtil.getValueAtIndex(tmpStr, 16));
					restaurantData.setDeliveryOptnDineIn(AndroidAppUtil.getValueAtIndex(tmpStr, 17));
					restaurantData.setDeliveryOptnCarryOut(AndroidAppUtil.getValueAtIndex(tmpStr, 18));
					restaurantData.setDeliveryOptnDelivery(AndroidAppUtil.getValueAtIndex(tmpStr, 19));
					restaurantData.setAllowableZipCodes(AndroidAppUtil.getValueAtIndex(tmpStr, 20));
					restaurantData.setFeatureCommunication(AndroidAppUtil.getValueAtIndex(tmpStr, 21));
					restaurantData.setLastModifiedTime4TechProp(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(tmpStr, 22)));
					
					restaurantData.setOrderPickupTime(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(tmpStr, 23)));
					restaurantData.setOrderDineInTime(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(tmpStr, 24)));
					restaurantData.setMaxTipAmt(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(tmpStr, 25)));
					restaurantData.setFeatureOrderNotes(AndroidAppUtil.getValueAtIndex(tmpStr, 26));
					restaurantData.setFeatureOrderComment (AndroidAppUtil.getValueAtIndex(tmpStr, 27));
					restaurantData.setRestoReviewUrl(AndroidAppUtil.getValueAtIndex(tmpStr, 28));
					restaurantData.setBuffetSupport(AndroidAppUtil.getValueAtIndex(tmpStr, 29));
					
					restaurantData.setBuffetBtnName(AndroidAppUtil.getValueAtIndex(tmpStr, 30));
					restaurantData.setBuffetBtnAlert(AndroidAppUtil.getValueAtIndex(tmpStr, 31));
					restaurantData.setCurrentAppVersion(AndroidAppUtil.getValueAtIndex(tmpStr, 32));
					restaurantData.setAppMarketURL(AndroidAppUtil.getValueAtIndex(tmpStr, 33));
					restaurantData.setAllowCouponAndLoyaltyPoint(AndroidAppUtil.getValueAtIndex(tmpStr, 34));
					restaurantData.setFeaturePaymentGateway(AndroidAppUtil.getValueAtIndex(tmpStr, 35));
					restaurantData.setPaymentConfig(AndroidAppUtil.getValueAtIndex(tmpStr, 36));
					restaurantData.setPublishableKey(AndroidAppUtil.getValueAtIndex(tmpStr, 37));
					
					restaurantData.setFeatureBuffet(AndroidAppUtil.getValueAtIndex(tmpStr, 38));
					restaurantData.setBuffetLine1(AndroidAppUtil.getValueAtIndex(tmpStr, 39));
					restaurantData.setBuffetLine2(AndroidAppUtil.getValueAtIndex(tmpStr, 40));
					restaurantData.setBuffetLine3(AndroidAppUtil.getValueAtIndex(tmpStr, 41));
					restaurantData.setBuffetImage1(AndroidAppUtil.getValueAtIndex(tmpStr, 42));
					restaurantData.setBuffetImage2(AndroidAppUtil.getValueAtIndex(tmpStr, 43));
					restaurantData.setBuffetImage3(AndroidAppUtil.getValueAtIndex(tmpStr, 44));

					restaurantData.setFeatureWifi(AndroidAppUtil.getValueAtIndex(tmpStr, 45));
					restaurantData.setWifiSSID(AndroidAppUtil.getValueAtIndex(tmpStr, 46));
					restaurantData.setWifiPassword(AndroidAppUtil.getValueAtIndex(tmpStr, 47));
					restaurantData.setWifiSecurityMode(AndroidAppUtil.getValueAtIndex(tmpStr, 48));
					restaurantData.setWifiMode(AndroidAppUtil.getValueAtIndex(tmpStr, 49));
					restaurantData.setPaymentProcessor(AndroidAppUtil.getValueAtIndex(tmpStr, 50));
					restaurantData.setThirdPartyDelURL(AndroidAppUtil.getValueAtIndex(tmpStr, 51));
					restaurantData.setDefaultVegNonveg(AndroidAppUtil.getValueAtIndex(tmpStr, 52));
					restaurantData.setVegNonvegIndicator(AndroidAppUtil.getValueAtIndex(tmpStr, 53));
					
					restaurantData.setCardConvFees(AndroidAppUtil.getValueAtIndex(tmpStr, 54));
					restaurantData.setTestMode(AndroidAppUtil.getValueAtIndex(tmpStr, 55));
					restaurantData.setFacebookPageURL(AndroidAppUtil.getValueAtIndex(tmpStr, 56));
					// Position 57 is not read, and neither are 66, 73 to 76, 84 to 86, 89, 91 to
					// 93, 97 and 105 further on.
					restaurantData.setiOsAppURL(AndroidAppUtil.getValueAtIndex(tmpStr, 58));
					
					restaurantData.setReferralBenefits(AndroidAppUtil.getValueAtIndex(tmpStr, 59));
					restaurantData.setFeatureRefferal(AndroidAppUtil.getValueAtIndex(tmpStr, 60));
					restaurantData.setReferralCustDisc(AppUtil.getFloatValAtIndex(tmpStr, 61));
					restaurantData.setReferralCustFrndDisc(AppUtil.getFloatValAtIndex(tmpStr, 62));
					restaurantData.setReferralBenefitsType(AndroidAppUtil.getValueAtIndex(tmpStr, 63));
					restaurantData.setReferralMsg(AndroidAppUtil.getValueAtIndex(tmpStr, 64));
					restaurantData.setReferralEndDate(AppUtil.getLongValAtIndex(tmpStr, 65));
					
					restaurantData.setRestWebSiteURL(AndroidAppUtil.getValueAtIndex(tmpStr, 67));
					restaurantData.setOnlyTodaysOrder(AndroidAppUtil.getValueAtIndex(tmpStr, 68));
					
					restaurantData.setPaymentMode(AndroidAppUtil.getValueAtIndex(tmpStr, 69));
					
					restaurantData.setEarnLoyaltyPointsWithCoupon(AndroidAppUtil.getValueAtIndex(tmpStr, 70));
					restaurantData.setFacebookShareURL(AndroidAppUtil.getValueAtIndex(tmpStr, 71));
					restaurantData.setFacebookShareText(AndroidAppUtil.getValueAtIndex(tmpStr, 72));

					restaurantData.setPayOptForDineIn(AndroidAppUtil.getValueAtIndex(tmpStr, 77));
					restaurantData.setPayOptForCarryOut(AndroidAppUtil.getValueAtIndex(tmpStr, 78));
					restaurantData.setPayOptForDelivery(AndroidAppUtil.getValueAtIndex(tmpStr, 79));
					
					restaurantData.setSuspendOrders(AndroidAppUtil.getValueAtIndex(tmpStr, 80));
					restaurantData.setSuspendOrderReasons(AndroidAppUtil.getValueAtIndex(tmpStr, 81));

					restaurantData.setDeliveryDistUnit(AndroidAppUtil.getValueAtIndex(tmpStr, 82));
					restaurantData.setForceUpgradeAndroidVersion(AndroidAppUtil.getValueAtIndex(tmpStr, 83));
					
					restaurantData.setShowDelTypeIcons(AndroidAppUtil.getValueAtIndex(tmpStr, 87));
					restaurantData.setOnlyCCForGiftCard(AndroidAppUtil.getValueAtIndex(tmpStr, 88));

					restaurantData.setShowOrderBanner(AndroidAppUtil.getValueAtIndex(tmpStr, 90));
					
					restaurantData.setFeatureGiftCard(AndroidAppUtil.getValueAtIndex(tmpStr, 94));
					
					restaurantData.setFeatureGiftAMeal(AndroidAppUtil.getValueAtIndex(tmpStr, 95));
					
					restaurantData.setFeatureCredit(AndroidAppUtil.getValueAtIndex(tmpStr, 96));
					
					restaurantData.setDefaultTip(AndroidAppUtil.getValueAtIndex(tmpStr, 98));

					restaurantData.setTimeSlotInterval(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(tmpStr, 99)));
					
					restaurantData.setAndroidPayFeature(AndroidAppUtil.getValueAtIndex(tmpStr, 100));				
					restaurantData.setMaxPayRestaurantAmount(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(tmpStr, 101)));					
					restaurantData.setAndroidPayMode(AndroidAppUtil.getValueAtIndex(tmpStr, 102));

					restaurantData.setDiscountAllowOnlyCreditCard(AndroidAppUtil.getValueAtIndex(tmpStr, 103));

					// The first record with a non-blank value supplies the key, and the same rule
					// applies to the processor below.
					if(AndroidAppUtil.isBlank(adhocPaymentPublishableKey)) {
						adhocPaymentPublishableKey = AppUtil.getValAtIndex(tmpStr, 104);
					}
					if(AndroidAppUtil.isBlank(adhocPaymentProcessor)) {
						adhocPaymentProcessor = AppUtil.getValAtIndex(tmpStr, 105);
					}

					restaurantData.setMaxDays4AdvanceOrder(AppUtil.getIntValAtIndex(tmpStr, 106));
					restaurantData.setFeatureBuyGiftCard(AppUtil.getValAtIndex(tmpStr, 107));
					restaurantData.setShowClosingDealPopup(AppUtil.getValAtIndex(tmpStr, 108));
					// Update rather than insert, so restaurant rows must already exist locally for
					// these values to land.
					DatabaseManager.getInstance(context).getRestaurantDBHandler().updateTechnicalProperties(restaurantData);
					// Applied per record, so the debug mode of the last record processed stays in
					// effect.
					new AppService(context).changeDebugMode(AndroidAppUtil.getValueAtIndex(tmpStr, 6));
					if(new AppService(context).isWifiFeatureEnabledByUser()) {
						RestoWifiManager manager = new RestoWifiManager(context);
						manager.configureWifi(restaurantData);
					}
				}
				
				// Saved once after the loop; it is skipped entirely when the server table is
				// empty.
				new AppService(context).changeAdhocPublishableKey(adhocPaymentPublishableKey, adhocPaymentProcessor);
			}
			// Runs outside the table check, so the cache is reinitialized and the broadcast sent
			// even when the server returns no rows.
			RestoAppCache.reinitializeAppState(context);
			
			// The local broadcast stays inside the app process. Receivers registered for the
			// "OnTechPropChange" action learn that the cached state was just reloaded.
			LocalBroadcastManager localBroadcastMgr = LocalBroadcastManager.getInstance(context);
			Intent intent = new Intent("OnTechPropChange");
			localBroadcastMgr.sendBroadcast(intent);
		}catch(ApplicationException ae) {
			throw ae;
		} finally {
			new SyncService(context).updateChangeFlag("hasChangesForTechProp", false);
		}
	}
	
	/**
	 * Reads a single "featureTechProp" value from row 0 and maps its fields to feature toggles on
	 * a fresh AppConfig. That config is handed to AppService.changeTechnicalProperties. Unlike the
	 * other sync methods, it sets no change flag and does not reinitialize the cache. Position 7
	 * is not read.
	 */
	public void getFeatureTechProperties_sync() throws ApplicationException {
		ResponseVO respVo = null;
		AppConfig appConfig = RestoAppCache.getAppConfig(context);
		Map <String, String> serverReqParams = createRequestObject(appConfig);
		respVo = processServerRequestInSyncMode(serverReqParams, "a1019", "s2035");
		TableVO table = respVo.getTable();
		if(!table.isEmpty()) {
			RowVO row = table.getRow(0);
			String value = row.get("featureTechProp");
			String tmpStr[] = value.split("~");
			AppConfig config = new AppConfig();
			config.setFeatureOrder(AndroidAppUtil.getValueAtIndex(tmpStr, 0));
			config.setFeatureCoupon(AndroidAppUtil.getValueAtIndex(tmpStr, 1));
			config.setFeatureFundRaiser(AndroidAppUtil.getValueAtIndex(tmpStr, 2));
			config.setFeatureLoyaltyPoint(AndroidAppUtil.getValueAtIndex(tmpStr, 3));
			config.setCateringSupport(AndroidAppUtil.getValueAtIndex(tmpStr, 4));
			config.setUrlOfflineSupport(AndroidAppUtil.getValueAtIndex(tmpStr, 5));
			config.setFeatureCommunication(AndroidAppUtil.getValueAtIndex(tmpStr, 6));
			config.setFeatureOrderNotes (AndroidAppUtil.getValueAtIndex(tmpStr, 8));
			config.setFeatureOrderComment(AndroidAppUtil.getValueAtIndex(tmpStr, 9));
			config.setFeaturePaymentGateway(AndroidAppUtil.getValueAtIndex(tmpStr, 10));
			config.setFeatureBuffet(AndroidAppUtil.getValueAtIndex(tmpStr, 11));
			config.setFeatureWifi(AndroidAppUtil.getValueAtIndex(tmpStr, 12));
			config.setFeatureRefferal(AndroidAppUtil.getValueAtIndex(tmpStr, 13));
			
			new AppService(context).changeTechnicalProperties(config);
		}
	}

	/**
	 * Sends the selected restaurant id and its last tech-property sync time, and receives one row
	 * of change flags. For each flag set to "Y" it runs the matching sync, in the order written
	 * below. For example, if only hasChangesForMenuItem is "Y", just getMenuItemList_sync(0) runs
	 * and then the timestamp is updated. An ApplicationException from any sync stops the remaining
	 * syncs and skips the timestamp.
	 */
	public void updateLastestRestaurantChanges() throws ApplicationException {
		AppConfig appConfig = RestoAppCache.getAppConfig(context);
		Map <String, String> serverReqParams = createRequestObject(appConfig);
		serverReqParams.put("restaurantId", ""+RestoAppCache.getAppState(context).getSelectedRestoId());
		serverReqParams.put("lastModifiedTimeForTechProp", ""+RestoAppCache.getAppState(context).getLastModifiedTime4TechProp());
		RowVO vo = null;
		ResponseVO respVo = processServerRequestInSyncMode(serverReqParams, "a1019", "s2026");
		// Any null or empty part of the response leaves vo null, and the method then does nothing
		// further.
		if(respVo != null && respVo.getTable() != null && respVo.getTable().size() > 0) {
			vo = respVo.getTable().get(0);
		}
		if(vo != null) {
			// "Y".equalsIgnoreCase is null-safe, so a missing key counts as false, and "y" counts
			// as true.
			boolean hasChangesForMenuCategory = ("Y".equalsIgnoreCase(vo.get("hasChangesForMenuCategory")) ? true : false);
			boolean hasChangesForMenuItem = ("Y".equalsIgnoreCase(vo.get("hasChangesForMenuItem")) ? true : false);
			boolean hasChangesForRestCal = ("Y".equalsIgnoreCase(vo.get("hasChangesForRestCal")) ? true : false);
			boolean hasChangesForMenuOption = ("Y".equalsIgnoreCase(vo.get("hasChangesForMenuOption")) ? true : false);
			boolean hasChangesForTechProp = ("Y".equalsIgnoreCase(vo.get("hasChangesForTechProp")) ? true : false);
			boolean hasNewRestaurant = ("Y".equalsIgnoreCase(vo.get("hasNewRestaurant")) ? true : false);
			boolean hasChangesForCalCatAssociation = ("Y".equalsIgnoreCase(vo.get("hasChangesForCalCatAssociation")) ? true : false);
			boolean hasChangesForDelAddrConfig = ("Y".equalsIgnoreCase(vo.get("hasChangesForDelAddrConfig")) ? true : false);
			boolean hasChangesForBanner = ("Y".equalsIgnoreCase(vo.get("hasChangesForBanner")) ? true : false);
			boolean hasChangesForAppConfig = ("Y".equalsIgnoreCase(vo.get("hasChangesForAppConfig")) ? true : false);
			boolean hasChangesForRestaurant = ("Y".equalsIgnoreCase(vo.get("hasChangesForRestaurant")) ? true : false);

			boolean isSynced = false;

			// The full restaurant list is re-fetched only outside the master app, and it runs
			// first so that later syncs see the new restaurant rows.
			if(AndroidAppUtil.isMasterApp() == false) {
				if(hasNewRestaurant) {
					isSynced = true;
					getRestaurantList_sync(0);
				}
			}
			if(hasChangesForRestaurant) {
				isSynced = true;
				// Only the currently selected restaurant's basic info is refreshed.
				getRestaurantInfo_sync(RestoAppCache.getAppState(context).getSelectedRestoId());
			}
			if(hasChangesForTechProp) {
				isSynced = true;
				// Forced to sync mode so that the tech-property update finishes before the menu
				// syncs that follow.
				syncTechnicalProperties(false);
			}
			if(hasChangesForMenuCategory) {
				isSynced = true;
				new MenuCategoryService(context).getMenuCategoryList_sync();
			}
			if(hasChangesForMenuItem) {
				isSynced = true;
				new MenuItemService(context).getMenuItemList_sync(0);
			}
			if(hasChangesForMenuOption) {
				isSynced = true;
				new MenuItemOptionService(context).getMenuItemOptionList_sync(0);
			}
			if(hasChangesForRestCal) {
				isSynced = true;
				// The calendar sync uses the selected restaurant id with an empty string and false
				// as its other arguments.
				new CalenderService(context).getCalenderList_sync(RestoAppCache.getAppState(context).getSelectedRestoId(), "",false);
			}
			if(hasChangesForCalCatAssociation) {
				isSynced = true;
				new CalCatAssociationService(context).getCatCalAssociationList_sync();
			}
			if(hasChangesForBanner) {
				isSynced = true;
				new BannerService(context).getBannerList_Sync();
			}
			if(hasChangesForDelAddrConfig) {
				isSynced = true;
				new DelAddressConfigService(context).getDelAddrConfigList_sync();
			}
			if(hasChangesForAppConfig) {
				isSynced = true;
				new AppConfigMapService(context).getAppConfigMapServer(RestoAppCache.getAppState(context).getSelectedRestoId(), false);
			}
			// The stamp uses the device clock in milliseconds, not a server time. It is written
			// only when at least one sync ran, so a response with no changes leaves the stored
			// time unchanged.
			if(isSynced) {
				updateLastModifiedTime4TechProp(RestoAppCache.getAppState(context).getSelectedRestoId(), new Date().getTime());
			}
		}
	}

	/**
	 * Writes the time to the database and then reinitializes the cached app state, so the value
	 * kept in RestoAppCache matches the database.
	 */
	public void updateLastModifiedTime4TechProp(int restaurantId, long time) {
		DatabaseManager.getInstance(context).getRestaurantDBHandler().updateLastModifiedTime4TechProp(restaurantId, time);
		RestoAppCache.reinitializeAppState(context);
	}
	
	/**
	 * Maps a server currency code to a display string resource, ignoring case. "EUROS" gives
	 * Currency_Euro and "Rupees" gives Currency_Rs. Any other value, including null or an empty
	 * string, falls back to Currency_Dollar.
	 */
	private String getCurrnencyType(String currencyStr) {
		String currency = null;
		
		if("EUROS".equalsIgnoreCase(currencyStr)) {
			currency = context.getResources().getString(R.string.Currency_Euro);
		} else if("RUPEES".equalsIgnoreCase(currencyStr)) {
			currency = context.getResources().getString(R.string.Currency_Rs);
		} else {
			currency = context.getResources().getString(R.string.Currency_Dollar);
		}
		return currency;
	}
}
