/*
 * Tests the gift card screens: entering or scanning a card number, showing its balance, recharging
 * it by card, listing its history, and attaching it to an account. submit() types a number and
 * presses submit, and openCard() also follows to the detail screen. The server's balances and rows
 * are read after each payment or link to confirm the effect. Failing cases check both the message
 * shown and that the server data stays unchanged.
 */
package com.elvania.and.resto.and.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.imenu4u.us.sd.spiceclub.R;

public class GiftCardActivityTest extends GiftCardTestBase {

	/** The gift card screen with a card number entered and submitted. */
	private GiftCardActivity submit(String number) {
		GiftCardActivity gc = launch(GiftCardActivity.class, null);
		((EditText) gc.findViewById(R.id.edittextviewEnterGCCode)).setText(number);
		// settle() runs after each click so that the lookup's reply arrives before the screen is
		// read.
		gc.findViewById(R.id.btnSubmitCode).performClick();
		settle();
		return gc;
	}

	private GiftCardDetailActivity openCard(String number) {
		Activity detail = follow(submit(number));
		assertTrue(detail instanceof GiftCardDetailActivity);
		return (GiftCardDetailActivity) detail;
	}

	/**
	 * The holder name and CVC are fixed, so only the card number and expiry decide which check
	 * fails.
	 */
	private void payByCard(Activity a, String cardNumber, String expiry) {
		((EditText) a.findViewById(R.id.editTxtName)).setText("Demo Customer");
		((EditText) a.findViewById(R.id.editTxtCardNumber)).setText(cardNumber);
		((EditText) a.findViewById(R.id.editTxtExpiryDate)).setText(expiry);
		((EditText) a.findViewById(R.id.editTxtCVC)).setText("123");
		a.findViewById(R.id.btnPayNow).performClick();
		settle();
	}

