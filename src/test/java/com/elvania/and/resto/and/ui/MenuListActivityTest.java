/*
 * Drives the menu home activity against the test server. It covers browsing the menu through the
 * category drawer, filtering it by search, the catering choice, downloading a menu the database
 * lacks, the bottom tabs, and the update dialogs that follow the restaurant's app version fields.
 * Two private helpers turn the expandable menu list and the drawer into plain strings for the
 * assertions. Server fields are changed before a start, so the sync at start picks them up.
 */
package com.elvania.and.resto.and.ui;

import static com.elvania.and.resto.and.ui.HomeScreens.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.MenuItemService;
import com.elvania.and.resto.service.RestaurantService;
import com.elvania.and.resto.service.OrderDetailService;
import com.elvania.and.resto.test.AppTest;
import com.elvania.and.resto.vo.MenuCategoryData;
import com.elvania.and.resto.vo.MenuItemData;
import com.elvania.and.resto.vo.OrderDetailOptionData;
import com.imenu4u.us.sd.spiceclub.R;

import resto.standin.StandInServer;

/** The menu home: its tabs, browsing and searching the menu, and the app update dialogs. */
public class MenuListActivityTest extends AppTest {

	@Test
	public void theMenuIsBrowsedByCategorySearchedAndCateringOrdersGoToTheRestaurantsSite() {
		server.setRestaurantField("cateringSupport", "OF");
		server.setRestaurantField("urlOfflineSupport", "https://catering.example/spice-garden");
		// An https view handler is registered so that the catering page's intent can resolve on
		// the Robolectric package manager.
		HomeScreens.installAppFor(context, Intent.ACTION_VIEW, "https");
		MenuListActivity home = startMenuHome();
		// At start Pizza is collapsed, so its items are missing from the shown menu.
		assertFalse(menu(home).contains("Margherita"));

		// The category drawer: All, then the menu's categories (not the closing deals); Pizza opens its items.
		ListView drawer = home.findViewById(R.id.left_drawer);
		assertEquals("Starters Main Course Pizza Beverages Lunch Specials", categories(drawer));
		// Position 0 is the All entry, so position 3 is Pizza, the third category, and position 5
		// is Lunch Specials.
		drawer.performItemClick(null, 3, 3);
		settle();
		assertTrue(menu(home).contains("Pizza\nMargherita\nTandoori Chicken Pizza\n"));
		drawer.performItemClick(null, 5, 5);
		settle();
		// The category shows its description and serving hours before its item.
		assertTrue(texts(home).contains("Lunch Specials\nServed all day\n12:00 AM to 11:59 PM-Mon,Tue,Wed,Thur,Fri,Sat,Sun\nThali of the Day\n"));

		// The search filters the items by name, across categories.
		MenuItem search = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
		assertTrue(search.isVisible());
		// The search is expanded and its query is set without submitting it, so the list has to
		// refilter on the text alone.
		search.expandActionView();
		((SearchView) search.getActionView()).setQuery("chicken", false);
		settle();
		String screen = menu(home);
		for (String shown : new String[] { "Chicken Wings", "Butter Chicken", "Tandoori Chicken Pizza" }) {
			assertTrue(screen, screen.contains(shown));
		}
		// A category with no matching item drops out, as Beverages shows, and so do non-matching
		// items.
		assertFalse(screen, screen.contains("Vegetable Samosa") || screen.contains("Beverages"));
		search.collapseActionView();
		settle();
		assertTrue(menu(home).contains("Vegetable Samosa"));

		// Catering is ordered offline ("OF"): confirmed, it opens the restaurant's page and the
		// drawer goes back to the normal menu.
		RadioGroup menuType = home.findViewById(R.id.radioGroupMenuType);
		// Child 1 of the radio group is the catering choice.
		menuType.getChildAt(1).performClick();
		settle();
		assertTrue(texts(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView())
				.contains(context.getString(R.string.msgCateringOrderConfirmation)));
		ShadowAlertDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
		settle();
		Intent browser = shadowOf(home).getNextStartedActivity();
		assertEquals("https://catering.example/spice-garden", browser.getDataString());
		// Once the page has opened, the normal menu choice must be checked again.
		assertTrue(((RadioButton) home.findViewById(R.id.radioBtnNormalMenu)).isChecked());
	}

	@Test
	public void aMenuMissingFromTheDatabaseIsDownloadedAndAFailedDownloadCanBeRetried() throws Exception {
		// Its result is dropped; the call is made only for its effect on the cached app state
		// before a restaurant is chosen.
		RestoAppCache.getAppState(context);
		new AppService(context).changeSelectedRestaurantId(new RestaurantService(context).getRestaurantList_appSync().get(0).getRestoId());
		// The port is kept so that the server restarted below listens where the app already
		// points.
		int port = server.port();
		server.stop();
		MenuListActivity home = launch(MenuListActivity.class, null);
		assertEquals("Error while connecting with server.Try again!!",
				((TextView) home.findViewById(R.id.txtError)).getText().toString());
		// While the list is hidden, menu returns an empty string.
		assertEquals("", menu(home));
		ListView drawer = home.findViewById(R.id.left_drawer);
		assertEquals(0, drawer.getCount());

		server = StandInServer.start(port);
		// The refresh control retries the download. Afterwards the empty view hides, and both the
		// list and the drawer fill.
		home.findViewById(R.id.imgViewReferesh).performClick();
		settle();
		assertEquals(View.GONE, home.findViewById(R.id.emptyView).getVisibility());
		assertTrue(menu(home).startsWith("Starters\nVegetable Samosa\nChicken Wings\nPaneer Tikka\nMain Course\n"));
		assertEquals("Starters Main Course Pizza Beverages Lunch Specials", categories(drawer));
	}

