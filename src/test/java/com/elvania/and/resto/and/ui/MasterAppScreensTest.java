/*
 * Opens the master-app screens, and the screens no path in this build reaches, each from the
 * intent or service call its caller would use, then checks the views and data they show. Most
 * tests first start the menu home and may log in the seeded customer. Some also store a restaurant
 * record the way the master list would, and the screens then read from that record, the local
 * database or the test server. Helpers read texts from view trees, rebuild list rows through their
 * adapters, find a fragment's view and take the next started intent.
 */
package com.elvania.and.resto.and.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.service.CreditService;
import com.elvania.and.resto.service.LoyaltyPointService;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.test.AppTest;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.RestaurantDeploymentData;
import com.imenu4u.us.sd.spiceclub.R;

/**
 * The master-app screens and the screens nothing opens in this single-restaurant build: each opens
 * from the intent its caller builds and shows its views and data. The master list (a1047/s2001,
 * s2026) comes from the stand-in, as resto.server.url points there.
 */
public class MasterAppScreensTest extends AppTest {

	/** Stores the stand-in's restaurant as the master list a1047/s2001 would have stored it. */
	private void storeDeployment() {
		// Builds the one local restaurant record that the search, coupon and credit screens read.
		// It holds deployment id 1, which the search result must carry, the app's selected
		// restaurant id and the server's base URL. Its name, location, cuisines and credit feature
		// are copied from the server's restaurant, so the screens show the backend's data.
		RestaurantDeploymentData d = new RestaurantDeploymentData();
		d.setOrgnizationId(2);
		d.setFacilityId(84);
		d.setDeploymentId(1);
		d.setRestaurantId(RestoAppCache.getAppState(context).getSelectedRestoId());
		d.setBusinessTag(server.restaurantField("restoName"));
		d.setServerUrl(server.baseUrl());
		d.setRestUserId(1);
		d.setCity(server.restaurantField("address1"));
		d.setZipcode(server.restaurantField("zipCode"));
		d.setLat(Double.parseDouble(server.restaurantField("latitude")));
		d.setLng(Double.parseDouble(server.restaurantField("longitude")));
		d.setCuisines(server.restaurantField("cuisines"));
		d.setDinIn("Y");
		d.setCarryOut("Y");
		d.setDelivery("Y");
		d.setRestOpenStatus("Y");
		d.setCreditFeature(server.restaurantField("featureCredit"));
		d.setLastVisitedTime(1);
		DatabaseManager.getInstance(context).getRestDeploymentDBHandler().createRecord(d);
	}

