/*
 * Drives the review-order screen through the inherited cart steps. Each test starts the menu home,
 * picks an order type, adds items and opens the cart. It then reads the screen's text views and
 * dialogs, and reads the stored order through currentOrder or OrderService, so a change to
 * rounding or to storage shows in either place. The checks follow the cart's editing, fund-raiser
 * codes, coupons, favourites and the step on to checkout.
 */
package com.elvania.and.resto.and.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.OrderDetailData;
import com.imenu4u.us.sd.spiceclub.R;

public class ReviewOrderActivityTest extends CartSteps {

	/** The cart shows its lines and totals; a line is deleted and the cart cleared. */
	@Test
	public void cartShowsItsTotalsAndLinesAreDeletedAndCleared() {
		MenuListActivity home = startMenuHome();
		chooseOrderType(R.id.radioBtnCarryOut);
		addItem(home, "Butter Chicken", 1); // Mild and Garlic Naan preselected: 13.95 + 2.50
		addItem(home, "Mango Lassi", 2);
		Activity review = openCart(home);
		// The count is of order lines, not units: one chicken and two lassis make three units but
		// two lines.
		assertEquals("Items: 2", text(review, R.id.txtViewTotalItems));
		assertEquals("Spice level: Mild\nExtras: Garlic Naan ($2.50)", text(row(review, "Butter Chicken"), R.id.txtViewOptionsDesc));
		assertEquals("$16.45", text(row(review, "Butter Chicken"), R.id.txtViewItemTotalPrice));
		// Two lassis at $3.50 each give $7.00.
		assertEquals("$7.00", text(row(review, "Mango Lassi"), R.id.txtViewItemTotalPrice));
		// 16.45 + 7.00 = 23.45, the item total before tax.
		assertEquals("$23.45", text(review, R.id.txtViewOrderTotalAmount));
		assertEquals("Tax Amount (8.0%)", text(review, R.id.txtViewLblTax));
		// 8% of 23.45 is 1.876, shown rounded to $1.88.
		assertEquals("$1.88", text(review, R.id.txtViewOrderTaxAmount));
		// A carry-out order with no coupon hides both the discount row and the delivery-charge
		// row.
		assertFalse(shown(review, R.id.txtViewOrderDiscountAmount));
		assertFalse(shown(review, R.id.txtViewOrderHomeDelCharges));
		// 23.45 + 1.88 = 25.33, repeated in the total label below.
		assertEquals("$25.33", text(review, R.id.txtViewTotalBillAmount));
		assertEquals("Total: $25.33", text(review, R.id.txtViewTotalBill));
		// Carry-out labels the time row as pick-up; a delivery order shows Delivery Time, as the
		// coupon test checks.
		assertEquals("Pick Up Time(Change)", text(review, R.id.txtViewLblOrderDate));

		// The row's remove control only asks for confirmation; nothing changes until the positive
		// button.
		click(row(review, "Mango Lassi").findViewById(R.id.txtViewRemoveItem));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to remove menu from order?", shadowOf(confirm).getMessage().toString());
		// Confirming drops the lassi line and recomputes the totals: 8% of 16.45 is 1.316, shown
		// as $1.32, and 16.45 + 1.32 = 17.77.
		click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("Items: 1", text(review, R.id.txtViewTotalItems));
		assertEquals("$16.45", text(review, R.id.txtViewOrderTotalAmount));
		assertEquals("$1.32", text(review, R.id.txtViewOrderTaxAmount));
		assertEquals("$17.77", text(review, R.id.txtViewTotalBillAmount));
		// The stored order is checked too, so the removal must reach storage and not just the
		// list; its total amount excludes tax.
		OrderData order = currentOrder();
		assertEquals(1, lines(order).size());
		assertEquals(16.45f, order.getTotalAmount(), 0.001f);

		// Clearing asks first; confirming closes the review screen and deletes the order, so
		// neither currentOrder nor a lookup by its app order id finds it, and its lines are gone.
		click(review.findViewById(R.id.action_clear_order));
		assertEquals("Do you want to clear the current order?", dialogText());
		closeDialog(true);
		assertTrue(review.isFinishing());
		assertNull(currentOrder());
		assertNull(new OrderService(context).getOrderData(order.getAppOrderId(), null, -1, false, 0));
		assertTrue(lines(order).isEmpty());
		backTo(home);
		// Back on the home, the bottom navigation still has its four entries after the cart is
		// cleared.
		assertEquals(4, ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).getItemsCount());
	}

	/** An item that is no longer offered is dropped from the cart when the cart is shown. */
	@Test
	public void itemNoLongerOfferedIsDroppedFromTheCart() {
		MenuListActivity home = startMenuHome();
		chooseOrderType(R.id.radioBtnCarryOut);
		addItem(home, "Masala Chai", 1);
		addItem(home, "Vegetable Samosa", 1);
		// Item 402 gets an expiry date in the past on the server, which withdraws it from the
		// menu.
		server.setField("item", 402, "expiry", "2000-01-01");
		home = startMenuHome(); // the app learns the menu change at its next start
		// Opening the cart drops the withdrawn line with a toast, leaving only the line for menu
		// 101 at $4.99.
		Activity review = openCart(home);
		assertEquals("Order updated due to expired menus.", ShadowToast.getTextOfLatestToast());
		assertEquals("Items: 1", text(review, R.id.txtViewTotalItems));
		assertEquals("$4.99", text(review, R.id.txtViewOrderTotalAmount));
		assertEquals(101, lines(currentOrder()).get(0).getMenuId());
	}

	/** The seeded fund-raiser code is applied to the cart and removed; an empty or wrong code is refused. */
	@Test
	public void fundRaiserCodeIsAppliedAndRemovedAndAWrongOneRefused() {
		MenuListActivity home = startMenuHome();
		chooseOrderType(R.id.radioBtnDineIn);
		addItem(home, "Masala Chai", 1);
		Activity review = openCart(home);
		// With no code applied the label invites one; once a code is applied it shows the code on
		// a second line.
		assertEquals("Apply Fund Raiser", text(review, R.id.txtViewLblFrCode));
		click(review.findViewById(R.id.txtViewLblFrCode));
		Dialog codeDialog = ShadowDialog.getLatestDialog();
		assertEquals("Apply Fund Raiser Code", text(codeDialog.getWindow().getDecorView(), R.id.txtViewHeaderTitle));
		// The code dialog reuses the favourite-order tag layout, so the code is typed into the tag
		// field and sent with that layout's save button.
		EditText code = codeDialog.findViewById(R.id.editTxtFavouriteOrderTag);

		// An empty field is refused with a message before any code is checked.
		click(codeDialog.findViewById(R.id.btnSaveMarkFavouriteOrder));
		assertEquals("Please enter a fund raiser code.", dialogText());
		closeDialog(true);
		// A code the server does not know is refused, the dialog stays open for another try, and
		// the order keeps an empty code.
		code.setText("HELPTEENS");
		click(codeDialog.findViewById(R.id.btnSaveMarkFavouriteOrder));
		assertEquals("Invalid Fund Raiser Code!!", dialogText());
		closeDialog(true);
		assertTrue(codeDialog.isShowing());
		assertEquals("", currentOrder().getFrCode());

		// The seeded code is accepted: the message names its fund, the dialog closes, and the
		// order stores both code and title.
		code.setText("HELPKIDS");
		click(codeDialog.findViewById(R.id.btnSaveMarkFavouriteOrder));
		assertEquals("Fund Raiser Code is applied for Lincoln Elementary Library Fund", dialogText());
		closeDialog(true);
		assertFalse(codeDialog.isShowing());
		assertEquals("Fund Raiser\nHELPKIDS", text(review, R.id.txtViewLblFrCode));
		assertEquals("HELPKIDS", currentOrder().getFrCode());
		assertEquals("Lincoln Elementary Library Fund", currentOrder().getFrTitle());

		// The fund-raiser icon removes the code after confirmation, resetting the label and
		// blanking both code and title in the order.
		click(review.findViewById(R.id.imgViewFundRaiser));
		assertEquals("Do you want to remove Fund Raiser Code?", dialogText());
		closeDialog(true);
		assertEquals("Apply Fund Raiser", text(review, R.id.txtViewLblFrCode));
		assertEquals("", currentOrder().getFrCode());
		assertEquals("", currentOrder().getFrTitle());
	}

	/** A placed order is marked favourite with a tag, on the phone and on the server. */
	@Test
	public void placedOrderIsMarkedFavouriteWithATag() throws Exception {
		// Marking a favourite works on a placed order, so the test logs in and places the order
		// before opening the review screen.
		loginSeededCustomer();
		MenuListActivity home = startMenuHome();
		chooseOrderType(R.id.radioBtnCarryOut);
		addItem(home, "Vegetable Samosa", 2);
		// placed (paid at the restaurant) by the app's OrderService, as the payment screen does
		OrderData order = currentOrder();
		// The first element of the returned array is the success flag, Y here.
		assertEquals("Y", new OrderService(context).processOrdersWithServer(order, false)[0]);
		// Reading the order back gives the id the server assigned, which must be positive.
		int serverOrderId = new OrderService(context).getOrderData(order.getAppOrderId(), null, -1, false, 0).getOrderId();
		assertTrue(serverOrderId > 0);

		// The review screen is opened for this one order by its app order id rather than for the
		// cart.
		Intent intent = new Intent(context, ReviewOrderActivity.class).putExtra("appOrderId", order.getAppOrderId());
		Activity review = launch(ReviewOrderActivity.class, intent);
		assertEquals("Mark as Favourite", text(review, R.id.btnChangeFavouriteOrder));
		click(review.findViewById(R.id.btnChangeFavouriteOrder));
		Dialog tagDialog = ShadowDialog.getLatestDialog();
		assertEquals("Mark Favourite Order", text(tagDialog.getWindow().getDecorView(), R.id.txtViewHeaderTitle));
		EditText tag = tagDialog.findViewById(R.id.editTxtFavouriteOrderTag);
		// The tag field starts filled, so it is cleared first to check that an empty tag is
		// refused with a toast.
		assertFalse(tag.getText().toString().isEmpty()); // the order's date
		tag.setText("");
		click(tagDialog.findViewById(R.id.btnSaveMarkFavouriteOrder));
		assertEquals(context.getString(R.string.msgEnterFavouriteOrderTag), ShadowToast.getTextOfLatestToast());
		// A non-empty tag is saved: a toast, the dialog closes, and the button turns into the
		// removal action.
		tag.setText("Friday samosas");
		click(tagDialog.findViewById(R.id.btnSaveMarkFavouriteOrder));
		assertEquals("Order marked as favourite.", ShadowToast.getTextOfLatestToast());
		assertFalse(tagDialog.isShowing());
		assertEquals("Remove Favourite", text(review, R.id.btnChangeFavouriteOrder));

		// With the favourites flag set, the lookup finds the order only while it is a favourite;
		// the null after unmarking relies on this.
		OrderData marked = new OrderService(context).getOrderData(order.getAppOrderId(), null, -1, true, 0);
		assertEquals("Friday samosas", marked.getFavouriteOrderTag());
		// The server copy holds the flag as Y and the same tag.
		Map<String, String> onServer = server.order(serverOrderId);
		assertEquals("Y", onServer.get("favourite"));
		assertEquals("Friday samosas", onServer.get("favouriteTag"));

		// and unmarked again
		click(review.findViewById(R.id.btnChangeFavouriteOrder));
		// On a favourite the same button asks to remove it; confirming shows a toast, closes the
		// screen and sets the server flag to N.
		assertEquals("Do you want to remove this order from your favourites?", dialogText());
		closeDialog(true);
		assertEquals("Order removed from favourites.", ShadowToast.getTextOfLatestToast());
		assertTrue(review.isFinishing());
		assertNull(new OrderService(context).getOrderData(order.getAppOrderId(), null, -1, true, 0));
		assertEquals("N", server.order(serverOrderId).get("favourite"));
	}

	/**
	 * The cart's rules: the same item with the same options adds up in one line, other options make
	 * another line; tax is the restaurant's percentage of the item total with options; a coupon from the
	 * offers is taken off the bill; delivery needs the minimum order total, the other order types do not.
	 */
	@Test
	public void cartTotalsFollowTheLineTaxCouponAndMinimumDeliveryRules() {
		MenuListActivity home = startMenuHome();
		chooseOrderType(R.id.radioBtnHomeDel);
		addItem(home, "Mango Lassi", 1);
		Activity review = openCart(home);
		// Delivery with one lassi at $3.50 is under the $10.00 minimum, so placing is stopped:
		// 10.00 - 3.50 = 6.50 still to add.
		click(review.findViewById(R.id.btnPlaceOrder));
		assertEquals("Minimum $10.00 order is required to request delivery. Please add $6.50 to make $10.00", dialogText());
		closeDialog(true);
		// No activity was started, so the order did not go on to checkout.
		assertNull(shadowOf(review).getNextStartedActivity());
		click(review.findViewById(R.id.btnBack)); // Add More
		assertTrue(review.isFinishing());
		backTo(home);

		// Two and then one Paneer Tikka with the same preselected option merge into one line of
		// quantity 3.
		addItem(home, "Paneer Tikka", 2); // Mild preselected
		addItem(home, "Paneer Tikka", 1);
		// A further Paneer Tikka added through the item screen with Hot in place of Mild becomes a
		// separate line.
		Activity add2Order = tapItem(home, "Paneer Tikka");
		click(option(add2Order.findViewById(R.id.fragmentAdd2OrderScrollView), 0, 3)); // Hot
		addToOrder(add2Order);
		backTo(home);
		// The first order line is the lassi, then the merged Mild line and the Hot line; each
		// option carries a zero extra price.
		List<OrderDetailData> lines = lines(currentOrder());
		assertEquals(3, lines.size());
		assertEquals(3f, lines.get(1).getMenuQuantity(), 0f);
		assertEquals("[Mild=0.0]", options(lines.get(1)).toString());
		assertEquals(1f, lines.get(2).getMenuQuantity(), 0f);
		assertEquals("[Hot=0.0]", options(lines.get(2)).toString());

		// a coupon chosen in the offers is applied in the cart: WELCOME10, 10% off
		AHBottomNavigation bar = home.findViewById(R.id.bottom_navigation);
		// Index 2 of the bottom navigation holds the coupon offers list.
		bar.setCurrentItem(2);
		settle();
		RecyclerView offers = home.findViewById(R.id.listViewCouponList);
		// Choosing the offer and its place-order button opens the cart with that coupon applied.
		click(coupon(offers, "WELCOME10"));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btnPlaceOrder4Coupon));
		review = follow(home);
		assertEquals("Coupon applied successfully.", text(review, R.id.txtViewCouponMsg));
		// The lassi at 3.50 plus four Paneer Tikka make 36.50, so each tikka costs 8.25.
		assertEquals("$36.50", text(review, R.id.txtViewOrderTotalAmount));
		// Tax is taken before the discount: 8% of 36.50 is 2.92.
		assertEquals("$2.92", text(review, R.id.txtViewOrderTaxAmount));
		// The 10% discount is 3.65; it is shown negative, and its row is now visible.
		assertEquals("-$3.65", text(review, R.id.txtViewOrderDiscountAmount));
		assertTrue(shown(review, R.id.txtViewOrderDiscountAmount));
		// 36.50 + 2.92 - 3.65 = 35.77.
		assertEquals("$35.77", text(review, R.id.txtViewTotalBillAmount));
		// The order keeps the coupon by its id, 1 for this offer.
		assertEquals(1, currentOrder().getAppliedCouponId());

		// carry-out through the "(Change)" link: no minimum, the order goes on to checkout
		TextView orderTime = review.findViewById(R.id.txtViewLblOrderDate);
		assertEquals("Delivery Time(Change)", orderTime.getText().toString());
		// The (Change) part of the label is a ClickableSpan, so the test calls its onClick
		// directly rather than tapping the text, then picks carry-out in the chooser it opens.
		Spanned link = (Spanned) orderTime.getText();
		link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(orderTime);
		settle();
		chooseOrderType(R.id.radioBtnCarryOut);
		assertEquals("Pick Up Time(Change)", orderTime.getText().toString());
		// Carry-out is stored as delivery type T, and placing now starts the checkout screen.
		assertEquals("T", currentOrder().getDeliveryType());
		click(review.findViewById(R.id.btnPlaceOrder));
		assertEquals(FinalizeOrderActivity.class.getName(), shadowOf(review).getNextStartedActivity().getComponent().getClassName());
	}

	/** With today-only ordering, placing the order opens checkout once, after the cart's checks. */
	@Test
	public void todayOnlyOrderOpensCheckoutOnce() {
		// The today-only flag is set on the server before the home starts, so the start's sync
		// brings it in.
		server.setRestaurantField("onlyTodaysOrder", "Y");
		MenuListActivity home = startMenuHome();
		chooseOrderType(R.id.radioBtnCarryOut);
		addItem(home, "Masala Chai", 1);
		Activity review = openCart(home);
		click(review.findViewById(R.id.btnPlaceOrder));
		// getNextStartedActivity removes the intent it returns, so the null that follows shows
		// checkout was started exactly once.
		assertEquals(FinalizeOrderActivity.class.getName(), shadowOf(review).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(review).getNextStartedActivity());
	}

	/** The offer of a coupon code, scrolled into view. */
	private android.view.View coupon(RecyclerView offers, String code) {
		// A RecyclerView only has child views for rows it has bound, so the helper scrolls to each
		// adapter position, lets the layout settle, and searches the attached children for the
		// code text.
		for (int p = 0; p < offers.getAdapter().getItemCount(); p++) {
			offers.scrollToPosition(p);
			settle();
			for (int i = 0; i < offers.getChildCount(); i++) {
				if (code.equals(text(offers.getChildAt(i), R.id.txtViewCouponCode))) {
					return offers.getChildAt(i);
				}
			}
		}
		// Reaching the end without a match fails the test and names the code.
		throw new AssertionError("no offer " + code);
	}
}
