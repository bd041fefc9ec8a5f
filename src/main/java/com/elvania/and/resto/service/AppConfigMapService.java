/*
 * Downloads a restaurant's configuration key/value map from the server and rebuilds the local
 * APP_CONFIG_MAP store from it. Thin wrappers read, add and delete the stored entries through the
 * database handler. While a download runs, the hasChangesForAppConfig sync flag is true, and the
 * finally block sets it back to false even when the request fails. Each stored entry keeps the raw
 * string and, where that string parses as a color, its integer color.
 */
package com.elvania.and.resto.service;

import android.content.Context;
import android.graphics.Color;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.db.handler.AppConfigMapDBHandler;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.and.resto.vo.TableVO;
import com.elvania.common.util.AppUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppConfigMapService extends CommonService {

	public AppConfigMapService(Context context) {
		super(context);
	}

	/**
	 * Only the first row of the response table is used: each column name becomes a config name,
	 * and its value becomes the raw config value.
	 */
	public void getAppConfigMapServer(int restaurantId, boolean async) throws ApplicationException {
		Map<String, String> configParams = createRequestObject(RestoAppCache.getAppConfig(context));
		configParams.put("restaurantId", String.valueOf(restaurantId));

		try {
			//Update config flag 
			SyncService syncService = new SyncService(context);
			syncService.updateChangeFlag("hasChangesForAppConfig", true); 
			
			//Get data from the server
			ResponseVO serverResponse = null;
			if(async) {
				serverResponse = processServerRequestInAsyncMode(configParams, "a1019", "s2071");
			} else {
				serverResponse = processServerRequestInSyncMode(configParams, "a1019", "s2071");
			}
			
			// The in-memory map is reset before the empty check. An empty response therefore
			// clears it, while the stored rows for the restaurant stay untouched.
			AppCustomizationUtil.resetAppConfigMap();
			TableVO resttable = serverResponse.getTable();
			if(!resttable.isEmpty()) {
				AppConfigMapDBHandler dbHandler = DatabaseManager.getInstance(context).getAppConfigMapDBHandler();
				// Existing rows are removed only once the server has returned data, so the new set
				// replaces the old one instead of adding to it.
				dbHandler.deleteAppConfigData(restaurantId);
				
				RowVO restrow = resttable.getRow(0);
				//Delete all existing files in the server dash folder
				try {
					// Files in the server dash folder are deleted too. A missing folder makes
					// listFiles return null, and any error here is swallowed so the config still
					// gets stored.
					File dir = new File(AndroidAppUtil.getServerDashFolderPath(context));
					File[] files = dir.listFiles(); 
					if(files != null) {
						for(File f : files) {
							f.delete();
						}
					}
				} catch(Exception e) {
					//ignore exception
				}
				
				String configNameStr = "";
				String configValStr = "";
				int colorInt = 0;
				Iterator<String> iterator = restrow.keySet().iterator();
				while(iterator.hasNext()) {
					configNameStr = iterator.next();
					configValStr = restrow.get(configNameStr);
					int organizationId = RestoAppCache.getAppConfig(context).getOrganizationId();
					int facilityId = RestoAppCache.getAppConfig(context).getFaciltyId();
					colorInt = 0;
					try {
						if(!AppUtil.isBlank(configValStr)) {
							// e.g. "#FF0000" parses to 0xFFFF0000, while a value that is not a
							// color, such as "true", throws and stores 0. Blank values also store
							// 0, but the raw string is kept in every case.
							colorInt  = Color.parseColor(configValStr);
						} else {
							colorInt = 0;
						}
						
					} catch (Exception e) {
						colorInt = 0;
					} 
					
					//Add it to the database
					dbHandler.createAppConfigMap(organizationId, facilityId, restaurantId, configNameStr, colorInt, configValStr);
				}
			}
		} catch(ApplicationException ae) {
			// Runtime exceptions are not caught here either; both kinds still pass through the
			// finally block that resets the flag.
			throw ae;
		} finally {
			//Update config flag 
			SyncService syncService = new SyncService(context);
			syncService.updateChangeFlag("hasChangesForAppConfig", false); 
		}
	}
	
	
	/**
	 * ***************************************************************
	 * This method will create an app config map entry
	 * ***************************************************************
	 */
	public int createAppConfigMap(int organizationId, int facilityId, int restaurantId, String configName, int configVal, String configRawVal) {
		return DatabaseManager.getInstance(context).getAppConfigMapDBHandler().createAppConfigMap(
		organizationId, facilityId, restaurantId, configName, configVal, configRawVal);
	}
	
	
	/**
	 * ***************************************************************
	 * This method will fetch the raw value of an app config map entry
	 * ***************************************************************
	 */
	public String getRawValue4AppConfig(int organizationId, int facilityId, int restaurantId, String configName) {
		return DatabaseManager.getInstance(context).getAppConfigMapDBHandler().getRawValue4AppConfig(
		organizationId, facilityId, restaurantId, configName);
	}
	
	/**
	 * ***************************************************************
	 * This method will fetch the app config map
	 * ***************************************************************
	 */
	public HashMap<String, Integer> getAppConfigMap(int organizationId, int facilityId, int restaurantId) {
		return DatabaseManager.getInstance(context).getAppConfigMapDBHandler().getAppConfigMap(
		organizationId, facilityId, restaurantId);
	}
	
	/**
	 * ***************************************************************
	 * This method will delete APP_CONFIG_MAP table entry
	 * ***************************************************************
	 */
	public void deleteAppConfigData(int restaurantId) {
		DatabaseManager.getInstance(context).getAppConfigMapDBHandler().deleteAppConfigData(restaurantId);
	}
}
