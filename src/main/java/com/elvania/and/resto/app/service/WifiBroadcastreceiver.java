/*
 * Reacts to three broadcasts. When Wi-Fi is enabled and a restaurant is selected with the Wi-Fi
 * feature available, it configures that restaurant's network, or deletes every saved configuration
 * if the user turned the feature off. When a connection is made to a network whose SSID matches
 * the selected restaurant's, it posts a Wi-Fi notification. After the app package is replaced, a
 * user whose login status is 1 has the stored GCM id and rate-us time cleared and the key sync
 * service started.
 */
package com.elvania.and.resto.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.FeatureUtil;
import com.elvania.and.resto.and.ui.RestoWifiManager;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.AndroidServiceManager;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.RestaurantService;

public class WifiBroadcastreceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction(); 
		if(action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)){
			// Only the ENABLED state is handled; a missing extra defaults to UNKNOWN and does
			// nothing.
			switch(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)){
			case WifiManager.WIFI_STATE_ENABLED:
				int restId = RestoAppCache.getAppState(context).getSelectedRestoId();
				// A restaurant id of zero or below skips all Wi-Fi setup.
				if(restId > 0 && FeatureUtil.isWifiFeatureEnabled(context)){
					if(new AppService(context).isWifiFeatureEnabledByUser()){
						new RestoWifiManager(context).configureWifi(new RestaurantService(context).getRestaurantData(restId));
					}else{
						RestoWifiManager wifiMgr = new RestoWifiManager(context);
						wifiMgr.deleteAllWifiConfiguration();
					}
				}
			}
		}else if(action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)){
			// Both the feature flag and the user's own setting must be on; otherwise connection
			// events are ignored.
			if(FeatureUtil.isWifiFeatureEnabled(context) == false ||
					new AppService(context).isWifiFeatureEnabledByUser() == false){
				return;
			}
			NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if(networkInfo != null && networkInfo.isConnected()){
				WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
				if(wifiInfo != null){
					// Example: a reported SSID of "Cafe" in quotes becomes Cafe and matches a
					// stored cafe, because the comparison ignores case.
					String currentSSID = wifiInfo.getSSID();
					String restoSSID = RestoAppCache.getAppState(context).getSelectedRestoWifiSSID();
					// WifiInfo gives a UTF-8 SSID in double quotes
					if(currentSSID.replace("\"", "").equalsIgnoreCase(restoSSID)){
						new RestoWifiManager(context).generateWifiNotification(wifiInfo.getNetworkId());
					}
				}
			}
		} else if(action.equals(Intent.ACTION_PACKAGE_REPLACED)){
			int loginStatus = AndroidAppUtil.getUserLogInStatus(context);
			if(loginStatus == 1){
				//Trigger logic to re-push GCM key to server
				new AppService(context).changeGCMAppRegId("");
				new AppService(context).changeRateUsTime(0L);
				new AndroidServiceManager(context).syncGCMKeyService_start();
			}
		}
	}
}