	/**
	 * Collects texts depth-first into out and returns it. Unlike HomeScreens.texts, visibility is
	 * checked only on each TextView and not on its parents, so visible texts inside hidden groups
	 * are kept, and empty texts are added too.
	 */
	private static List<String> texts(View v, List<String> out) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}

	private static String rowText(ListView list, int pos) {
		// Asks the adapter for a fresh row view, with no recycled view, so rows that are not laid
		// out can be read too. The result is the list's bracketed, comma-joined toString, which
		// callers only search with contains.
		Adapter a = list.getAdapter();
		return texts(a.getView(pos, null, list), new ArrayList<String>()).toString();
	}

	/** The view of the restaurant-selection page (or dialog) fragment of the given class. */
	private static View page(RestaurantSelectionActivity a, Class<? extends Fragment> cls) {
		// Returns the view of the first attached fragment of that class; that view is null if the
		// fragment has none yet, and a missing fragment fails the test.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError(cls.getSimpleName() + " not shown");
	}

	private static List<String> dialogTexts() {
		// Reads the latest dialog of any kind, so it must be called right after the step that
		// opens the dialog under test.
		return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<String>());
	}

	private Intent started(Activity from) {
		// getNextStartedActivity takes the intent off the shadow's queue, so a later call sees the
		// following intent or null.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}

	@Test
	public void restaurantSelectionListsTheBackendsRestaurantsInItsTabs() throws Exception {
		startMenuHome();
		loginSeededCustomer();
		// Placing an order on the backend puts the restaurant in its last-visited list, which the
		// Last Visited page is checked against below.
		OrderHistoryTest.placeOrder(context, 101, 1);   // the backend lists the restaurant as last visited
		// No restaurant is stored locally yet, so the selection screen has to get its list from
		// the server.
		assertFalse(new RestaurantDeploymentService(context).isMasterAppRestAvailable());
		RestaurantSelectionActivity a = launch(RestaurantSelectionActivity.class, new Intent(context, RestaurantSelectionActivity.class));
		TabLayout tabs = a.findViewById(R.id.tabs);
		assertEquals(4, tabs.getTabCount());
		assertEquals("Map", tabs.getTabAt(3).getText());
		ListView drawer = a.findViewById(R.id.left_drawer);
		// The drawer ends with the logout entry because a customer is logged in.
		assertTrue(rowText(drawer, drawer.getCount() - 1).contains(a.getString(R.string.lblLogout)));

		ListView nearby = page(a, NearbyRestListFragment.class).findViewById(R.id.listViewRestoList);
		assertEquals(1, nearby.getCount());
		assertTrue(rowText(nearby, 0).contains("Spice Garden"));
		ListView favourites = page(a, FavoriteRestListFragment.class).findViewById(R.id.listViewRestoList);
		// Favourites start empty; ticking the checkbox on a row view the adapter builds must make
		// that page list one restaurant once settled.
		assertEquals(0, favourites.getCount());
		((CheckBox) nearby.getAdapter().getView(0, null, nearby).findViewById(R.id.checkBoxMarFavRest)).performClick();
		settle();
		assertEquals(1, favourites.getCount());
		assertEquals(1, ((ListView) page(a, LastVisitedRestListFragment.class).findViewById(R.id.listViewRestoList)).getCount());

		((ViewPager) a.findViewById(R.id.container)).setCurrentItem(3);
		// Page 3 of the pager is the map tab, and its list is checked once that page is selected.
		settle();
		assertEquals(1, ((ListView) page(a, MapRestListFragment.class).findViewById(R.id.listViewRestoList)).getCount());
		// Deployment 99 matches no listed restaurant, so onShowMap must leave the popup hidden.
		RestaurantDeploymentData notOnTheMap = new RestaurantDeploymentData();
		notOnTheMap.setDeploymentId(99);
		a.onShowMap(notOnTheMap);
		settle();
		assertNotEquals("no restaurant's popup for one the map doesn't list", View.VISIBLE,
				page(a, MapRestListFragment.class).findViewById(R.id.layout_popup).getVisibility());

		// A second launch must still list one favourite, so the mark outlives the first activity.
		RestaurantSelectionActivity again = launch(RestaurantSelectionActivity.class, new Intent(context, RestaurantSelectionActivity.class));
		assertEquals("the favourite is kept", 1,
				((ListView) page(again, FavoriteRestListFragment.class).findViewById(R.id.listViewRestoList)).getCount());
	}

	/** LocationDialogFragment, as the selection opens it at launch. */
	@Test
	public void restaurantSelectionAtLaunchAsksForTheLocation() {
		// The fromLaunch extra makes the screen add the location dialog under the tag "Set
		// Location", which is how it is looked up.
		RestaurantSelectionActivity a = launch(RestaurantSelectionActivity.class,
				new Intent(context, RestaurantSelectionActivity.class).putExtra("fromLaunch", true));
		LocationDialogFragment location = (LocationDialogFragment) a.getSupportFragmentManager().findFragmentByTag("Set Location");
		assertNotNull(location);
		assertTrue(location.getDialog().isShowing());
		assertNotNull(location.getView().findViewById(R.id.editTxtLocation));
		assertNotNull(location.getView().findViewById(R.id.btnSetGPSLoc));
	}

	@Test
	public void searchRestaurantFindsAStoredRestaurantAndSelectingItOpensItsMenu() {
		startMenuHome();
		storeDeployment();
		// Launched with no intent, the selection lists the record stored just before.
		RestaurantSelectionActivity selection = launch(RestaurantSelectionActivity.class, null);
		shadowOf(selection).clickMenuItem(R.id.action_search_rest);
		ShadowActivity.IntentForResult forResult = shadowOf(selection).getNextStartedActivityForResult();
		// The search is started for a result; its intent is handed back to receiveResult below, so
		// the reply matches this request.
		assertEquals(212, forResult.requestCode);
		SearchRestaurantActivity a = launch(SearchRestaurantActivity.class, forResult.intent);
		Toolbar toolbar = a.findViewById(R.id.toolbar);
		SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
		// Each query is submitted and settled before the list is read. "Spice" keeps the one
		// stored restaurant, and "Sushi" empties the list and shows the no-result text.
		search.setQuery("Spice", true);
		settle();
		ListView list = a.findViewById(R.id.listViewRestoList);
		assertEquals(1, list.getCount());
		search.setQuery("Sushi", true);
		settle();
		assertEquals(a.getString(R.string.msgNoResultFound), ((TextView) a.findViewById(R.id.txtItemNA)).getText().toString());
		// The row clicked after this query has to be the stored restaurant, as the result must
		// carry deployment id 1.
		search.setQuery("921", true);
		settle();
		shadowOf(list).performItemClick(0);
		settle();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("deploymentId", 0));

		// Delivering the search result to the selection must make it open the menu screen.
		shadowOf(selection).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(a).getResultIntent());
		settle();
		assertEquals(MenuListActivity.class.getName(), started(selection).getComponent().getClassName());
	}

	@Test
	public void masterAppLoginLogsInAndReturnsToRestaurantSelection() {
		startMenuHome();
		// With this extra set, a successful login must go on to start the restaurant selection.
		MasterAppUserLoginActivity a = launch(MasterAppUserLoginActivity.class,
				new Intent(context, MasterAppUserLoginActivity.class).putExtra("isFromRestaurantSelection", true));
		assertNotNull(a.findViewById(R.id.sign_in_button));
		((TextView) a.findViewById(R.id.editTxtLoginId)).setText("6195550123");
		((TextView) a.findViewById(R.id.editTxtPwd)).setText("demo123");
		// The handler is called directly with a null view, so the test relies on it not reading
		// its argument.
		a.onClickOfLoginButton(null);
		settle();
		assertEquals(1, AndroidAppUtil.getUserLogInStatus(context));
		assertEquals(RestaurantSelectionActivity.class.getName(), started(a).getComponent().getClassName());
	}

	@Test
	public void coupons4MasterAppListsTheCurrentCoupons() {
		Activity home = startMenuHome();
		storeDeployment();
		// The coupon screen is reached through the service, as the app opens it, and follow(home)
		// gives the activity it started.
		new CouponService(home).navigate2Coupons4MasterApp(false);
		Coupons4MasterAppActivity a = (Coupons4MasterAppActivity) follow(home);
		ListView list = a.findViewById(R.id.listViewCoupons4AllRest);
		assertEquals(3, list.getCount());
		// The three rows are joined because only their contents are checked, not their order.
		String rows = rowText(list, 0) + rowText(list, 1) + rowText(list, 2);
		assertTrue(rows, rows.contains("10% off your order") && rows.contains("Free delivery") && rows.contains("Applicable for Spice Garden"));
		// The no-data layout must stay hidden while coupons are listed.
		assertEquals(View.GONE, a.findViewById(R.id.layoutDataNA).getVisibility());
		shadowOf(list).performItemClick(0);
		settle();
		// Clicking a coupon must ask whether to place an order at its restaurant with that coupon.
		assertTrue(dialogTexts().contains("Do you want to place order in Spice Garden with this coupon?"));
	}

	@Test
	public void credits4MasterAppShowsTheCustomersCreditAndTheCreditRestaurants() throws Exception {
		Activity home = startMenuHome();
		loginSeededCustomer();
		storeDeployment();
		new CreditService(home).navigate2Credits4MasterApp(false);
		Credits4MasterAppActivity a = (Credits4MasterAppActivity) follow(home);
		ExpandableListView list = a.findViewById(R.id.listViewCredit4AllRest);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		// The group view is built by the adapter with no recycled view, as rowText does for list
		// rows.
		String group = texts(list.getExpandableListAdapter().getGroupView(0, false, null, list), new ArrayList<String>()).toString();
		// the seeded $5 credit and the $15 gift card attached to the customer
		assertTrue(group, group.contains("Spice Garden") && group.contains("$20.00"));

		// The dialog is shown directly under its tag, and settling lets it create its view before
		// its list is read.
		RestList4CreditsDialogFragment dialog = new RestList4CreditsDialogFragment();
		dialog.show(a.getSupportFragmentManager(), "Credit Supported Restaurant");
		settle();
		ListView rests = dialog.getView().findViewById(R.id.listviewCreditRestList);
		assertEquals(1, rests.getCount());
		shadowOf(rests).performItemClick(0);
		settle();
		// Picking a listed restaurant must ask whether to select it.
		assertTrue(dialogTexts().toString(), dialogTexts().contains("Do you want to select Spice Garden"));
	}

	@Test
	public void loyaltyPoint4MasterAppShowsThePointsPerRestaurant() throws Exception {
		Activity home = startMenuHome();
		loginSeededCustomer();
		// No order is placed here, so the single row shows only the seeded 120 points.
		new LoyaltyPointService(home).navigate2LP4MAsterApp(false);
		LoyaltyPoint4MasterAppActivity a = (LoyaltyPoint4MasterAppActivity) follow(home);
		ListView list = a.findViewById(R.id.listViewLP4AllRest);
		assertEquals(1, list.getCount());
		assertTrue(rowText(list, 0), rowText(list, 0).contains("120"));
	}

	@Test
	public void receiptListsClosedOrdersAndOpensTheirPageInTheWebView() {
		startMenuHome();
		// The order is written straight to the local database with order id 501 and display id
		// 1501, so the assertions can tell the two apart. Rows and titles show the display id,
		// while the tracking URL carries the order id.
		OrderData order = new OrderData();
		order.setRestaurantId(RestoAppCache.getAppState(context).getSelectedRestoId());
		order.setOrderId(501);
		order.setDisplayOrderId(1501);
		order.setOrderStatus("OD");
		order.setOrderType("T");
		order.setOrderDate(1);
		order.setExpDelivery(1);
		DatabaseManager.getInstance(context).getOrderDBHandler().createOrderRecord(order);
		ReceiptActivity a = launch(ReceiptActivity.class, null);
		ListView list = a.findViewById(R.id.listViewMyOrders);
		assertEquals(1, list.getCount());
		assertTrue(rowText(list, 0).contains("OrderId: 1501"));
		shadowOf(list).performItemClick(0);
		// Clicking the row starts the web view with the order's title, and that intent is then
		// launched as it is.
		Intent web = started(a);
		assertEquals("Order 1501", web.getStringExtra("title"));

		WebViewActivity w = launch(WebViewActivity.class, web);
		assertEquals("Order 1501", ((Toolbar) w.findViewById(R.id.toolbar)).getTitle().toString());
		String url = shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadedUrl();
		// The loaded page must be on the server's base URL and must ask for the tracking page of
		// order 501, not 1501.
		assertTrue(url, url.startsWith(server.baseUrl()) && url.endsWith("_page=trackOrder&orderId=501"));
	}

	@Test
	public void buffetShowsTheRestaurantsBuffetTextAndImages() {
		// The buffet fields are set on the server before the home starts, so the restaurant synced
		// at start carries them.
		server.setRestaurantField("buffetLine1", "Lunch buffet 11:30 to 14:30");
		server.setRestaurantField("buffetImage1", "buffet1.png");
		startMenuHome();
		BuffetActivity a = launch(BuffetActivity.class, null);
		assertEquals("Lunch buffet 11:30 to 14:30", ((TextView) a.findViewById(R.id.txtViewBuffetLine1)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.layoutBuffetImages).getVisibility());
		ImageView image = a.findViewById(R.id.imgViewBuffet1);
		assertEquals(View.VISIBLE, image.getVisibility());
		// The first image must get a drawable, loaded from the file named in buffetImage1.
		assertNotNull(image.getDrawable());
	}
}
