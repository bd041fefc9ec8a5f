/*
 * Keeps each restaurant's delivery address settings (zip code, distance, charges, order total
 * limits) in the local database. The three read methods pass straight to DelAddressConfigDBHandler
 * through DatabaseManager. getDelAddrConfigList_sync refreshes that table from the server: it
 * raises a change flag, requests the selected restaurant's settings, and replaces the stored rows
 * with one record for each key of the first response row.
 */
package com.elvania.and.resto.service;

import android.content.Context;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.db.handler.DelAddressConfigDBHandler;
import com.elvania.and.resto.vo.DeliveryAddressConfigData;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.and.resto.vo.TableVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DelAddressConfigService extends CommonService {
	
	public DelAddressConfigService(Context ctx){
		super(ctx);
	}
	
	/**
	 * isDistance is passed to the handler unchanged; any filtering it causes happens there.
	 */
	public ArrayList<DeliveryAddressConfigData> getDelAddressConfigList(int restoId, boolean isDistance){
		return DatabaseManager.getInstance(context).getDelAddressConfigDBHandler().getDelAddressConfigList(restoId, isDistance);
	}
	
	public ArrayList<String> getDelAddressConfigKeyList(int restoId){
		return DatabaseManager.getInstance(context).getDelAddressConfigDBHandler().getDelAddressConfigKeyList(restoId);
	}

	public HashMap<String, ArrayList<DeliveryAddressConfigData>> getDelAddressConfigMap(int restoId) {
		return DatabaseManager.getInstance(context).getDelAddressConfigDBHandler().getDelAddressConfigMap(restoId);
	}
	
	/**
	 * The "hasChangesForDelAddrConfig" flag is set before the request and cleared in finally, so
	 * it is reset whether the request succeeds or throws. Stored rows are deleted only when the
	 * table has rows, so an empty response or a failed request keeps the earlier settings.
	 */
	public void getDelAddrConfigList_sync() throws ApplicationException {

		Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		requestData.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		
		try{
			
			new SyncService(context).updateChangeFlag("hasChangesForDelAddrConfig", true);
			ResponseVO response = super.processServerRequestInSyncMode(requestData, "a1029", "s2058");
			TableVO table = response.getTable();
			if(!table.isEmpty()){
				DelAddressConfigDBHandler dbHandler = DatabaseManager.getInstance(context).getDelAddressConfigDBHandler();
				// Clearing before inserting drops settings the server no longer returns instead of
				// leaving them next to the new ones.
				dbHandler.deleteAddConfig(RestoAppCache.getAppState(context).getSelectedRestoId());
				RowVO row = table.getRow(0);
				Iterator<String> it = row.keySet().iterator();
				while (it.hasNext()) {
					String key = it.next();
					String data = row.get(key);
					String[] serverRes = data.split("~");
					DeliveryAddressConfigData duAddrData = getDeliveryAddressConfigData(serverRes);
					dbHandler.createRecord(duAddrData);
				}
			}

		}catch(ApplicationException ae){
			throw ae;
		}finally{
			new SyncService(context).updateChangeFlag("hasChangesForDelAddrConfig", false);
		}
		
		
	}
		
	/**
	 * Positions 0 to 8 are id, restaurant id, zip code, distance, charges, last modified time,
	 * charges type, maximum and minimum order total; numeric fields go through the AndroidAppUtil
	 * parse helpers.
	 */
	private DeliveryAddressConfigData getDeliveryAddressConfigData(String[] serverRes){
		
		DeliveryAddressConfigData data = new DeliveryAddressConfigData();
		data.setDelAddConfigId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(serverRes, 0)));
		data.setRestaurantId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(serverRes, 1)));
		data.setZipCode(AndroidAppUtil.getValueAtIndex(serverRes, 2));
		data.setDistance(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(serverRes, 3)));
		data.setCharges(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(serverRes, 4)));
		data.setLastModifiedTime(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(serverRes, 5)));
		data.setChargesType(AndroidAppUtil.getValueAtIndex(serverRes, 6));
		data.setMaxOrderTotal(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(serverRes, 7)));
		data.setMinOrderTotal(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(serverRes, 8)));
		return data;
		
	}
}
