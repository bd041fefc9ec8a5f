/*
 * Checks the restaurant Wi-Fi row in More against Robolectric's WifiManager shadow. Turning it off
 * removes the saved network with the restaurant's SSID, and declining the turn-on dialog leaves
 * none. Accepting adds one enabled WPA-PSK network with the expected key and priority.
 */
package com.elvania.and.resto.and.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.ListView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.imenu4u.us.sd.spiceclub.R;

/** The restaurant Wi-Fi switch in More configures the restaurant's network through WifiManager. */
public class RestoWifiTest extends AccountScreens {

	/**
	 * Quoted, as WifiConfiguration keeps a named network's SSID in double quotes.
	 */
	static final String SSID = "\"SpiceGarden-Guest\"";

	/** The device's saved networks of the seeded restaurant's SSID. */
	public static List<WifiConfiguration> restaurantNetworks(WifiManager wifi) {
		// Filters the list that getConfiguredNetworks returned in place, keeping only entries
		// whose SSID matches exactly.
		List<WifiConfiguration> nets = wifi.getConfiguredNetworks();
		nets.removeIf(c -> !SSID.equals(c.SSID));
		return nets;
	}

	private ListView moreTab(MenuListActivity home) {
		AHBottomNavigation tabs = (AHBottomNavigation) home.findViewById(R.id.bottom_navigation);
		// Going to tab 0 first makes the move to tab 3, More, a real change of tab, so the list is
		// shown again with the row's current label.
		tabs.setCurrentItem(0);
		tabs.setCurrentItem(3);
		settle();
		return (ListView) home.findViewById(R.id.listview);
	}

	@Test
	public void turningRestaurantWifiOffAndOn() throws Exception {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		MenuListActivity home = startMenuHome();
		// The row label shows the current state: WIFI(ON) opens the disable dialog and WIFI(OFF)
		// the enable one.
		clickRow(moreTab(home), "WIFI(ON)");
		assertEquals(context.getString(R.string.msgWifiDisable), dialogText());
		answerDialog(R.id.btnPositive);
		assertTrue(restaurantNetworks(wifi).isEmpty());

		clickRow(moreTab(home), "WIFI(OFF)");
		assertEquals(context.getString(R.string.msgWifiEnable), dialogText());
		answerDialog(R.id.btnNegative);
		assertTrue(restaurantNetworks(wifi).isEmpty());
		clickRow(moreTab(home), "WIFI(OFF)");
		answerDialog(R.id.btnPositive);
		List<WifiConfiguration> nets = restaurantNetworks(wifi);
		assertEquals(1, nets.size());
		WifiConfiguration net = nets.get(0);
		assertEquals("\"curry2024\"", net.preSharedKey);
		assertTrue(net.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
		assertEquals(9999, net.priority);
		assertTrue(shadowOf(wifi).isNetworkEnabled(net.networkId));
		clickRow(moreTab(home), "WIFI(ON)");
	}
}
