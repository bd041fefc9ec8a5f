/*
 * Robolectric tests of the payment step of checkout, each building a cart through helpers
 * inherited from CheckoutFlow. Each test walks the payment screen's sections: time slot, guest or
 * gift details, tip, coupon and payment option. It then checks both the screen and what the test
 * server recorded. Because server.orders() lists only orders the server accepted, an empty list
 * shows that a refused or unconfirmed payment sent nothing. Results from activities started for a
 * result are handed back by hand through the Robolectric shadows before the flow goes on.
 */
package com.elvania.and.resto.and.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.vo.CreditData;
import com.elvania.and.resto.vo.OrderData;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.imenu4u.us.sd.spiceclub.R;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

public class PaymentFragmentTest extends CheckoutFlow {

	/**
	 * Paying at the restaurant for a carry-out order records it unpaid on the server, and the
	 * order-placed screen shows the server's display id.
	 */
	@Test
	public void carryOutPaidAtTheRestaurantShowsTheOrderNumber() throws Exception {
		Activity fin = carryOutAtPayment();
		payAtRestaurant(fin);

		// Index 0 is the one order this test places.
		Map<String, String> order = server.orders().get(0);
		assertEquals("T", order.get("deliveryType"));
		assertEquals("N", order.get("paymentStatus"));
		assertEquals("OP", order.get("status"));
		Activity placed = follow(fin);
		assertTrue(placed instanceof OrderPlacedActivity);
		assertEquals(order.get("displayId"), ((TextView) placed.findViewById(R.id.txtViewOrderId)).getText().toString());
		// The order is read back from local storage by the server's numeric id, so the local copy
		// must carry the same status as the server's.
		OrderData local = new OrderService(context).getOrderData(0, null, Integer.parseInt(order.get("id")), false, 0);
		assertEquals("OP", local.getOrderStatus());
	}

	@Test
	public void payingAtTheRestaurantIsLimitedToTheCashLimit() throws Exception {
		// A cash limit of 4 is below the cart total, so paying at the restaurant becomes an offer
		// to pay by card.
		server.setRestaurantField("maxPayRestaurantAmount", "4");
		Activity fin = carryOutAtPayment();
		click(fin, R.id.btnPaymentContinue);
		click(fin, R.id.txtViewOptionPayatRest);
		click(fin, R.id.btnPayAtRestaurant);
		assertEquals("Cash limit is $4.00 per order for payment at the restaurant. Do you want to pay by credit card?",
				dialogText());
		answerDialog(R.id.btnPositive);
		// Accepting the offer checks the credit-card option, and nothing reaches the server.
		assertTrue("the card is offered", ((CheckBox) fin.findViewById(R.id.txtViewOptionCreditCard)).isChecked());
		assertTrue(server.orders().isEmpty());
	}

	@Test
	public void androidPayStaysHiddenWhileTheWalletIsNotReady() throws Exception {
		// Even with the feature switched on for the restaurant, the Android Pay option stays gone
		// while the wallet is not ready, and the card option remains.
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
		// A single step to the next date followed by Continue, with no slot picked, asks for a
		// time.
		click(fin, R.id.btnNextDate);
		click(fin, R.id.btnTimeContinue);
		assertEquals("Please select order time.", dialogText());
		answerDialog(R.id.btnPositive);
		// Seven more steps reach the eighth day ahead, one past the seven-day limit, which brings
		// the advance-days message.
		for (int day = 2; day <= 8; day++) {
			click(fin, R.id.btnNextDate);
		}
		assertEquals("You can place orders only 7 days in advance", dialogText());
		answerDialog(R.id.btnPositive);

		// a slot that has passed while the screen stayed open: the restaurant refuses it
		View slot = ((ViewGroup) ((GridLayout) fin.findViewById(R.id.grideview)).getChildAt(0)).getChildAt(0);
		((Calendar) slot.getTag()).add(Calendar.DAY_OF_MONTH, -8);
		slot.performClick();
		settle();
		click(fin, R.id.btnTimeContinue);
		// The restaurant refuses the past time at payment, and no order is recorded.
		payAtRestaurant(fin);
		assertEquals("The selected order time has passed. Please select another time.", dialogText());
		assertTrue(server.orders().isEmpty());
	}

