/*
 * Feeds the app's Wi-Fi receiver with system broadcasts built in the test: network-state changes
 * naming a connected network, and Wi-Fi on or off states. Joining the restaurant's network, here
 * SpiceGarden-Guest, posts notification 1004, unless the user switched the feature off. Tapping
 * that notification opens the home with a connect dialog. Turning Wi-Fi on configures the
 * restaurant network once when the preference is on, and configures none when it is off.
 */
package com.elvania.and.resto.app.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Pair;
import android.widget.TextView;

import com.elvania.and.resto.and.ui.MenuListActivity;
import com.elvania.and.resto.and.ui.RestoWifiTest;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.test.AppTest;
import com.imenu4u.us.sd.spiceclub.R;

/** The restaurant's network seen by the Wi-Fi receiver (notification 1004, configuring on Wi-Fi on). */
public class WifiBroadcastreceiverTest extends AppTest {

	/**
	 * Builds a WifiInfo with the given name and id and a connected Wi-Fi NetworkInfo, and sends
	 * both in one network-state-changed broadcast, as the system does on a join.
	 */
	private void connectedTo(String ssid, int networkId) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setNetworkId(networkId);
		NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NETWORK_INFO, network).putExtra(WifiManager.EXTRA_WIFI_INFO, info));
		settle();
	}

	@Test
	public void joiningTheRestaurantNetworkPostsTheWifiNotification() throws Exception {
		startMenuHome();
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A network that is not the restaurant's posts nothing.
		connectedTo("HomeNet", 3);
		assertNull(shadowOf(notifications).getNotification(1004));
		connectedTo("SpiceGarden-Guest", 7);
		Notification posted = shadowOf(notifications).getNotification(1004);
		assertNotNull(posted);
		// The tap carries the joined network's id so the home can offer to connect to it.
		Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
		assertEquals(7, tap.getIntExtra("networkId", -1));
		MenuListActivity home = Robolectric.buildActivity(MenuListActivity.class, tap).setup().get();
		settle();
		assertEquals(home.getString(R.string.msgConnectWifi),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtViewDialogContent)).getText().toString());
		assertNull(shadowOf(notifications).getNotification(1004));
		answerDialog(R.id.btnPositive);   // "Yes" connects to the restaurant's network
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// The last network enabled is 7, and true asks the system to disable the others.
		assertEquals(Pair.create(7, true), shadowOf(wifi).getLastEnabledNetwork());

		// switched off by the user: no notification
		notifications.cancelAll();
		// With notifications cleared, the switched-off preference must stop the same join from
		// posting again.
		new AppService(context).updateWifiUserPref(false);
		connectedTo("SpiceGarden-Guest", 7);
		assertNull(shadowOf(notifications).getNotification(1004));
	}

	private void wifiState(int state) {
		context.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state));
		settle();
	}

	@Test
	public void wifiTurnedOnConfiguresOrRemovesTheNetworkAsTheUserChose() throws Exception {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		startMenuHome();
		// With the preference off, Wi-Fi on leaves no restaurant network configured.
		new AppService(context).updateWifiUserPref(false);
		wifiState(WifiManager.WIFI_STATE_ENABLED);
		assertTrue(RestoWifiTest.restaurantNetworks(wifi).isEmpty());

		new AppService(context).updateWifiUserPref(true);
		// Wi-Fi going off configures nothing even with the preference on; the count of one after
		// two enabled broadcasts is the check against duplicates.
		wifiState(WifiManager.WIFI_STATE_DISABLED);
		assertTrue(RestoWifiTest.restaurantNetworks(wifi).isEmpty());
		wifiState(WifiManager.WIFI_STATE_ENABLED);
		wifiState(WifiManager.WIFI_STATE_ENABLED);   // the saved network is updated, not added again
		assertEquals(1, RestoWifiTest.restaurantNetworks(wifi).size());
	}
}
