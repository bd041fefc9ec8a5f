/*
 * Checks the launch path against the server. A first start fills local storage from it, and a
 * later start takes in only what changed there. Without a reachable server, a later start opens
 * what was stored, while a first start stops with a network message.
 */
package com.elvania.and.resto.and.ui;

import static org.junit.Assert.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;

import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.MenuItemService;
import com.elvania.and.resto.service.RestaurantService;
import com.elvania.and.resto.test.AppTest;
import com.imenu4u.us.sd.spiceclub.R;

/** The start syncs the restaurant's data and opens the menu home. */
public class StartTest extends AppTest {

	@Test
	public void firstStartSyncsTheRestaurantAndASecondStartSyncsWhatChanged() throws Exception {
		MenuListActivity home = startMenuHome();
		String screen = HomeScreens.texts(home);
		assertTrue(screen, screen.contains("Spice Garden") && screen.contains("Vegetable Samosa") && screen.contains("$4.99"));
		// The restaurant and the price of item 101 are read back through the services, so the sync
		// must have stored them, not just shown them.
		assertEquals("Spice Garden", new RestaurantService(context).getRestaurantList_app().get(0).getRestoName());
		assertEquals(4.99f, new MenuItemService(context).getMenuItemData_app(101, null).getPrice1(), 0.001f);

		// The restaurant changes its name and a price; the next start goes through "what changed".
		server.setRestaurantField("restoName", "Spice Garden Bistro");
		server.setField("item", 101, "price1", "5.49");
		// The first home is finished so that the second start runs as a new launch.
		home.finish();
		MenuListActivity again = startMenuHome();
		screen = HomeScreens.texts(again);
		assertTrue(screen, screen.contains("Spice Garden Bistro") && screen.contains("$5.49"));
		assertEquals(5.49f, new MenuItemService(context).getMenuItemData_app(101, null).getPrice1(), 0.001f);
		// The cached app state takes the new restaurant name as well.
		assertEquals("Spice Garden Bistro", RestoAppCache.getAppState(context).getSelectedRestoName());
	}

	@Test
	public void aLaterStartWithoutTheBackendOpensTheStoredMenu() {
		startMenuHome().finish();
		// The earlier start stored the menu, so with the server stopped the home draws from
		// storage.
		server.stop();
		MenuListActivity home = startMenuHome();
		assertTrue(HomeScreens.texts(home).contains("Vegetable Samosa"));
	}

	@Test
	public void firstStartWithoutTheBackendShowsTheNetworkMessageAndEnds() {
		server.stop();
		Activity splash = launch(SplashActivity.class, null);
		assertEquals(context.getString(R.string.msgCheckNetworkConnection), ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
		// The splash ends without starting any activity.
		assertNull(org.robolectric.Shadows.shadowOf(splash).getNextStartedActivity());
	}
}
