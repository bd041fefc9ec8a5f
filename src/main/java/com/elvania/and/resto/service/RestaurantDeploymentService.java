/*
 * Keeps the local restaurant deployment table in step with the server and reads it back for the
 * app. Most methods pass straight through to the deployment database handler. The _sync method
 * asks the server for the full list, wipes the local table, rebuilds it row by row from
 * tilde-separated strings, and hands app-wide settings found in those rows to AppService.
 * updateLastestRestChanges4MasterApp uses a last-sync time kept in shared preferences to decide
 * whether that full rebuild is needed, and otherwise only refreshes open/close status.
 * SyncService's master-app restaurant flag stays raised for the length of each full rebuild.
 */
package com.elvania.and.resto.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.db.handler.RestDeploymentDBHandler;
import com.elvania.and.resto.vo.PersonData;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RestaurantDeploymentData;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.and.resto.vo.TableVO;
import com.elvania.common.util.AppUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RestaurantDeploymentService extends CommonService{
	
	public RestaurantDeploymentService(Context context){
		super(context);
	}
	
	/**
	 * Reads the local table only and makes no server call, so results reflect the last full sync;
	 * the search, filter and sort arguments are passed on unchanged.
	 */
	public ArrayList<RestaurantDeploymentData> getRestaurantDeploymentList_app(int restaurantId,String searchQuery,Set<String> filterSet,Set<String> filterOrderTypesSet,String sortBy){
		return DatabaseManager.getInstance(context).getRestDeploymentDBHandler().getRestaurantDeploymentList(restaurantId,searchQuery,filterSet,filterOrderTypesSet,sortBy);
	}
	
	public ArrayList<String> getAvailableCityList(){
		return DatabaseManager.getInstance(context).getRestDeploymentDBHandler().getAvailableCityList();
	}
	
	public ArrayList<RestaurantDeploymentData> getCreditSupportedRestNames(){
		return DatabaseManager.getInstance(context).getRestDeploymentDBHandler().getCreditSupportedRestNames();
	}

	public RestaurantDeploymentData getRestaurantDeployment(int deploymentId){
		return DatabaseManager.getInstance(context).getRestDeploymentDBHandler().getRestaurantDeploymentData(deploymentId);		
	}

	public Map<Integer, String> getRestaurantNameMap(){
		return DatabaseManager.getInstance(context).getRestDeploymentDBHandler().getRestaurantNameMap();		
	}

	public void resetLastVisitedRest(){
		DatabaseManager.getInstance(context).getRestDeploymentDBHandler().resetLastVisitedRest();
	}
	
	public void resetDistance2Rest(){
		DatabaseManager.getInstance(context).getRestDeploymentDBHandler().resetDistance2Rest();
	}
	
	public void updateDistance2Rest(int restDepId, float distance){
		DatabaseManager.getInstance(context).getRestDeploymentDBHandler().updateDistance2Rest(restDepId,distance);
	}

	public void updateLastVisitedRestInfo(int depId,long time,int restUserId){
		DatabaseManager.getInstance(context).getRestDeploymentDBHandler().updateLastVisitedRest(depId,time,restUserId);
	}
	
	/**
	 * Tries the local table first and returns its first match. Only when nothing is found does it
	 * run a full server sync for this id, which also replaces the whole local list, and then it
	 * returns that result's first entry. Returns null when both come back empty; server errors
	 * propagate as ApplicationException.
	 */
	public RestaurantDeploymentData getRestaurantDeploymentData(int restaurantId) throws ApplicationException{
		RestaurantDeploymentData restdepData = null;
		ArrayList<RestaurantDeploymentData> listData = DatabaseManager.getInstance(context).getRestDeploymentDBHandler().getRestaurantDeploymentList(restaurantId,null,null,null,null);
		if(listData!=null && listData.size()>0){
			restdepData = listData.get(0);
		}
		if(restdepData==null){
			listData = getRestaurantDeploymentList_sync(null,restaurantId);
			if(listData!=null && listData.size()>0){
				restdepData = listData.get(0);
			}
		}
		return restdepData;
	}

	/**
	 * Unlike getRestaurantDeploymentData this never contacts the server, so it returns null when
	 * the restaurant is not yet stored locally.
	 */
	public RestaurantDeploymentData getRestaurantDeploymentData_app(int restaurantId){
		RestaurantDeploymentData restdepData = null;
		ArrayList<RestaurantDeploymentData> listData = DatabaseManager.getInstance(context).getRestDeploymentDBHandler().getRestaurantDeploymentList(restaurantId,null,null,null,null);
		if(listData!=null && listData.size()>0){
			restdepData = listData.get(0);
		}
		return restdepData;
	}

	
	public boolean isMasterAppRestAvailable(){
		return DatabaseManager.getInstance(context).getRestDeploymentDBHandler().isMasterAppRestAvailable();
	}
	

	/**
	 * Fetches deployments from the server, replaces the local table with them and returns the new
	 * rows with their local ids set. Returns null when the server table is empty, in which case
	 * the local table is left untouched.
	 */
	public ArrayList<RestaurantDeploymentData> getRestaurantDeploymentList_sync(String filter,int restaurantId) throws ApplicationException{
		
		Map<String,String> registerObject = new HashMap<String,String>();
		registerObject.put("organizationId", String.valueOf(2));
		registerObject.put("filter", filter);
		registerObject.put("groupName", "");
		registerObject.put("restaurantId", String.valueOf(restaurantId));
		
		// Identity fields are added only when login status is 1; for any other status the request
		// goes out without them.
		if(AndroidAppUtil.getUserLogInStatus(context) == 1){
			PersonData personData = new PersonService(context).getPersonDetail();
			registerObject.put("emailId", personData.getEmailId());
			registerObject.put("phoneNo", personData.getPhoneNumber());
			registerObject.put("socialKey", personData.getSocialKey());
		}
		
		registerObject.put("validationTime",String.valueOf(new Date().getTime()));
		
		// Raised before the request and cleared in the finally block, so the flag reads true only
		// while this sync runs, and it is cleared even on the early null return or an exception.
		new SyncService(context).updateChangeFlag(SyncService.CHANGE_FLAG_Restaurants_4MasterApp, true);
		
		RestDeploymentDBHandler dbHandler;
		ArrayList<RestaurantDeploymentData> rdlist = null;
		try {
			ResponseVO responseVO = processServerRequest4RestList4MasterAppInSyncMode(registerObject, "a1047", "s2001");
			TableVO table = responseVO.getTable();
			RowVO tempRow = null;
			String tempValue = null;
			String separtor = "~";
			Set<String> setCuisions = new HashSet<String>();
			// The finally block still clears the flag on this return, but the AppService updates
			// below are skipped.
			if(table.isEmpty()){
				return rdlist;
			}
			
			// These are app-wide values repeated on each row. Each one is taken from the first row
			// that supplies it: a blank key in row one and a set key in row two keeps row two's
			// key.
			String adhocPaymentPublishableKey = null;
			String paymentProcessor = null;
			String masterBuyGCFeature = null;
			int masterForceUpgradeVerCode = -1;
			
			if(!table.isEmpty()){
				tempRow = table.getRow(0);
		
				rdlist = new ArrayList<RestaurantDeploymentData>();
				RestaurantDeploymentData rdData;
				Iterator<String> restDepDataIter = tempRow.keySet().iterator();
				String[] restDepDataA;
				dbHandler = DatabaseManager.getInstance(context).getRestDeploymentDBHandler();
				// Everything local is deleted before any insert, so the table becomes an exact
				// copy of this response; if an exception occurs partway, only the rows inserted so
				// far remain.
				dbHandler.deleteRestaurantDeploymentList();
	


				String[] cuisions;
				
				while(restDepDataIter.hasNext()){
					// Only the row's values are used. Each value is one restaurant with its fields
					// joined by '~' and read by position, so the setter indexes must match the
					// order of fields in the server's string.
					tempValue = tempRow.get(restDepDataIter.next());
					restDepDataA = tempValue.split(separtor);
					rdData = new RestaurantDeploymentData();
					rdData.setOrgnizationId(AppUtil.getIntValAtIndex(restDepDataA,0));
					rdData.setFacilityId(AppUtil.getIntValAtIndex(restDepDataA,1));
					rdData.setDeploymentId(AppUtil.getIntValAtIndex(restDepDataA,2));
					rdData.setBusinessTag(AppUtil.getValAtIndex(restDepDataA,3));
					rdData.setRestaurantId(AppUtil.getIntValAtIndex(restDepDataA,4));
					rdData.setServerUrl(AppUtil.getValAtIndex(restDepDataA,5));
					rdData.setRestUserId(AppUtil.getIntValAtIndex(restDepDataA,6));
					rdData.setCity(AppUtil.getValAtIndex(restDepDataA,7));
					rdData.setArea(AppUtil.getValAtIndex(restDepDataA,8));
					rdData.setFilters(AppUtil.getValAtIndex(restDepDataA,9));
					rdData.setZipcode(AppUtil.getValAtIndex(restDepDataA,10));
					rdData.setLng(AppUtil.getDoubleValAtIndex(restDepDataA,11));
					rdData.setLat(AppUtil.getDoubleValAtIndex(restDepDataA,12));
					rdData.setDinIn(AppUtil.getValAtIndex(restDepDataA,13));
					rdData.setCarryOut(AppUtil.getValAtIndex(restDepDataA,14));
					rdData.setDelivery(AppUtil.getValAtIndex(restDepDataA,15));
					rdData.setCuisines(AppUtil.getValAtIndex(restDepDataA,16));
					rdData.setLastVisitedTime(AppUtil.getLongValAtIndex(restDepDataA,17));
					rdData.setRestOpenStatus(AppUtil.getValAtIndex(restDepDataA,18));
					rdData.setCreditFeature(AppUtil.getValAtIndex(restDepDataA,19));
					rdData.setNextOpenTime(AppUtil.getValAtIndex(restDepDataA,20));
					if(AndroidAppUtil.isBlank(adhocPaymentPublishableKey)){
						adhocPaymentPublishableKey = AppUtil.getValAtIndex(restDepDataA, 21);
					}
					if(AndroidAppUtil.isBlank(paymentProcessor)){
						paymentProcessor = AppUtil.getValAtIndex(restDepDataA, 22);
					}
					if(AndroidAppUtil.isBlank(masterBuyGCFeature)){
						masterBuyGCFeature = AppUtil.getValAtIndex(restDepDataA, 23);
					}
					// -1 stands for "not yet read", so the first row that yields any other value
					// wins.
					if(masterForceUpgradeVerCode==-1){
						masterForceUpgradeVerCode = AppUtil.getIntValAtIndex(restDepDataA, 25);
					}
					rdData.setState(AppUtil.getValAtIndex(restDepDataA,26));
					

					// The id returned by the insert is stored on the returned object so callers
					// can refer to the local record.
					int appDeploymentId = dbHandler.createRecord(rdData);
					rdData.setAppDeploymentId(appDeploymentId);
					rdlist.add(rdData);
					
					
					// Cuisines are comma-separated, and the trimmed names go into a set, so "Thai,
					// Indian" on one row and "Indian" on another give just Thai and Indian.
					if(AndroidAppUtil.isBlank(rdData.getCuisines())){
						cuisions = null;
					}else{
						cuisions = rdData.getCuisines().split(",");
					}
					
					int len = cuisions!=null?cuisions.length:0;
					for(int i=0;i<len;i++){
						setCuisions.add(cuisions[i].trim());
					}

					// evict the cached logo so the current one is downloaded again
					try{
						// Both image caches are keyed by this URL, which is built from the
						// facility id: facility 12 gives 12_logo.png in the query. Errors are
						// swallowed so a cache problem never stops the remaining rows from being
						// stored.
						String url = "us.restaurant-portal.example";
						String path = "RestoWeb";  
						String imgLoc = "receipt_images";
						String imageName = rdData.getFacilityId()+"_logo.png";
						
						String imageUrl = "https://"+url+"/"+path + "/" +"FileRendererServlet?fileName="+imageName+"&imgLoc="+imgLoc;
						ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
						MemoryCacheUtils.removeFromCache(imageUrl, imageLoader.getMemoryCache());
					    DiskCacheUtils.removeFromCache(imageUrl, imageLoader.getDiskCache());
					}catch(Exception ex){}
				}
			}

			// Runs only after every row has been stored, handing the collected cuisines and
			// app-wide values to AppService together.
			AppService appService = new AppService(context);
			appService.setConfiguredCuisions(setCuisions);	
			appService.setRestOpenCloseStatus(true);
			appService.changeAdhocPublishableKey(adhocPaymentPublishableKey, paymentProcessor);
			appService.updateMasterAppProp(masterBuyGCFeature, masterForceUpgradeVerCode);


		} catch (Exception e) {
			throw e;
		}finally{
			SyncService syncServ = new SyncService(context);
			syncServ.updateChangeFlag(SyncService.CHANGE_FLAG_Restaurants_4MasterApp, false);
		}

		return rdlist;
	}
	
	
	/**
	 * Asks the server whether the restaurant list changed since the stored last-sync time. If it
	 * did, this runs a full sync with restaurant id 0; otherwise it refreshes open/close status
	 * and returns that result.
	 */
	public boolean updateLastestRestChanges4MasterApp() throws ApplicationException{
		Map<String,String> registerObject = new HashMap<String,String>();
		registerObject.put("organizationId", String.valueOf(2));
		registerObject.put("lastCyncTime", String.valueOf(getlastSyncTime()));

		ResponseVO responseVO = processServerRequest4RestList4MasterAppInSyncMode(registerObject, "a1047", "s2026");
		
		RowVO tempRow = null;
		if(responseVO!=null && responseVO.getTable()!=null && responseVO.getTable().size()>0){
			tempRow = responseVO.getTable().get(0);
		}
		boolean hasRestListUpdated = false;
		if(tempRow!=null && "Y".equalsIgnoreCase(tempRow.get("hasChanges4Rest4MasterApp"))){
			hasRestListUpdated = true;
			getRestaurantDeploymentList_sync(null,0);
			// Reached only if the sync did not throw, so after a failure the next call asks again
			// with the old timestamp.
			updatelastSyncTime(new Date().getTime());
		}
		
		if(!hasRestListUpdated){
			hasRestListUpdated = getRestaurantOpenCloseStatus();
		}
		return hasRestListUpdated;
	}
	
	/**
	 * Updates open status per restaurant without rebuilding the list. Returns true when the server
	 * sent a row and false for an empty table.
	 */
	public boolean getRestaurantOpenCloseStatus() throws ApplicationException {
		
		Map<String,String> registerObject = new HashMap<String,String>();
		registerObject.put("organizationId", String.valueOf(2));
		registerObject.put("validationTime",String.valueOf(new Date().getTime()));
		ResponseVO responseVO = processServerRequestInSyncMode(registerObject, "a1047", "s2142");
		
		TableVO table = responseVO.getTable();
		RowVO tempRow = null;
		boolean resultStatus = false;
		
		if(!table.isEmpty()){
			resultStatus = true;
			tempRow = table.getRow(0);
			Iterator<String> restDepDataIter = tempRow.keySet().iterator();
			String[] restDepDataA;
			RestDeploymentDBHandler dbHandler = DatabaseManager.getInstance(context).getRestDeploymentDBHandler();
			
			while(restDepDataIter.hasNext()){
				String tempValue = tempRow.get(restDepDataIter.next());
				String separtor = "~";
				// Each value reads as a restaurant id followed by two status fields, passed to the
				// handler in that order.
				restDepDataA = tempValue.split(separtor);
				dbHandler.updateRestOpenStatus(AppUtil.getIntValAtIndex(restDepDataA,0), AppUtil.getValAtIndex(restDepDataA,1), AppUtil.getValAtIndex(restDepDataA,2));
			}
			
			AppService appService = new AppService(context);			
			appService.setRestOpenCloseStatus(true);
		}
		return resultStatus;
	}

	/**
	 * Stored as lastCyncTime in the same private preferences file that SyncService uses for its
	 * flags; commit writes synchronously before returning.
	 */
	public void updatelastSyncTime(long time){
			SharedPreferences mPrefs = context.getSharedPreferences("iMenu4u",0);
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putLong("lastCyncTime", time);
			editor.commit();
	}

	
	/**
	 * A missing or non-positive value is replaced by the current time and saved, so an unset key
	 * (read as 0) becomes now on first call. A stored -1 is returned unchanged.
	 */
	private long getlastSyncTime(){
		SharedPreferences mPrefs = context.getSharedPreferences("iMenu4u",0);
		long cTime = mPrefs.getLong("lastCyncTime", 0);
		if(cTime<=0 && cTime!=-1){
			cTime =  new Date().getTime();
			updatelastSyncTime(cTime);
		}
		return cTime;
	}

	/**
	 * Requests the ad hoc payment settings using the cached app config; the returned key and
	 * processor are applied only when status is "Y" in any case. A null or empty response yields
	 * false.
	 */
	public boolean syncAdhocPaymentConfig() throws ApplicationException {
		Map<String,String> requestObject = createRequestObject(RestoAppCache.getAppConfig(context));
		ResponseVO responseVO = processServerRequestInSyncMode(requestObject, "a1047", "s2163");
		RowVO tempRow = null;
		if(responseVO!=null && responseVO.getTable()!=null && responseVO.getTable().size()>0){
			tempRow = responseVO.getTable().get(0);
		}
		boolean configUpdated = false;
		if(tempRow!=null){
			if("Y".equalsIgnoreCase(tempRow.get("status"))){
				configUpdated = true;
				AppService appService = new AppService(context);
				appService.changeAdhocPublishableKey(tempRow.get("publicKey"),tempRow.get("paymentProcessor"));
			}
		}
		return configUpdated;
	}

}