	@Test
	public void theSeededCardsBalanceShows() throws Exception {
		MenuListActivity home = startMenuHome();
		((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(3);
		settle();
		// The gift card entry is found by its text on the tab's fragment, not by an id.
		clickText(home.findViewById(R.id.fragmentContainer), "Gift Card");
		Activity gc = follow(home);
		assertTrue(gc instanceof GiftCardActivity);
		((EditText) gc.findViewById(R.id.edittextviewEnterGCCode)).setText("1000 0000 0001");
		gc.findViewById(R.id.btnSubmitCode).performClick();
		settle();
		Activity detail = follow(gc);
		assertTrue(detail instanceof GiftCardDetailActivity);
		assertEquals("Total Balance: $25.00", text(detail.getWindow().getDecorView(), R.id.txtViewBalance));
	}

	@Test
	public void aDealRechargeByCardRaisesTheBalance() throws Exception {
		startMenuHome();
		GiftCardDetailActivity detail = openCard("100000000001");
		// The deal's label sits inside its row, and the row's parent view holds the button for
		// that deal.
		View row = (View) withText(detail.findViewById(R.id.fragmentContainer), "Pay $45, get $50").get(0).getParent();
		row.findViewById(R.id.btnRechargeDeal).performClick();
		settle();
		assertEquals("Pay $45.00", text(detail.findViewById(R.id.fragmentContainer), R.id.btnPayNow));

		payByCard(detail, "4242424242424242", "12/40");
		// Paying $45 adds the deal's $50 to the seeded $25 balance, giving $75.
		assertEquals(75.0, server.giftCardBalance("100000000001"), 0.001);
		assertEquals("Total Balance: $75.00", text(detail.getWindow().getDecorView(), R.id.txtViewBalance));
		assertEquals("Your gift card has been recharged successfully.", dialogText());
	}

	@Test
	public void aBlankOrUnknownNumberIsRefused() throws Exception {
		startMenuHome();
		GiftCardActivity gc = submit("");
		assertEquals("Please enter the gift card number", text(gc.getWindow().getDecorView(), R.id.txtError));
		gc = submit("100000000099");
		assertEquals("Invalid Gift Card Number", text(gc.getWindow().getDecorView(), R.id.txtError));
		// Neither refused number opens the detail screen.
		assertNull(shadowOf(gc).getNextStartedActivity());
	}

	@Test
	public void aScannedQRCodeGivesTheNumber() throws Exception {
		startMenuHome();
		GiftCardActivity gc = launch(GiftCardActivity.class, null);
		clickText(gc.getWindow().getDecorView(), "Scan QR Code");
		// The intent the screen sent to the scanner is kept so its result can be routed back
		// below.
		Intent scan = shadowOf(gc).getNextStartedActivityForResult().intent;
		QRCodeScannerActivity scanner = launch(QRCodeScannerActivity.class, scan);
		Intent camera = shadowOf(scanner).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

		// A real QR code of a card number is drawn pixel by pixel into a 240x240 bitmap, black
		// where the matrix bit is set.
		BitMatrix qr = new QRCodeWriter().encode("100000000002", BarcodeFormat.QR_CODE, 240, 240);
		Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 240; x++) {
			for (int y = 0; y < 240; y++) {
				picture.setPixel(x, y, qr.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		// The bitmap is returned under the "data" extra, as a camera capture returns its picture,
		// and the scanner then finishes.
		shadowOf(scanner).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		assertTrue(scanner.isFinishing());
		// The scanner's result code and intent are handed to the gift card screen as the result of
		// its own request.
		shadowOf(gc).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertEquals("100000000002", text(gc.getWindow().getDecorView(), R.id.edittextviewEnterGCCode));

		gc.findViewById(R.id.btnSubmitCode).performClick();
		settle();
		assertEquals("Total Balance: $50.00", text(follow(gc).getWindow().getDecorView(), R.id.txtViewBalance));
	}

	@Test
	public void aRechargeNeedsAnAmountAndAValidCard() throws Exception {
		startMenuHome();
		GiftCardDetailActivity detail = openCard("100000000001");
		View recharge = detail.findViewById(R.id.fragmentContainer);
		recharge.findViewById(R.id.btnRecharge4CustomAmt).performClick();
		settle();
		// An empty amount is reported on the input layout's error rather than in a dialog.
		assertEquals("Please enter amount to load your card",
				((TextInputLayout) recharge.findViewById(R.id.textinputRechargeLayout)).getError().toString());

		((EditText) recharge.findViewById(R.id.editTextRechargeAmt)).setText("10");
		recharge.findViewById(R.id.btnRecharge4CustomAmt).performClick();
		settle();
		assertEquals("Pay $10.00", text(detail.getWindow().getDecorView(), R.id.btnPayNow));
		payByCard(detail, "4242424242424241", "12/40");
		assertEquals("The card number that you entered is invalid", dialogText());
		// The card number is now valid, so this payment is refused only for the past expiry date.
		payByCard(detail, "4242424242424242", "01/20");
		assertEquals("The expiration date that you entered is invalid", dialogText());
		// Neither refused payment changed the $25 balance.
		assertEquals(25.0, server.giftCardBalance("100000000001"), 0.001);

		payByCard(detail, "4242424242424242", "12/40");
		// The $10 recharge raises $25 to $35.
		assertEquals(35.0, server.giftCardBalance("100000000001"), 0.001);
		assertEquals("Total Balance: $35.00", text(detail.getWindow().getDecorView(), R.id.txtViewBalance));
	}

	@Test
	public void aStripeAdhocProcessorWantsAToken() throws Exception {
		// the ad-hoc processor is Stripe: the card becomes a token, and the Stripe stand-in gives none (no gateway)
		server.setRestaurantField("adhocPaymentProcessor", "STRIPE");
		startMenuHome();
		GiftCardDetailActivity detail = openCard("100000000001");
		View row = (View) withText(detail.findViewById(R.id.fragmentContainer), "Pay $90, get $100").get(0).getParent();
		row.findViewById(R.id.btnRechargeDeal).performClick();
		settle();
		payByCard(detail, "4242424242424242", "12/40");
		assertEquals("Card payments are not available: no payment gateway is connected.", dialogText());
		// The balance stays at $25 because the payment never goes through.
		assertEquals(25.0, server.giftCardBalance("100000000001"), 0.001);
	}

	@Test
	public void theHistoryListsTheCardsCreditAndItsUseAtCheckout() throws Exception {
		startMenuHome();
		loginSeededCustomer();
		// This order spends the card's whole $25 credit, so the balance below is $0.00.
		placeOrder("100000000001");
		String displayId = server.orders().get(0).get("displayId");
		GiftCardDetailActivity detail = openCard("100000000001");
		assertEquals("Total Balance: $0.00", text(detail.getWindow().getDecorView(), R.id.txtViewBalance));

		// Without deferring the replies, the history's tab pages would not yet exist when the
		// lists are filled.
		repliesAfterTheFirstFrame();
		((AHBottomNavigation) detail.findViewById(R.id.bottom_navigation)).setCurrentItem(1);
		settle();
		GiftcardHistoryFragment history = (GiftcardHistoryFragment) detail.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
		// The combined list shows the order's debit first, then the card's original credit, and
		// each one also appears alone in its own list.
		assertEquals(Arrays.asList("- $25.00 Order " + displayId, "+ $25.00 Gift card 100000000001"), creditRows(history.combinedFragment));
		assertEquals(Arrays.asList("- $25.00 Order " + displayId), creditRows(history.debitListFragment));
		assertEquals(Arrays.asList("+ $25.00 Gift card 100000000001"), creditRows(history.creditListFragment));
	}

	@Test
	public void theCardIsAttachedToTheAccount() throws Exception {
		startMenuHome();
		loginSeededCustomer();
		GiftCardDetailActivity detail = openCard("100000000002");
		((AHBottomNavigation) detail.findViewById(R.id.bottom_navigation)).setCurrentItem(2);
		settle();
		detail.findViewById(R.id.btnLinkGC2User).performClick();
		settle();
		assertEquals("Gift card attached to your account successfully", text(detail.getWindow().getDecorView(), R.id.txtViewError));
		// Index 1 is the second card row, the same row with id 5002 that the next test changes.
		assertEquals("1", server.rows("giftcard").get(1).get("personId"));
	}

	@Test
	public void attachingNeedsALoginAndAFreeCard() throws Exception {
		startMenuHome();
		GiftCardDetailActivity detail = openCard("100000000002");
		((AHBottomNavigation) detail.findViewById(R.id.bottom_navigation)).setCurrentItem(2);
		settle();
		detail.findViewById(R.id.btnLinkGC2User).performClick();
		settle();
		assertEquals("Please login to continue.", dialogText());
		// The negative button of the login prompt leads to the login screen.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnNegative).performClick();
		settle();
		assertEquals(UserLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		loginSeededCustomer();
		// The card is given to person 7, so the logged-in customer's attach is refused.
		server.setField("giftcard", 5002, "personId", "7");
		detail.findViewById(R.id.btnLinkGC2User).performClick();
		settle();
		assertEquals("This gift card is linked to another account", text(detail.getWindow().getDecorView(), R.id.txtViewError));
		// The refused attach leaves the card with person 7.
		assertEquals("7", server.rows("giftcard").get(1).get("personId"));
	}
}
