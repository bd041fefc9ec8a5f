/*
 * Syncs the seeded restaurant's categories, items, item options and calendar from the test server,
 * then reads each back through the services' _app methods to confirm the stored values. The second
 * test checks that a server error text reaches the caller as an ApplicationException message and
 * that the failed call leaves the selected restaurant as it was.
 */
package com.elvania.and.resto.service;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.test.AppTest;
import com.elvania.and.resto.vo.CalenderData;
import com.elvania.and.resto.vo.MenuCategoryData;
import com.elvania.and.resto.vo.MenuItemData;
import com.elvania.and.resto.vo.MenuItemOptionData;
import com.elvania.and.resto.vo.RestaurantData;

/** The restaurant and its menu synced from the backend into the app's database. */
public class MenuSyncTest extends AppTest {

	@Test
	public void theSeededMenuIsSyncedIntoTheDatabase() throws Exception {
		RestaurantData restaurant = new RestaurantService(context).getRestaurantList_appSync().get(0);
		assertEquals("Spice Garden", restaurant.getRestoName());
		// The restaurant is selected before the menu syncs; of those syncs, only the calendar sync
		// is given the restaurant id.
		new AppService(context).changeSelectedRestaurantId(restaurant.getRestoId());
		new MenuCategoryService(context).getMenuCategoryList_sync();
		new MenuItemService(context).getMenuItemList_sync(0);
		new MenuItemOptionService(context).getMenuItemOptionList_sync(0);
		new CalenderService(context).getCalenderList_sync(restaurant.getRestoId(), "", false);

		ArrayList<MenuCategoryData> categories = new MenuCategoryService(context).getMenuCategoryList_app("N");
		assertEquals("Starters", categories.get(0).getShortDesc());
		assertEquals("Medium", new MenuCategoryService(context).getMenuCategoryData_app(30).getPriceLbl1Name());
		HashMap<Integer, ArrayList<MenuItemData>> items = new MenuItemService(context).getMenuItemList_app(0,
				restaurant.getRestoId(), "N", null);
		// The returned map has 5 keys, and the first entry under key 20 is Butter Chicken.
		assertEquals(5, items.size());
		assertEquals("Butter Chicken", items.get(20).get(0).getShortDesc());
		MenuItemData pizza = new MenuItemService(context).getMenuItemData_app(301, null);
		// Item 301 keeps both of its prices, 11 and 15, after the sync.
		assertEquals(11f, pizza.getPrice1(), 0.001f);
		assertEquals(15f, pizza.getPrice2(), 0.001f);
		ArrayList<MenuItemOptionData> options = new MenuItemOptionService(context).getMenuItemOptionList_app(201, null);
		assertEquals(2, options.size());
		assertEquals("Garlic Naan", options.get(1).getOption1());
		assertEquals(2.5f, options.get(1).getOptionPrice1(), 0.001f);
		// The entry is looked up by the type OP; the seeded one is tagged All day and is open on
		// Sunday.
		CalenderData hours = new CalenderService(context).getCalenderData(restaurant.getRestoId(), "OP");
		assertEquals("All day", hours.getCalenderTag());
		assertEquals("Y", hours.getSunday());
	}

	@Test
	public void anErrorReplyReachesTheCallerWithTheServersText() throws Exception {
		new RestaurantService(context).getRestaurantList_appSync();
		new AppService(context).changeSelectedRestaurantId(1);
		try {
			// The server has no category 77, and the exception carries its reply text unchanged.
			new MenuCategoryService(context).getMenuCategoryData_sync(77, "s003");
			fail("no error for an unknown category");
		} catch (ApplicationException e) {
			assertEquals("Menu category not found", e.getMessage());
		}
		// The failed call must not change the selection made before it.
		assertEquals(1, RestoAppCache.getAppState(context).getSelectedRestoId());
	}
}
