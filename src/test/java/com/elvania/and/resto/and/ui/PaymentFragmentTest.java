package com.elvania.and.resto.and.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.vo.OrderData;
import com.imenu4u.us.sd.spiceclub.R;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

public class PaymentFragmentTest extends CheckoutFlow {


	@Test
	public void carryOutPaidAtTheRestaurantShowsTheOrderNumber() throws Exception {
		Activity fin = carryOutAtPayment();
		payAtRestaurant(fin);

		Map<String, String> order = server.orders().get(0);
		assertEquals("T", order.get("deliveryType"));
		assertEquals("N", order.get("paymentStatus"));
		assertEquals("OP", order.get("status"));
		Activity placed = follow(fin);
		assertTrue(placed instanceof OrderPlacedActivity);
		assertEquals(order.get("displayId"), ((TextView) placed.findViewById(R.id.txtViewOrderId)).getText().toString());
		OrderData local = new OrderService(context).getOrderData(0, null, Integer.parseInt(order.get("id")), false, 0);
		assertEquals("OP", local.getOrderStatus());
	}

	@Test
	public void androidPayStaysHiddenWhileTheWalletIsNotReady() throws Exception {
		server.setRestaurantField("androidPayFeature", "Y");
		Activity fin = carryOutAtPayment();
		click(fin, R.id.btnPaymentContinue);
		assertEquals(View.GONE, fin.findViewById(R.id.txtViewOptionAndroidPay).getVisibility());
		assertEquals(View.VISIBLE, fin.findViewById(R.id.txtViewOptionCreditCard).getVisibility());
	}

	@Test
	public void aSlotMustBeChosenWithinTheAdvanceDaysAndNotPast() throws Exception {
		loginSeededCustomer();
		Activity fin = placeOrder(cart(R.id.radioBtnCarryOut, SAMOSA));
		toPayment(fin);
		click(fin, R.id.btnTimeContinue);
		assertEquals("Please select order time.", dialogText());
		answer(R.id.btnPositive);
		for (int day = 1; day <= 8; day++) {
			click(fin, R.id.btnNextDate);
		}
		assertEquals("You can place orders only 7 days in advance", dialogText());
		answer(R.id.btnPositive);

		// a slot that has passed while the screen stayed open: the restaurant refuses it
		View slot = ((GridLayout) fin.findViewById(R.id.grideview)).getChildAt(0);
		slot = ((android.view.ViewGroup) slot).getChildAt(0);
		((Calendar) slot.getTag()).add(Calendar.DAY_OF_MONTH, -8);
		slot.performClick();
		settle();
		click(fin, R.id.btnTimeContinue);
		payAtRestaurant(fin);
		assertEquals("The selected order time has passed. Please select another time.", dialogText());
		assertTrue(server.orders().isEmpty());
	}

	@Test
	public void guestDetailsAreCheckedAndSentWithTheOrder() throws Exception {
		Activity fin = placeOrder(cart(R.id.radioBtnCarryOut, SAMOSA));
		toPayment(fin);
		pickSlotTomorrow(fin, 4);
		assertEquals(View.VISIBLE, fin.findViewById(R.id.layoutGuestDetail).getVisibility());
		click(fin, R.id.btnGuestContinue);
		assertEquals("Please enter Mobile Number", ShadowToast.getTextOfLatestToast());
		type(fin, R.id.editTxtRegUserMobNo, "6195550144");
		type(fin, R.id.editTxtGuestEmailId, "guest@");
		click(fin, R.id.btnGuestContinue);
		assertEquals("Please enter valid Email address", ShadowToast.getTextOfLatestToast());
		type(fin, R.id.editTxtGuestEmailId, "guest@example.com");
		type(fin, R.id.editTxtRegUserName, "Gina Guest");
		click(fin, R.id.btnGuestContinue);
		assertEquals(View.GONE, fin.findViewById(R.id.layoutGuestDetail).getVisibility());
		payAtRestaurant(fin);

		Map<String, String> order = server.orders().get(0);
		assertEquals("Gina Guest", order.get("guestName"));
		assertEquals("6195550144", order.get("guestPhone"));
		assertEquals("guest@example.com", order.get("guestEmail"));
		assertTrue(follow(fin) instanceof OrderPlacedActivity);
		assertNull("the guest's details are not kept", new PersonService(context).getPersonDetail());
	}

	@Test
	public void scanCardFillsTheCardForm() throws Exception {
		Activity fin = carryOutAtPayment();
		click(fin, R.id.btnPaymentContinue);
		click(fin, R.id.txtViewOptionCreditCard);
		type(fin, R.id.editTxtName, "");
		click(fin, R.id.btnScanCreditCard);
		Intent scan = shadowOf(fin).getNextStartedActivityForResult().intent;
		assertEquals(CardIOActivity.class.getName(), scan.getComponent().getClassName());
		assertTrue(scan.getBooleanExtra(CardIOActivity.EXTRA_REQUIRE_CARDHOLDER_NAME, false));
		int year = Calendar.getInstance().get(Calendar.YEAR) + 3;
		Intent result = new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT,
				new CreditCard("4111111111111111", 7, year, "321", null, "Sam Scanner"));
		shadowOf(fin).receiveResult(scan, Activity.RESULT_OK, result);
		settle();
		assertEquals("Sam Scanner", text(fin, R.id.editTxtName));
		assertEquals("4111 1111 1111 1111", text(fin, R.id.editTxtCardNumber));
		assertEquals("321", text(fin, R.id.editTxtCVC));
		assertEquals(String.format("07/%02d", year % 100), text(fin, R.id.editTxtExpiryDate));
	}

	@Test
	public void theCardFormRefusesBadInput() throws Exception {
		Activity fin = carryOutAtPayment();
		String[][] cases = {
				{ "Demo", "4111111111111111", "12/40", "123", "Please enter card holder first name and last name." },
				{ "Demo Customer", "4111111111111112", "12/40", "123", "The card number that you entered is invalid" },
				{ "Demo Customer", "4111111111111111", "01/20", "123", "The expiration date that you entered is invalid" },
				{ "Demo Customer", "4111111111111111", "12/40", "12", "The CVV code that you entered is invalid" },
				{ "Demo Customer", "4111111111111111", "12/40", "123", null } };
		click(fin, R.id.btnPaymentContinue);
		click(fin, R.id.txtViewOptionCreditCard);
		for (String[] c : cases) {
			type(fin, R.id.editTxtName, c[0]);
			type(fin, R.id.editTxtCardNumber, c[1]);
			type(fin, R.id.editTxtExpiryDate, c[2]);
			type(fin, R.id.editTxtCVC, c[3]);
			click(fin, R.id.btnPayNow);
			if (c[4] != null) {
				assertEquals(c[4], dialogText());
				answer(R.id.btnPositive);
			}
		}
		assertTrue("a good card is asked to confirm", dialogText().startsWith("You are placing order with"));
		assertTrue(server.orders().isEmpty());
	}

	private static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}
}
