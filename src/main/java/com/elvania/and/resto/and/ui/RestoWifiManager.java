/*
 * Manages the device's saved Wi-Fi networks for restaurants through WifiManager. configureWifi
 * saves or updates a restaurant's network and enables it without forcing a switch. connectWifi
 * enables a network and disables the others, so the device connects to it.
 * deleteAllWifiConfiguration removes the saved networks of every known restaurant.
 * generateWifiNotification posts a notification that opens MenuListActivity with the network id,
 * so the id can later be passed to connectWifi.
 */
package com.elvania.and.resto.and.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.elvania.and.resto.common.util.AndroidAppConstants;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.service.RestaurantService;
import com.elvania.and.resto.vo.RestaurantData;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;
import java.util.List;

public class RestoWifiManager {

	Context context;
	
	public RestoWifiManager(Context context) {
		this.context = context;
	}
	
	public void configureWifi(RestaurantData restaurant) {
		// Runs only when the restaurant has an SSID and its Wi-Fi feature flag is not "N". Nothing
		// is saved while the device's Wi-Fi is off.
		if (restaurant != null && !"N".equalsIgnoreCase(restaurant.getFeatureWifi()) && !AndroidAppUtil.isBlank(restaurant.getWifiSSID())){
			WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager.isWifiEnabled()) {
				WifiConfiguration config = null;	    		
	    		List<WifiConfiguration> listconfigs = wifiManager.getConfiguredNetworks();
	    		if (listconfigs != null) {
	    			for (WifiConfiguration eachConfig : listconfigs) {
	    				// Saved SSIDs are compared in their quoted form, so an SSID Cafe is
	    				// matched against "\"Cafe\"", ignoring case.
	    				if (eachConfig.SSID.equalsIgnoreCase("\"" + restaurant.getWifiSSID() + "\"")) {
	    					config = eachConfig;
	    					break;
	    				}
	    			}
	    		}
	    		
	    		// When a saved network matches, its entry is reused, so it is updated in place
	    		// instead of duplicated.
	    		if (config == null) config = new WifiConfiguration();
	    		
	            config.SSID = "\"" + restaurant.getWifiSSID() + "\"";      
	            config.status = WifiConfiguration.Status.ENABLED;
	            // A high priority makes this network preferred over the other saved networks when
	            // the device picks one to join.
	            config.priority = 9999;
	            

	            // WEP stores the password as key 0 and allows both open and shared authentication.
	            // PSK stores it as a WPA pre-shared key. Any other mode is saved as an open
	            // network. Both passwords are wrapped in quotes, as for the SSID.
	            if (restaurant.getWifiSecurityMode().equalsIgnoreCase("WEP")) {
	        		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
	                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
	                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
	                config.wepKeys[0] = "\"" + restaurant.getWifiPassword() + "\"";
	            }else if (restaurant.getWifiSecurityMode().equalsIgnoreCase("PSK")) { //WPA_PSK
	            	config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
	                config.preSharedKey = "\"" + restaurant.getWifiPassword() + "\"";
	            }else {
	            	config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
	            }
	            
	            int networkId;
	            // A matched saved network has an id (0 or more; a new entry has -1) and is updated.
	            // Otherwise the entry is added as a new network.
	            if (config.networkId >= 0) 
	            		networkId = wifiManager.updateNetwork(config);  	                			
	    		else
	    			networkId = wifiManager.addNetwork(config);	
	            // false leaves the other networks enabled, so the device is not forced to switch.
	            // connectWifi passes true for that.
	            wifiManager.enableNetwork(networkId, false);
			}
		}
	}
	
	public void deleteAllWifiConfiguration() {
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager.isWifiEnabled()) {
			RestaurantService restService = new RestaurantService(context);
			ArrayList<RestaurantData> listRest = restService.getRestaurantList_app();
			WifiConfiguration config = null;	    		
    		List<WifiConfiguration> listconfigs = wifiManager.getConfiguredNetworks();
    		if (listconfigs != null) {
    			// For each restaurant, only the first saved network whose quoted SSID matches is
    			// removed, and only while Wi-Fi is on.
    			for (RestaurantData rest : listRest) {
    				for (WifiConfiguration eachConfig : listconfigs) {
        				if (eachConfig.SSID.equalsIgnoreCase("\"" + rest.getWifiSSID() + "\"")) {
        					config = eachConfig;
        					wifiManager.removeNetwork(config.networkId);
        					break;
        				}    				
        			}
    			}    			
    		}    		
		}
	}
	
	public void generateWifiNotification(int networkId) {
		Intent notificationIntent = new Intent(context, MenuListActivity.class);		
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		notificationIntent.putExtra("isWifiAvailable", true);
		notificationIntent.putExtra("networkId", networkId);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses the pending intent across calls and
		// replaces its extras with the latest networkId.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AndroidAppUtil.generateNotification(context, contentIntent, context.getResources().getString(R.string.msgWifiNotification),false, AndroidAppConstants.NOTIFICATION_ID_Wifi, true, null, null); 
	}
	
	public void connectWifi(int networkId) {		
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		// true disables every other saved network, so the device connects to this one.
		wifiManager.enableNetwork(networkId, true);
	}
	
	public void disconnectWifi(int networkId) {
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo connectionInfo = wifiManager.getConnectionInfo();
		if (connectionInfo != null && connectionInfo.getNetworkId() == networkId)
			wifiManager.disconnect();
	}
}
