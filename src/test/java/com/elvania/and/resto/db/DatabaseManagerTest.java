/*
 * Checks the app's SQLite schema and how the app picks its current order in progress, using the
 * fresh caches the test base sets up. The first test lists the user tables from sqlite_master. It
 * then creates orders through OrderDBHandler and reloads the app state from RestoAppCache to see
 * which order becomes current, before and after the order is placed. The second test rolls the
 * database back to an older schema version and constructs RestaurantAppDataBase again so that its
 * upgrade path runs.
 */
package com.elvania.and.resto.db;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.handler.OrderDBHandler;
import com.elvania.and.resto.db.handler.RestaurantDBHandler;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.test.AppTest;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.RestaurantData;

/** The app's database: its tables and the order in progress the app state points at. */
public class DatabaseManagerTest extends AppTest {

	@Test
	public void theDatabaseHoldsEveryTableAndTheOrderInProgress() {
		OrderDBHandler orders = DatabaseManager.getInstance(context).getOrderDBHandler();
		TreeSet<String> tables = new TreeSet<>();
		// SQLite or Android create android_metadata and sqlite_sequence themselves, and
		// sqlite_sequence exists once a table uses AUTOINCREMENT, so they are excluded to leave
		// only the app's own tables.
		try (Cursor c = RestaurantAppDataBase.getDatabase().rawQuery(
				"SELECT name FROM sqlite_master WHERE type='table' AND name NOT IN ('android_metadata','sqlite_sequence')", null)) {
			while (c.moveToNext()) {
				tables.add(c.getString(0));
			}
		}
		// Both sides are TreeSets, so the order in which sqlite_master lists tables does not
		// matter, but any added, dropped or renamed table fails the comparison.
		assertEquals(new TreeSet<>(Arrays.asList("APP_STATE_DATA", "APP_LIFECYCLE_DATA", "APP_CONFIG_DATA",
				"RESTAURANT_DATA", "MENUCATEGORY_MASTER", "MENUITEM_MASTER", "PERSON_DATA", "ORDER_MASTER",
				"ORDER_DETAIL_MASTER", "COUPON_MASTER", "ORDER_COMMENT_MASTER", "MENUITEM_OPTION_MASTER",
				"ORDER_DETAIL_OPTION_MASTER", "RESTAURANT_CAL", "DELIVERY_ADDRESS", "CAL_CAT_ASSOCIATION",
				"DELIVERY_ADDRESS_CONFIG", "APP_CONFIG_MAP_DATA", "FEEDBACK_MASTER", "BANNER_MASTER",
				"RESTAURANT_DEPLOYMENT", "RESTAURANT_FAVOURITE")), tables);

		// An order in progress of the selected restaurant is the app state's current order.
		assertEquals(0, RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess());
		// With restaurant 1 selected, the restaurant 2 order created next must not become current,
		// even though it is also OIP.
		new AppService(context).changeSelectedRestaurantId(1);
		OrderData other = new OrderData();
		other.setOrderStatus("OIP");
		other.setRestaurantId(2);
		orders.createOrderRecord(other);
		OrderData order = new OrderData();
		order.setOrderStatus("OIP");
		order.setRestaurantId(1);
		order.setDeliveryType("T");
		order.setTotalAmount(12.5f);
		order.setFrCode("HELPKIDS");
		int appOrderId = orders.createOrderRecord(order);
		// The app state is cached, so it is reinitialized here to make it recompute the current
		// order id from the stored orders.
		RestoAppCache.reinitializeAppState(context);
		assertEquals(appOrderId, RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess());
		// This lookup passes the app order id with -1 in the third slot, while the later lookup
		// passes -1 first and the server order id 77 third, with a final 1.
		OrderData stored = orders.getOrderData(appOrderId, null, -1, false, 0);
		assertEquals("T", stored.getDeliveryType());
		assertEquals(12.5f, stored.getTotalAmount(), 0.001f);
		assertEquals("HELPKIDS", stored.getFrCode());

		// Placed, it is found by its server order id and is no longer in progress.
		orders.updateOrderInfo(77, appOrderId, 1077, 1000L);
		orders.updateOrderStatus(appOrderId, 77, "OP");
		RestoAppCache.reinitializeAppState(context);
		// Once the order has status OP it no longer counts as in progress, so the reloaded state
		// shows 0, the same value it had before any order existed.
		assertEquals(0, RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess());
		stored = orders.getOrderData(-1, null, 77, false, 1);
		assertEquals(appOrderId, stored.getAppOrderId());
		assertEquals("OP", stored.getOrderStatus());
		assertEquals(1077, stored.getDisplayOrderId());
	}

	/** A database from before the restaurant's delivery time existed gains its column on upgrade. */
	@Test
	public void anUpgradedDatabaseStoresTheRestaurantsDeliveryTime() {
		RestaurantDBHandler restaurants = DatabaseManager.getInstance(context).getRestaurantDBHandler();
		SQLiteDatabase old = RestaurantAppDataBase.getDatabase();
		// Dropping the column and setting the version to 128 makes the file look like an older
		// database. ALTER TABLE DROP COLUMN needs SQLite 3.35 or later.
		old.execSQL("ALTER TABLE RESTAURANT_DATA DROP COLUMN ORDER_DELIVERY_TIME");
		old.setVersion(128);
		new RestaurantAppDataBase(context);
		RestaurantData restaurant = new RestaurantData();
		restaurant.setRestoId(7);
		restaurant.setOrderDeliveryTime(45);
		restaurants.createRestaurantRecord(restaurant);
		// Reading back 45 shows that the upgrade re-added ORDER_DELIVERY_TIME and that the handler
		// both writes and reads it.
		assertEquals(45, restaurants.getRestaurantData(7).getOrderDeliveryTime());
	}
}