	@Test
	public void eachTabShowsItsScreenAndAnOrderInProgressAddsTheCartTab() {
		MenuListActivity home = startMenuHome();
		AHBottomNavigation tabs = home.findViewById(R.id.bottom_navigation);
		assertEquals(4, tabs.getItemsCount());
		// Each pair holds a tab position and the fragment it must show; tab 0 comes last so the
		// loop ends back on the menu.
		Object[][] expected = { { 1, UserProfileFragment.class }, { 2, OfferFragment.class },
				{ 3, NewMoreFragment.class }, { 0, MenuListFragment.class } };
		for (Object[] tab : expected) {
			tabs.getViewAtPosition((Integer) tab[0]).performClick();
			settle();
			assertEquals(tab[1], shownFragment(home).getClass());
		}

		// An order in progress: the Cart tab (with the count of its items) comes before More.
		MenuItemData samosa = new MenuItemService(context).getMenuItemData_app(101, null);
		// One order detail row for item 101 puts an order in progress, and the next launch must
		// detect it.
		new OrderDetailService(context).createOrderDetailRecord(samosa, new ArrayList<>(Arrays.asList(2)),
				new ArrayList<>(Arrays.asList(4.99f)), new ArrayList<>(Arrays.asList("")), "N",
				new ArrayList<HashMap<Integer, ArrayList<OrderDetailOptionData>>>(Arrays.asList((HashMap<Integer, ArrayList<OrderDetailOptionData>>) null)),
				new ArrayList<>(Arrays.asList("")), "N", false);
		home = launch(MenuListActivity.class, null);
		tabs = home.findViewById(R.id.bottom_navigation);
		assertEquals(5, tabs.getItemsCount());
		// Cart's badge counts its 1 item, and More keeps its own badge of 2 after it.
		assertTrue(texts(tabs), texts(tabs).contains("Offers\nCart\n1\nMore\n2\n"));
		// With five tabs, position 3 is Cart, which starts the review screen rather than showing a
		// fragment, and position 4 is More.
		tabs.getViewAtPosition(3).performClick();
		settle();
		assertEquals(ReviewOrderActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		tabs.getViewAtPosition(4).performClick();
		settle();
		assertEquals(NewMoreFragment.class, shownFragment(home).getClass());
	}

	@Test
	public void theRestaurantsAppVersionsBringTheOptionalAndTheForcedUpdateDialogs() {
		// Handlers for both schemes let the store intents of the optional and the forced dialog
		// resolve.
		HomeScreens.installAppFor(context, Intent.ACTION_VIEW, "market");
		HomeScreens.installAppFor(context, Intent.ACTION_VIEW, "https");
		server.setRestaurantField("currentAppVersion", "2");
		MenuListActivity home = startMenuHome();
		AlertDialog optional = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(optional.isShowing());
		((CheckBox) optional.findViewById(R.id.checkboxDoNotAsk)).setChecked(true);
		// With do-not-ask ticked, pressing No must keep this version from being offered again.
		optional.findViewById(R.id.btnNo).performClick();
		settle();
		assertFalse(optional.isShowing());

		// Not asked again for that version, but for the next one; Yes opens the store's page.
		home.finish();
		// Resetting the dialog shadow lets the null check below see only dialogs from the new
		// start.
		ShadowAlertDialog.reset();
		home = startMenuHome();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The version is raised after that start, so it takes effect only on the next one.
		server.setRestaurantField("currentAppVersion", "3");
		home.finish();
		home = startMenuHome();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnYes).performClick();
		settle();
		assertEquals("https://play.example/store/apps/spice-garden", shadowOf(home).getNextStartedActivity().getDataString());

		// The restaurant forces an upgrade: the next start syncs it and the app can only go to the store.
		server.setRestaurantField("forceUpgradeAndroidVersion", "2");
		home.finish();
		home = startMenuHome();
		// The forced dialog cannot be cancelled. Its positive button opens the store page by the
		// market scheme for this package and finishes the home.
		AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(forced.isShowing());
		assertEquals("Latest update for the App is available and you need to upgrade your app to proceed further.",
				shadowOf(forced).getMessage().toString());
		assertFalse(shadowOf(forced).isCancelable());
		forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("market://details?id=" + context.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
		assertTrue(home.isFinishing());
	}

	/** The menu list as shown: each category, and the items of the open ones. */
	private static String menu(MenuListActivity home) {
		ExpandableListView list = home.findViewById(R.id.listViewMenuItem);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		StringBuilder sb = new StringBuilder();
		// The visibility check in the loop condition yields an empty string while the list is
		// hidden. Items are listed only under expanded groups.
		for (int g = 0; list.getVisibility() == View.VISIBLE && g < adapter.getGroupCount(); g++) {
			sb.append(((MenuCategoryData) adapter.getGroup(g)).getShortDesc()).append('\n');
			for (int c = 0; list.isGroupExpanded(g) && c < adapter.getChildrenCount(g); c++) {
				sb.append(((MenuItemData) adapter.getChild(g, c)).getShortDesc()).append('\n');
			}
		}
		return sb.toString();
	}

	/** The categories the drawer lists after its "All" entry. */
	private static String categories(ListView drawer) {
		StringBuilder sb = new StringBuilder();
		// Starts at 1 to skip the All entry, and joins the names with single spaces.
		for (int i = 1; i < drawer.getCount(); i++) {
			sb.append(i > 1 ? " " : "").append(((MenuCategoryData) drawer.getItemAtPosition(i)).getShortDesc());
		}
		return sb.toString();
	}

	private static Fragment shownFragment(MenuListActivity home) {
		// The fragment in fragmentContainer is the one the selected tab shows.
		return home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
	}
}
