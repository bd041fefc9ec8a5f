/*
 * Tests the delivery address step of checkout, from the cart's place-order button to the next
 * screen. Addresses are geocoded by GeocoderByName, and the base CheckoutFlow supplies the cart,
 * the place-order step, form entry and dialog answers. Each test checks the app's messages and
 * also what reached the server: tracker rows for addresses that can't be served and address rows
 * for the ones saved. Because Robolectric does not hand an activity's result back on its own, the
 * tests pass results from the address and map screens back to the screen that started them.
 */
package com.elvania.and.resto.and.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvania.and.common.util.GeocoderByName;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.DelAddressService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.OrderData;
import com.imenu4u.us.sd.spiceclub.R;

/**
 * The GeocoderByName shadow makes geocoding return the coordinates the tests register with
 * GeocoderByName.place.
 */
@Config(shadows = GeocoderByName.class)
public class OrderDeliveryAddressActivityTest extends CheckoutFlow {

	@Test
	public void anAddressAddedWithinTheOrderIsCheckedReportedSavedAndChosen() throws Exception {
		loginSeededCustomer();
		// A home-delivery cart with Rogan Josh; placing the order opens the address screen,
		// because delivery needs an address.
		ReviewOrderActivity review = cart(R.id.radioBtnHomeDel, ROGAN_JOSH);
		Activity addresses = placeOrder(review);
		assertTrue(addresses instanceof OrderDeliveryAddressActivity);
		// With the form still empty, saving is refused before anything is checked or sent.
		click(addresses, R.id.btnSaveAddress);
		assertEquals("Please fill in all required fields.", ShadowToast.getTextOfLatestToast());

		address(addresses, "500 Park Blvd", "San Diego", "92103");
		// The cart falls $4.50 short of the $20.00 minimum for zip 92103, so the order counted
		// here is 20.00 − 4.50 = $15.50.
		String minimum = "Minimum $20.00 order is required to request delivery for this location. Please add $4.50 to make $20.00";
		assertEquals(minimum, dialogText());
		answerDialog(R.id.btnPositive);
		// Accepting the dialog reports the refused address to the server as a tracker row with
		// purpose code DN; no address row is written.
		List<Map<String, String>> reported = server.rows("tracker");
		assertEquals("DN", reported.get(0).get("purposeCode"));
		// The tracker comment starts with the error text, then a newline, then the address.
		assertTrue(reported.get(0).get("comments").startsWith("Error:- " + minimum + "\n,Address:- 500 Park Blvd"));
		assertTrue(server.rows("address").isEmpty());

		// Only the zip code changes; 92101 is served from this cart, so the same form now saves.
		type(addresses, R.id.editTxtAddressPIN, "92101");
		click(addresses, R.id.btnSaveAddress);
		assertEquals("Delivery address created successfully", ShadowToast.getTextOfLatestToast());
		Map<String, String> saved = server.rows("address").get(0);
		assertEquals("92101", saved.get("pin"));
		// A saved deliverable address shows the delivery charge the order will carry.
		assertTrue(((android.widget.TextView) addresses.findViewById(R.id.txtViewDelChargesInfo)).getText().toString()
				.equals("Delivery charges $2.00 will be added."));
		click(addresses, R.id.btnDoneAddress);

		// The address screen was started for a result, so its result code and intent are delivered
		// to the review screen by hand, through the intent that started it.
		Intent started = shadowOf(review).getNextStartedActivityForResult().intent;
		shadowOf(review).receiveResult(started, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
		settle();
		// With an address chosen, placing the order moves on to finalizing.
		assertTrue(follow(review) instanceof FinalizeOrderActivity);
		OrderData order = new OrderService(context).getOrderData(
				RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess(), null, -1, false, 0);
		// The order is linked to the saved address by the id the server gave it and carries its
		// $2.00 charge.
		assertEquals(Integer.parseInt(saved.get("id")), order.getDeliveryAddressId());
		assertEquals(2f, order.getDeliveryCharges(), 0.001);
	}

	@Test
	public void anAddressTooFarAwayOffersToPlaceTheOrderAsCarryOut() throws Exception {
		GeocoderByName.place("120 Harbor Drive,San Diego,92101", 32.7157, -117.1611);
		// The two points differ by 0.27 degrees of latitude; at about 111 km a degree that is
		// roughly 30 km.
		GeocoderByName.place("9 Summit Rd,Alpine,91901", 32.9857, -117.1611); // 30 km north
		loginSeededCustomer();
		ReviewOrderActivity review = cart(R.id.radioBtnHomeDel, ROGAN_JOSH);
		Activity addresses = placeOrder(review);
		address(addresses, "9 Summit Rd", "Alpine", "91901");
		assertEquals("Delivery is not available at this address. Correct the address or place the order as carry out.",
				dialogText());
		// The negative button is the carry-out choice: the address screen closes, the delivery
		// option becomes "T" and no address is saved.
		answerDialog(R.id.btnNegative);
		assertTrue(addresses.isFinishing());
		assertEquals("T", RestoAppCache.getAppState(context).getSelectedDeliveryOption());
		assertTrue(server.rows("address").isEmpty());
		// Placing the order again skips the address screen, because a carry-out needs no address.
		assertTrue("a carry-out goes on to finalize", placeOrder(review) instanceof FinalizeOrderActivity);
	}
	@Test
	public void aSavedAddressIsChosenFromTheListAnUndeliverableOneReportedAndDeleted() throws Exception {
		loginSeededCustomer();
		ReviewOrderActivity review = cart(R.id.radioBtnHomeDel, ROGAN_JOSH);
		// Both addresses are written through DelAddressService before the screen opens, so the
		// list starts with two rows.
		for (String pin : new String[] { "92103", "92101" }) { // saved earlier, as the profile's address screen saves them
			DelAddressData a = new DelAddressData();
			a.setAddressLine1("1 Main St");
			a.setAddressCity("San Diego");
			a.setAddressState("CA");
			a.setAddressPin(pin);
			a.setPhone1("6195550177");
			a.setRestaurantId(RestoAppCache.getAppState(context).getSelectedRestoId());
			assertTrue(new DelAddressService(context).createDelieryAddress_sync(a));
		}
		Activity addresses = placeOrder(review);
		ListView list = addresses.findViewById(R.id.listviewAddressList);
		// Footer views are subtracted so the count covers address rows only.
		assertEquals(2, list.getCount() - list.getFooterViewsCount());
		// row builds a fresh row view from the adapter, and the click and the charge text both act
		// on that view.
		View far = row(list, "92103");
		far.performClick();
		settle();
		String minimum = "Minimum $20.00 order is required to request delivery for this location. Please add $4.50 to make $20.00";
		// Choosing the 92103 address gives the same minimum-order message as a toast, writes it
		// into the row and reports the address's zip code in a tracker row.
		assertEquals(minimum, ShadowToast.getTextOfLatestToast());
		assertEquals(minimum, ((TextView) far.findViewById(R.id.txtViewDelChargesInfo)).getText().toString());
		assertTrue(server.rows("tracker").get(0).get("comments").contains("Zipcode- 92103"));
		click(addresses, R.id.btnDoneAddress);
		// The refused address is not kept as the choice, so finishing still asks for an address.
		assertEquals("Please Select Delivery Address", ShadowToast.getTextOfLatestToast());
		// The list order of the two addresses isn't fixed, so the 92103 row's adapter position is
		// looked up first.
		int farRow = "92103".equals(((DelAddressData) list.getItemAtPosition(0)).getAddressPin()) ? 0 : 1;
		// getChildAt counts from the first visible row, so the adapter position is shifted by
		// getFirstVisiblePosition to reach the laid-out child.
		list.getChildAt(farRow - list.getFirstVisiblePosition()).findViewById(R.id.overflowMenu).performClick();
		settle();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The overflow menu is a popup whose content is a ListView; position 1 is Delete.
		shadowOf((ListView) menu.getContentView()).performItemClick(1); // Delete
		settle();
		assertEquals("Do you want to delete this address?", dialogText());
		answerDialog(R.id.btnPositive);
		assertEquals("Delivery address deleted successfully", ShadowToast.getTextOfLatestToast());
		// The first address row on the server is the 92103 address, saved first in the loop;
		// deleting marks it with "Y" instead of removing it.
		assertEquals("Y", server.rows("address").get(0).get("deleted"));
		// The list is looked up again so the count reflects the list after the delete.
		list = addresses.findViewById(R.id.listviewAddressList);
		assertEquals(1, list.getCount() - list.getFooterViewsCount());

		View near = row(list, "92101");
		near.performClick();
		settle();
		assertEquals("Delivery charges $2.00 will be added.",
				((TextView) near.findViewById(R.id.txtViewDelChargesInfo)).getText().toString());
		click(addresses, R.id.btnDoneAddress);
		// Finishing with a deliverable address returns RESULT_OK and passes the delivery charge
		// back in the deliveryCharges extra.
		assertEquals(Activity.RESULT_OK, shadowOf(addresses).getResultCode());
		assertEquals(2f, shadowOf(addresses).getResultIntent().getFloatExtra("deliveryCharges", 0), 0.001);
	}

	@Test
	public void anAddressPickedOnTheMapFillsTheForm() throws Exception {
		GeocoderByName.place("3 Laurel St, San Diego, CA", 32.7300, -117.1600);
		// With location permission granted and a last known GPS fix at the registered point, the
		// map picker has a current position to use.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(32.7300);
		here.setLongitude(-117.1600);
		here.setTime(System.currentTimeMillis());
		shadowOf(context.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		loginSeededCustomer();
		Activity addresses = placeOrder(cart(R.id.radioBtnHomeDel, ROGAN_JOSH));
		click(addresses, R.id.btnSaveAddressMap);
		// The map button starts the picker for a result; the same intent is used to launch the
		// picker and later to return its result.
		Intent pick = shadowOf(addresses).getNextStartedActivityForResult().intent;
		Activity picker = launch(PickAddressFrmMapActivity.class, pick);
		View map = picker.getFragmentManager().findFragmentById(R.id.map).getView();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) { // a tap on the centre: here
			// Each event is a touch at the centre of the map view at time zero; DOWN then UP makes
			// a tap.
			map.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, map.getWidth() / 2f, map.getHeight() / 2f, 0));
		}
		settle();
		click(picker, R.id.btnPickLocation);
		assertTrue(picker.isFinishing());
		// The picker's result is fed back to the address screen, which fills the first address
		// line with the geocoded name of the point.
		shadowOf(addresses).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		settle();
		assertEquals("3 Laurel St, San Diego, CA",
				((EditText) addresses.findViewById(R.id.editTxtAddressLine1)).getText().toString());
	}

	/** A row of the address list, as the list would make it, for the address with this zip code. */
	private static View row(ListView list, String pin) {
		// Only positions before the footers are searched, and each address is matched by zip code.
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			if (pin.equals(((DelAddressData) list.getAdapter().getItem(i)).getAddressPin())) {
				// A new row view is built with no view to recycle, so the row exists whether or
				// not it is on screen.
				return list.getAdapter().getView(i, null, list);
			}
		}
		// Failing with an AssertionError makes a missing address fail the test at this lookup.
		throw new AssertionError("no address in " + pin);
	}
}
