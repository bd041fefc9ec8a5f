package com.elvania.and.resto.and.ui;

import static com.elvania.and.resto.and.ui.HomeScreens.click;
import static com.elvania.and.resto.and.ui.HomeScreens.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.elvania.and.resto.test.AppTest;
import com.imenu4u.us.sd.spiceclub.R;

/** The More tab: job 34 (notifications inbox) and job 35 (restaurant info), on a screen tall enough for all its rows. */
@Config(qualifiers = "h1200dp")
public class NewMoreFragmentTest extends AppTest {

	@Test
	public void theNotificationsInboxShowsTheRestaurantsBannersAndClearsTheBadge() {
		MenuListActivity home = startMenuHome();
		AHBottomNavigation tabs = home.findViewById(R.id.bottom_navigation);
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
		tabs = launch(MenuListActivity.class, null).findViewById(R.id.bottom_navigation);
		assertTrue(texts(tabs), texts(tabs).endsWith("More\n"));
	}

	@Test
	public void theRestaurantIsCalledFoundOnTheMapAndItsHoursAreShown() {
		HomeScreens.installAppFor(context, Intent.ACTION_DIAL, "tel");
		HomeScreens.installAppFor(context, Intent.ACTION_VIEW, "geo");
		MenuListActivity home = startMenuHome();
		AHBottomNavigation tabs = home.findViewById(R.id.bottom_navigation);
		tabs.getViewAtPosition(3).performClick();
		settle();

		click(home, "Call");
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:6195550100", call.getDataString());

		click(home, "Direction");
		Intent map = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertEquals("geo:0,0?q=120 Harbor Drive San Diego,92101", map.getData().toString());

		click(home, "Restaurant Hours");
		Activity hours = follow(home);
		assertTrue(hours instanceof RestoCalenderActivity);
		assertEquals(7, ((ListView) hours.findViewById(R.id.listViewRestaurantHrs)).getAdapter().getCount());
		String screen = texts(hours);
		assertTrue(screen, screen.startsWith("Restaurant Hours\nSpice Garden\n"));
		assertTrue(screen, screen.contains("Dine In:\n    12:00 AM to 11:59 PM - All day\n"));
	}
}