	/** The slot chosen for tomorrow stays when the cart is opened again. */
	@Test
	public void aChosenSlotStaysWhenTheCartIsOpenedAgain() throws Exception {
		loginSeededCustomer();
		Activity fin = placeOrder(cart(R.id.radioBtnCarryOut, SAMOSA));
		toPayment(fin);
		// pickSlotTomorrow returns the chosen slot's time value, which must come back as the
		// stored expiry preference after the review screen is launched anew.
		long slot = pickSlotTomorrow(fin, 4);
		launch(ReviewOrderActivity.class, null);
		assertEquals(slot, new OrderService(context).getOrderExpTimePref());
	}

	@Test
	public void guestDetailsAreCheckedAndSentWithTheOrder() throws Exception {
		// No one is logged in here, so the payment screen shows the guest details section.
		Activity fin = placeOrder(cart(R.id.radioBtnCarryOut, SAMOSA));
		toPayment(fin);
		pickSlotTomorrow(fin, 4);
		assertEquals(View.VISIBLE, fin.findViewById(R.id.layoutGuestDetail).getVisibility());
		// The mobile number is checked first, then the email format. Each failed check shows a
		// toast and keeps the section open.
		click(fin, R.id.btnGuestContinue);
		assertEquals("Please enter Mobile Number", ShadowToast.getTextOfLatestToast());
		type(fin, R.id.editTxtRegUserMobNo, "6195550144");
		type(fin, R.id.editTxtGuestEmailId, "guest@");
		click(fin, R.id.btnGuestContinue);
		assertEquals("Please enter valid Email address", ShadowToast.getTextOfLatestToast());
		type(fin, R.id.editTxtGuestEmailId, "guest@example.com");
		type(fin, R.id.editTxtRegUserName, "Gina Đurić");
		click(fin, R.id.btnGuestContinue);
		assertEquals(View.GONE, fin.findViewById(R.id.layoutGuestDetail).getVisibility());
		// With orders suspended the payment is refused with a dialog, and the guest's details stay
		// saved so the retry can send them.
		server.setRestaurantField("suspendOrders", "Y");
		payAtRestaurant(fin);
		assertEquals("Online ordering is not available right now.", dialogText());
		answerDialog(R.id.btnPositive);
		assertNotNull("a refused order keeps the guest's details", new PersonService(context).getPersonDetail());
		server.setRestaurantField("suspendOrders", "N");
		// Lifting the suspension lets the same payment through. Name, phone and email reach the
		// server unchanged, the name's non-ASCII letters included, and the saved details are
		// cleared once the order is placed.
		payAtRestaurant(fin);

		Map<String, String> order = server.orders().get(0);
		assertEquals("Gina Đurić", order.get("guestName"));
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
		// The name is cleared before scanning. The intent started must target CardIOActivity and
		// ask for the cardholder name.
		type(fin, R.id.editTxtName, "");
		click(fin, R.id.btnScanCreditCard);
		Intent scan = shadowOf(fin).getNextStartedActivityForResult().intent;
		assertEquals(CardIOActivity.class.getName(), scan.getComponent().getClassName());
		assertTrue(scan.getBooleanExtra(CardIOActivity.EXTRA_REQUIRE_CARDHOLDER_NAME, false));
		// Three years ahead keeps the scanned expiry in the future. The form shows it as MM/YY,
		// with year % 100 padded to two digits, so a remainder of 5 would read 05.
		int year = Calendar.getInstance().get(Calendar.YEAR) + 3;
		Intent result = new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT,
				new CreditCard("4111111111111111", 7, year, "321", null, "Sam Scanner"));
		// The card.io result is delivered to the payment activity through its shadow, standing in
		// for the scanner returning.
		shadowOf(fin).receiveResult(scan, Activity.RESULT_OK, result);
		settle();
		assertEquals("Sam Scanner", text(fin, R.id.editTxtName));
		// The scanned number comes back grouped in fours.
		assertEquals("4111 1111 1111 1111", text(fin, R.id.editTxtCardNumber));
		assertEquals("321", text(fin, R.id.editTxtCVC));
		assertEquals(String.format("07/%02d", year % 100), text(fin, R.id.editTxtExpiryDate));
	}

	@Test
	public void theCardFormRefusesBadInput() throws Exception {
		Activity fin = carryOutAtPayment();
		// Each row holds a name, number, expiry, CVV and the expected error. The first four rows
		// each break one rule: a one-word name, a number failing the Luhn check, a past expiry and
		// a two-digit CVV. The last row passes.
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
			// Each error dialog is answered before the next row so dialogText reads the new
			// message. The valid last row leaves its confirmation dialog open for the check after
			// the loop.
			if (c[4] != null) {
				assertEquals(c[4], dialogText());
				answerDialog(R.id.btnPositive);
			}
		}
		assertTrue("a good card is asked to confirm", dialogText().startsWith("You are placing order with"));
		// The confirmation is only shown, never answered, so no order is sent.
		assertTrue(server.orders().isEmpty());
	}

	@Test
	public void aDeliveryOrderWithACouponAndATipIsPaidByCard() throws Exception {
		loginSeededCustomer();
		// The 92101 address matches the zip rule with a $2.00 charge in the delivery-charges
		// dialog, which is the deliveryCharges value checked below.
		ReviewOrderActivity review = cart(R.id.radioBtnHomeDel, ROGAN_JOSH);
		Activity addresses = placeOrder(review);
		address(addresses, "500 Park Blvd", "San Diego", "92101");
		click(addresses, R.id.btnDoneAddress);
		// The address screen was started for a result, so its result intent is handed to the
		// review activity by hand.
		shadowOf(review).receiveResult(shadowOf(review).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(addresses).getResultIntent());
		settle();
		Activity fin = follow(review);
		// A 15% tip and the WELCOME10 coupon. On the 15.50 base also used in the gift-card test,
		// 15% is 2.325 and a tenth is 1.55, the tip and discount asserted below.
		click(fin, R.id.radioBtn15);
		click(fin, R.id.btnContinueOnTip);
		type(fin, R.id.editTxtCouponCode, "WELCOME10");
		click(fin, R.id.btnContinueOnCoupon);
		click(fin, R.id.btnContinueOnCoupon);
		pickSlotTomorrow(fin, 4);
		payByCard(fin, "Demo Customer", "4111 1111 1111 1111", "12/40", "123");
		// Yes confirms the card payment. The order is then recorded as paid, with a transaction id
		// that the order-placed screen shows.
		answerDialog(R.id.btnPositive);

		Map<String, String> order = server.orders().get(0);
		assertEquals("H", order.get("deliveryType"));
		assertEquals("1", order.get("couponId"));
		assertEquals(1.55, Double.parseDouble(order.get("discount")), 0.001);
		assertEquals(2.325, Double.parseDouble(order.get("tip")), 0.001);
		assertEquals(2.0, Double.parseDouble(order.get("deliveryCharges")), 0.001);
		assertEquals("D", order.get("paymentStatus"));
		assertEquals("Payment of $19.51 received", order.get("paymentComment"));
		Activity placed = follow(fin);
		assertEquals(order.get("transId"), ((TextView) placed.findViewById(R.id.txtViewTransactionId)).getText().toString());
	}

	@Test
	public void aGiftedMealGoesToTheFriendAndIsPaidByCard() throws Exception {
		loginSeededCustomer();
		start(R.id.radioBtnCarryOut);
		AHBottomNavigation tabs = home.findViewById(R.id.bottom_navigation);
		// The last tab of the bottom navigation holds the More list, whose rows are built through
		// the adapter so that the Gift A meal row can be found.
		tabs.setCurrentItem(tabs.getItemsCount() - 1);
		settle();
		ListView more = home.findViewById(R.id.listview);
		for (int i = 0; i < more.getCount(); i++) {
			View row = more.getAdapter().getView(i, null, more);
			if ("Gift A meal".equals(((TextView) row.findViewById(R.id.textViewProfileMenu)).getText().toString())) {
				row.performClick();
			}
		}
		settle();
		add(SAMOSA[0], SAMOSA[1]);
		Activity fin = placeOrder(launch(ReviewOrderActivity.class, null));
		toPayment(fin);
		pickSlotTomorrow(fin, 4);
		// A gift-meal order shows the friend section, which needs an email or a mobile number
		// before it continues.
		assertEquals(View.VISIBLE, fin.findViewById(R.id.layoutGiftMeal).getVisibility());
		click(fin, R.id.btnGiftaMealContinue);
		assertEquals("Please enter friend's Emaild Id or Mobile Number.", ShadowToast.getTextOfLatestToast());
		type(fin, R.id.editTxtFriendEmail, "friend@example.com");
		type(fin, R.id.editTxtGiftMsg, "Enjoy!");
		click(fin, R.id.btnGiftaMealContinue);

		click(fin, R.id.btnPaymentContinue);
		click(fin, R.id.txtViewOptionPayatRest);
		// Paying at the restaurant is refused for a gift meal, and answering yes moves to the card
		// form.
		click(fin, R.id.btnPayAtRestaurant);
		assertEquals("Gift a meal orders must be paid by credit card. Do you want to pay by credit card?", dialogText());
		answerDialog(R.id.btnPositive);
		type(fin, R.id.editTxtCardNumber, "4111111111111111");
		type(fin, R.id.editTxtExpiryDate, "12/40");
		type(fin, R.id.editTxtCVC, "123");
		click(fin, R.id.btnPayNow);
		answerDialog(R.id.btnPositive);
		// The friend's email and message travel with the order, which is recorded as paid.
		Map<String, String> order = server.orders().get(0);
		assertEquals("friend@example.com", order.get("giftEmail"));
		assertEquals("Enjoy!", order.get("giftMessage"));
		assertEquals("D", order.get("paymentStatus"));
	}

	@Test
	public void aScannedGiftCardIsAttachedAndPaysTheWholeBill() throws Exception {
		loginSeededCustomer();
		Activity fin = placeOrder(cart(R.id.radioBtnCarryOut, ROGAN_JOSH));
		toPayment(fin);
		pickSlotTomorrow(fin, 4);
		click(fin, R.id.btnPaymentContinue);
		// Choosing credits or gift cards opens the Use Credit fragment, which first lists two
		// credits.
		click(fin, R.id.txtViewOptionCreditOrGC);
		FragmentManager fm = ((AppCompatActivity) fin).getSupportFragmentManager();
		View credits = fm.findFragmentByTag("Use Credit").getView();
		assertEquals("the welcome credit and the attached card", 2,
				((ListView) credits.findViewById(R.id.listviewAvailableCredits)).getCount());
		credits.findViewById(R.id.btnUseGiftCard).performClick();
		settle();
		// Scanning starts an intent with action getcode. That intent is run through
		// QRCodeScannerActivity, whose own camera request is answered with a bitmap of the code
		// under the data extra.
		fm.findFragmentByTag("Use Gift Card").getView().findViewById(R.id.btnScanQRCode).performClick();
		Intent scan = shadowOf(fin).getNextStartedActivityForResult().intent;
		assertEquals("getcode", scan.getAction());
		Activity scanner = launch(QRCodeScannerActivity.class, scan);
		shadowOf(scanner).receiveResult(shadowOf(scanner).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", qrCode("100000000001")));
		// The scanner decodes the picture and finishes. Its result code and intent are then
		// relayed to the payment activity, which fills the code field.
		assertTrue(scanner.isFinishing());
		shadowOf(fin).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		settle();
		View code = fm.findFragmentByTag("Use Gift Card").getView();
		assertEquals("100000000001", ((EditText) code.findViewById(R.id.editTxtGCCode)).getText().toString());
		code.findViewById(R.id.btnProceed).performClick();
		settle();
		// Proceed asks whether to attach the card to the account, and yes attaches it.
		assertEquals("Do you want to attach this gift card to your account?", dialogText());
		answerDialog(R.id.btnPositive);
		assertEquals("Gift Card attached successfully.", ShadowToast.getTextOfLatestToast());

		// The Use Credit view is fetched again after attaching. The credit whose object id is 5001
		// is selected before Use Credit is pressed.
		credits = fm.findFragmentByTag("Use Credit").getView();
		ListView list = credits.findViewById(R.id.listviewAvailableCredits);
		for (int i = 0; i < list.getCount(); i++) {
			if (((CreditData) list.getItemAtPosition(i)).getCreditObjectId() == 5001) {
				list.getAdapter().getView(i, null, list).performClick();
			}
		}
		credits.findViewById(R.id.btnUseCredit).performClick();
		settle();
		assertEquals(View.VISIBLE, fin.findViewById(R.id.btnPayByCredit).getVisibility());
		click(fin, R.id.btnPayByCredit);
		answerDialog(R.id.btnPositive);
		Map<String, String> order = server.orders().get(0);
		// 15.5 + 1.24 + 1.55 is 18.29, the bill in the credit-amount test. All of it is paid from
		// credit, so the card's balance drops from 25 to 6.71, and the first gift-card row is
		// linked to person 1.
		double bill = 15.5 + 1.24 + 1.55;
		assertEquals(bill, Double.parseDouble(order.get("credit")), 0.01);
		assertEquals(25 - bill, server.giftCardBalance("100000000001"), 0.01);
		assertEquals("1", server.rows("giftcard").get(0).get("personId"));
		assertTrue(follow(fin) instanceof OrderPlacedActivity);
	}

	/** A credit's amount is changed in the credits dialog, never above the bill. */
	@Test
	public void aChangedCreditAmountStaysWithinTheBill() throws Exception {
		// Credit 1 is raised to 25, more than the 18.29 bill, so any cap must come from the bill
		// and not the credit.
		server.setField("credit", 1, "amount", "25");
		loginSeededCustomer();
		Activity fin = placeOrder(cart(R.id.radioBtnCarryOut, ROGAN_JOSH)); // $18.29 with tax and tip
		toPayment(fin);
		pickSlotTomorrow(fin, 4);
		click(fin, R.id.btnPaymentContinue);
		click(fin, R.id.txtViewOptionCreditOrGC);
		View credits = ((AppCompatActivity) fin).getSupportFragmentManager().findFragmentByTag("Use Credit").getView();
		ListView list = credits.findViewById(R.id.listviewAvailableCredits);
		list.getAdapter().getView(0, null, list).performClick();
		// 10 fits within the bill and updates the Use button. 20 still fits the credit but exceeds
		// 18.29, so it is refused with a toast and the button keeps $10.00.
		changeCredit(list, credits, "10");
		assertEquals("Use $10.00", ((TextView) credits.findViewById(R.id.btnUseCredit)).getText().toString());
		changeCredit(list, credits, "20");
		assertEquals("Please enter the amount less than $18.29", ShadowToast.getTextOfLatestToast());
		assertEquals("Use $10.00", ((TextView) credits.findViewById(R.id.btnUseCredit)).getText().toString());
	}

	/**
	 * Taps the used-amount field of row 0 to open the editor, types the amount and applies it.
	 */
	private void changeCredit(ListView list, View credits, String amount) {
		list.getAdapter().getView(0, null, list).findViewById(R.id.txtviewUsedCredit).performClick();
		((EditText) credits.findViewById(R.id.edittextboxEditCreditAmt)).setText(amount);
		credits.findViewById(R.id.btnEditCreditAmt).performClick();
		settle();
	}

	/** A camera picture of a QR code holding the text. */
	private static Bitmap qrCode(String text) throws Exception {
		// Encodes the text as a 240 by 240 QR matrix. Pixels are filled row-major with x = i % 240
		// and y = i / 240, so index 241 is x 1, y 1. Set modules are black and the rest white.
		BitMatrix m = new QRCodeWriter().encode(text,
				BarcodeFormat.QR_CODE, 240, 240);
		int[] pixels = new int[240 * 240];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = m.get(i % 240, i / 240) ? 0xFF000000 : 0xFFFFFFFF;
		}
		return Bitmap.createBitmap(pixels, 240, 240, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Reads the text of an EditText, so it suits edit fields only; any other view type fails the
	 * cast.
	 */
	private static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}
}
