/*
 * Exercises the profile's delivery addresses with Geocoder replaced by the Places shadow, so every
 * lookup depends only on its table. openAddresses logs in, opens the profile tab of the menu home
 * and follows its Delivery Address row to the list screen kept in addresses. saveAddress launches
 * the form from the intent the list screen started for result and hands the form's result back,
 * because the test drives each activity by hand. Each test checks the screen, toasts and dialogs,
 * the server's rows and the app's local address list.
 */
package com.elvania.and.resto.and.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.DelAddressService;
import com.elvania.and.resto.vo.DelAddressData;
import com.imenu4u.us.sd.spiceclub.R;

/** Delivery addresses in the profile (add, edit, delete; outside the delivery zone refused). */
@Config(shadows = DeliveryAddressTest.Places.class)
public class DeliveryAddressTest extends AccountScreens {

	/**
	 * The geocoder: a few known street addresses, found by the text before their first comma, and
	 * by a position within 2 km of them.
	 */
	@Implements(Geocoder.class)
	public static class Places {
		/**
		 * Each row is a street line, a latitude and a longitude, parsed as doubles on every
		 * lookup.
		 */
		static final String[][] PLACES = {{"120 Harbor Drive", "32.7157", "-117.1611"},
			{"2 Camino Del Rio", "32.7700", "-117.1500"}, {"1 Grand Ave", "33.1192", "-117.0864"}};

