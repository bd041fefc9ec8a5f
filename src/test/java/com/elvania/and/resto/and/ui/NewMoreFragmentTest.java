/*
 * Exercises the More tab of the menu home, whose rows are found and clicked by their visible text
 * through HomeScreens. The tests check that opening the notifications inbox clears the tab's
 * badge. They check that Call, Direction and Restaurant Hours start the dial, map and hours
 * screens. They also check that the sharing popup grants its coupon on the server just once for
 * the customer, as counted by shareCouponGrants.
 */
package com.elvania.and.resto.and.ui;

import static com.elvania.and.resto.and.ui.HomeScreens.click;
import static com.elvania.and.resto.and.ui.HomeScreens.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Map;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.test.AppTest;
import com.elvania.and.resto.vo.CouponData;
import com.imenu4u.us.sd.spiceclub.R;

/** The More tab: the notifications inbox, the restaurant info and sharing on Facebook (which gives the sharing coupon, once), on a screen tall enough for all its rows. */
@Config(qualifiers = "h1200dp")
public class NewMoreFragmentTest extends AppTest {

	@Test
	public void theNotificationsInboxShowsTheRestaurantsBannersAndClearsTheBadge() {
		MenuListActivity home = startMenuHome();
		AHBottomNavigation tabs = home.findViewById(R.id.bottom_navigation);
		// More's badge reads 2 before the inbox is opened.
		assertTrue(texts(tabs), texts(tabs).endsWith("More\n2\n"));
		tabs.getViewAtPosition(3).performClick();
		settle();
		click(home, "Notifications");
		Activity inbox = follow(home);
		assertTrue(inbox instanceof NewNotificationActivity);
		String screen = texts(inbox);
		assertTrue(screen, screen.contains("Welcome to Spice Garden") && screen.contains("Weekend special"));

		// Read: the next time the home screen shows, the More tab has no count.
		inbox.finish();
		home.finish();
		// A fresh home activity reads the badge again; a text ending in "More\n" means no count
		// follows the tab name.
		tabs = launch(MenuListActivity.class, null).findViewById(R.id.bottom_navigation);
		assertTrue(texts(tabs), texts(tabs).endsWith("More\n"));
	}

	@Test
	public void theRestaurantIsCalledFoundOnTheMapAndItsHoursAreShown() {
		// Dial and geo handlers are registered so that both intents resolve.
		HomeScreens.installAppFor(context, Intent.ACTION_DIAL, "tel");
		HomeScreens.installAppFor(context, Intent.ACTION_VIEW, "geo");
		MenuListActivity home = startMenuHome();
		showMore(home);

		click(home, "Call");
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:6195550100", call.getDataString());

		click(home, "Direction");
		Intent map = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// The geo URI queries the restaurant's address, with its zip code after a comma.
		assertEquals("geo:0,0?q=120 Harbor Drive San Diego,92101", map.getData().toString());

		click(home, "Restaurant Hours");
		Activity hours = follow(home);
		assertTrue(hours instanceof RestoCalenderActivity);
		assertEquals(7, ((ListView) hours.findViewById(R.id.listViewRestaurantHrs)).getAdapter().getCount());
		String screen = texts(hours);
		assertTrue(screen, screen.startsWith("Restaurant Hours\nSpice Garden\n"));
		assertTrue(screen, screen.contains("Dine In:\n    12:00 AM to 11:59 PM - All day\n"));
	}

	/**
	 * Position 3 is More in the four-tab layout shown when no order is in progress.
	 */
	private void showMore(MenuListActivity home) {
		((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).getViewAtPosition(3).performClick();
		settle();
	}

	private int shareCouponGrants() {
		int n = 0;
		for (Map<String, String> g : server.rows("couponGrant")) {
			// Adds 1 for each grant row with couponId "6" and personId "1", so a duplicate grant
			// would count as 2.
			n += "6".equals(g.get("couponId")) && "1".equals(g.get("personId")) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void sharingOnFacebookGivesTheSharingCouponOnce() throws Exception {
		MenuListActivity home = startMenuHome();
		loginSeededCustomer();
		showMore(home);
		click(home, "Like Us Facebook");
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.VISIBLE, popup.findViewById(R.id.likeView).getVisibility());
		popup.findViewById(R.id.btnShareFacebookButton).performClick();
		settle();
		// Exactly one grant exists after sharing, and the home switches to tab 2, where the new
		// coupon is listed.
		assertEquals(1, shareCouponGrants());
		assertEquals(2, ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).getCurrentItem());
		boolean offered = false;
		// The SHARE3 code must be among the coupons the service lists for the customer.
		for (CouponData c : new CouponService(context).getCouponList_sync(null)) {
			offered |= c.getCouponCode().equals("SHARE3");
		}
		assertTrue(offered);

		showMore(home);
		click(home, "Like Us Facebook");
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnShareFacebookButton).performClick();
		settle();
		// A second share shows the already-granted toast and adds no grant row.
		assertEquals("You already got the coupon for sharing", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shareCouponGrants());
	}
}