		private static List<Address> found(boolean byName, String name, double lat, double lng) {
			List<Address> found = new ArrayList<>();
			for (String[] p : PLACES) {
				Address a = new Address(Locale.US);
				a.setLatitude(Double.parseDouble(p[1]));
				a.setLongitude(Double.parseDouble(p[2]));
				a.setAddressLine(0, p[0]);
				a.setAddressLine(1, "San Diego, CA");
				float[] metres = new float[1];
				Location.distanceBetween(lat, lng, a.getLatitude(), a.getLongitude(), metres);
				if (byName ? name.startsWith(p[0] + ",") : metres[0] < 2000) {
					found.add(a);
				}
			}
			return found;
		}

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			return found(true, name, 0, 0);
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			return found(false, null, lat, lng);
		}
	}

	/**
	 * The list screen opened by openAddresses; saveAddress, rowMenu and shownAddress act on it.
	 */
	private DeliveryAddressActivity addresses;

	private void openAddresses() throws Exception {
		loginSeededCustomer();
		MenuListActivity home = startMenuHome();
		((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(1);
		settle();
		clickRow((ListView) home.findViewById(R.id.listView_userProfile), "Delivery Address");
		addresses = (DeliveryAddressActivity) follow(home);
	}

	/** Fills the address form the list screen opened last and saves it; returns the form. */
	private AddDeliveryAddressActivity saveAddress(String line1, String city, String pin) {
		// Robolectric records the started activity without launching it, so the form is built here
		// from that same intent.
		IntentForResult started = shadowOf(addresses).getNextStartedActivityForResult();
		AddDeliveryAddressActivity form = launch(AddDeliveryAddressActivity.class, started.intent);
		type(form, R.id.editTxtAddressTitle, "Home");
		type(form, R.id.editTxtAddressLine1, line1);
		type(form, R.id.editTxtAddressCity, city);
		type(form, R.id.editTxtAddressState, "CA");
		type(form, R.id.editTxtAddressPIN, pin);
		type(form, R.id.editTxtPersonContactNo, "619-555-0123");
		click(form, "Save Address");
		// Only a form that finished after saving passes its result code and intent back; a refused
		// form stays open and is returned so the caller can retype fields.
		if (form.isFinishing()) {
			shadowOf(addresses).receiveResult(started.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
			settle();
		}
		return form;
	}

	/** Chooses Edit or Delete in the menu of the first address row. */
	private void rowMenu(String choice) {
		ListView list = (ListView) addresses.findViewById(R.id.listviewAddressList);
		// The first row's overflow opens a popup whose content lists MenuItem entries; each entry
		// whose title equals choice is clicked by its position.
		list.getChildAt(0).findViewById(R.id.overflowMenu).performClick();
		settle();
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (choice.equals(((MenuItem) items.getAdapter().getItem(i)).getTitle().toString())) {
				items.performItemClick(null, i, i);
			}
		}
		settle();
	}

	private String shownAddress(int position) {
		ListView list = (ListView) addresses.findViewById(R.id.listviewAddressList);
		// The row view is built straight from the adapter, so the text follows the adapter's data
		// even for a row the list has not laid out.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.txtAddressDetails)).getText().toString();
	}

	private int restId() {
		// The local address list is queried by this restaurant id.
		return RestoAppCache.getAppState(context).getSelectedRestoId();
	}

	@Test
	public void addEditAndDeleteAnAddress() throws Exception {
		openAddresses();
		click(addresses, "Add New Address");
		saveAddress("500 Market St", "San Diego", "92101");
		assertEquals("Delivery address created successfully", ShadowToast.getTextOfLatestToast());
		// The first server address row must hold the new street and personId 1.
		Map<String, String> saved = server.rows("address").get(0);
		assertEquals("500 Market St", saved.get("line1"));
		assertEquals("1", saved.get("personId"));
		assertEquals("500 Market St\nSan Diego,CA,92101", shownAddress(0));

		rowMenu("Edit");
		// Editing reuses saveAddress, as the list screen started the form for result again; the
		// same server row now holds the new street, and its stored distance must be 6000 m within
		// 300.
		saveAddress("2 Camino Del Rio", "San Diego", "92108");
		assertEquals("Delivery address updated successfully", ShadowToast.getTextOfLatestToast());
		saved = server.rows("address").get(0);
		assertEquals("2 Camino Del Rio", saved.get("line1"));
		assertEquals(6000, Double.parseDouble(saved.get("distance")), 300);
		assertEquals("2 Camino Del Rio\nSan Diego,CA,92108", shownAddress(0));

		rowMenu("Delete");
		assertEquals("Do you want to delete this address?", dialogText());
		// Deleting marks the server row with deleted = Y rather than removing it, and empties the
		// local list.
		answerDialog(R.id.btnPositive);
		assertEquals("Delivery address deleted successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("Y", server.rows("address").get(0).get("deleted"));
		assertTrue(new DelAddressService(context).getDelAddressList_app(restId()).isEmpty());
	}

	@Test
	public void pickTheAddressOnTheMap() throws Exception {
		// A last known GPS fix at 32.7705, -117.1495 lies about 70 m from the Camino Del Rio entry
		// and more than 2 km from the others, so the reverse lookup returns that one address.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(32.7705);
		here.setLongitude(-117.1495);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		openAddresses();
		click(addresses, "Add New Address");
		AddDeliveryAddressActivity form = launch(AddDeliveryAddressActivity.class, shadowOf(addresses).getNextStartedActivityForResult().intent);
		click(form, "Pick address from map");
		IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
		PickAddressFrmMapActivity pick = launch(PickAddressFrmMapActivity.class, started.intent);
		View map = pick.getFragmentManager().findFragmentById(R.id.map).getView();
		// A down and an up at the map's centre form the tap that picks a location; the picker's
		// result is then handed back to the form by hand.
		float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		settle();
		click(pick, "Pick This Location");
		shadowOf(form).receiveResult(started.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		settle();
		// The form's first line is expected to hold both lines of the matched Address.
		assertEquals("2 Camino Del Rio, San Diego, CA", text(form, R.id.editTxtAddressLine1));
	}

	@Test
	public void addressesOutsideTheZoneOrNotFoundAreRefusedAndReported() throws Exception {
		openAddresses();
		click(addresses, "Add New Address");
		// The PIN is left empty, so saving fails with the required-field toast, and the form stays
		// open for the next attempts.
		AddDeliveryAddressActivity form = saveAddress("1 Grand Ave", "Escondido", "");
		assertEquals(context.getString(R.string.requiredFieldValidationString), ShadowToast.getTextOfLatestToast());

		// With a PIN, the Grand Ave address, which is in the Places table, is refused as outside
		// the delivery zone; the refusal is reported to the server as a tracker row with purpose
		// DN and the zip code in its comments.
		type(form, R.id.editTxtAddressPIN, "92025");
		click(form, "Save Address");
		assertEquals("We don't provide delivery for this address.Sorry for inconvenience!!", dialogText());
		Map<String, String> report = server.rows("tracker").get(0);
		assertEquals("DN", report.get("purposeCode"));
		assertTrue(report.get("comments").contains("Zipcode- 92025"));

		// A street missing from the Places table gives an empty lookup and the not-located dialog;
		// this failure is reported too, making 2 tracker rows, while no address reaches the server
		// or the local list.
		type(form, R.id.editTxtAddressLine1, "9 Nowhere Rd");
		click(form, "Save Address");
		assertEquals("Address could not be located.Please make sure to enter correct address.", dialogText());
		assertEquals(2, server.rows("tracker").size());
		assertTrue(server.rows("address").isEmpty());
		assertFalse(form.isFinishing());
		ArrayList<DelAddressData> local = new DelAddressService(context).getDelAddressList_app(restId());
		assertTrue(local.isEmpty());
	}
}
