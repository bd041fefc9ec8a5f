/*
 * Walks the checkout steps hosted in one fragment container: tip, then benefits (coupons and
 * loyalty points), then payment. Each test builds a cart, moves through the steps by clicking, and
 * reads the order back from OrderService after each step to check the stored amounts. The last
 * steps check what reaches the server when the order is placed. step() reports which fragment is
 * currently shown, and position() finds a coupon's row in the list.
 */
package com.elvania.and.resto.and.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.vo.CouponData;
import com.elvania.and.resto.vo.OrderData;
import com.imenu4u.us.sd.spiceclub.R;

public class FinalizeOrderActivityTest extends CheckoutFlow {

	/**
	 * An index pair passed to cart() the same way SAMOSA and ROGAN_JOSH are.
	 */
	private static final int[] PANEER_TIKKA = { 0, 2 };

	/**
	 * Reloads the order in progress on each call, so every assertion sees what the last step
	 * saved.
	 */
	private OrderData order() {
		return new OrderService(context).getOrderData(RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess(),
				null, -1, false, 0);
	}

	private Fragment step(Activity fin) {
		return ((AppCompatActivity) fin).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
	}

	@Test
	public void tipByPercentCustomOrCashIsCappedAtTheMaximum() throws Exception {
		loginSeededCustomer();
		Activity fin = placeOrder(cart(R.id.radioBtnCarryOut, SAMOSA));
		assertTrue("the restaurant's default tip P10", fin.findViewById(R.id.radioBtn10).isSelected());
		View custom = fin.findViewById(R.id.editTxtTip);
		// A touch is sent before typing, as a user taps the custom tip field before entering an
		// amount.
		custom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		type(fin, R.id.editTxtTip, "60");
		click(fin, R.id.btnContinueOnTip);
		// $60 is over the $50 maximum, so the dialog appears and the flow stays on the tip step.
		assertEquals("Maximum tip amount is $50.00. Please enter/select valid tip amount!", dialogText());
		answerDialog(R.id.btnPositive);
		assertTrue(step(fin) instanceof TipFragment);

		click(fin, R.id.radioBtn15);
		click(fin, R.id.btnContinueOnTip);
		assertTrue(step(fin) instanceof BenefitsFragment);
		// 15% of the 4.99 subtotal is about 0.7485, and the tip is flagged as not paid in cash.
		assertEquals(4.99f * 15 / 100, order().getTipAmount(), 0.001);
		assertEquals("N", order().getTipInCash());

		click(fin, R.id.txtViewAddTip);
		assertTrue("the chosen tip is shown again", fin.findViewById(R.id.radioBtn15).isSelected());
		custom = fin.findViewById(R.id.editTxtTip);
		custom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		type(fin, R.id.editTxtTip, "2.5");
		click(fin, R.id.btnContinueOnTip);
		assertEquals(2.5f, order().getTipAmount(), 0.001);

		click(fin, R.id.txtViewAddTip);
		click(fin, R.id.radioBtnCashTip);
		click(fin, R.id.btnContinueOnTip);
		// A cash tip stores a zero tip amount and sets the cash flag to "Y".
		assertEquals(0f, order().getTipAmount(), 0.001);
		assertEquals("Y", order().getTipInCash());
	}

	@Test
	public void aCouponFromTheListOrByCodeAndLoyaltyPointsReduceTheOrder() throws Exception {
		loginSeededCustomer();
		Activity fin = placeOrder(cart(R.id.radioBtnCarryOut, ROGAN_JOSH));
		click(fin, R.id.btnContinueOnTip);
		ListView list = fin.findViewById(R.id.listViewCoupons);
		// Disabled rows can still be found by position, so the check is on isEnabled rather than
		// on whether the row exists.
		assertFalse("free delivery is not offered for a carry-out", list.getAdapter().isEnabled(position(list, "FREEDEL")));
		shadowOf(list).performItemClick(position(list, "WELCOME10"));
		click(fin, R.id.btnContinueOnCoupon);
		assertEquals("Coupon applied successfully.", ShadowToast.getTextOfLatestToast());
		assertTrue(step(fin) instanceof PaymentFragment);
		assertEquals(1, order().getAppliedCouponId());
		// 1.55 is a tenth of the 15.50 order.
		assertEquals(1.55f, order().getDiscountAmt(), 0.001);

		click(fin, R.id.txtViewAddBenefit);
		type(fin, R.id.editTxtCouponCode, "NOPE");
		click(fin, R.id.btnContinueOnCoupon);
		assertEquals("Invalid Coupon Code", dialogText());
		answerDialog(R.id.btnPositive);
		type(fin, R.id.editTxtCouponCode, "VIP15");
		click(fin, R.id.btnContinueOnCoupon);
		assertEquals(5, order().getAppliedCouponId());
		list = fin.findViewById(R.id.listViewCoupons);
		// A coupon entered by its code is also checked in the list when the benefits step is shown
		// again.
		assertTrue("the coupon entered stays chosen", list.isItemChecked(position(list, "VIP15")));

		// The adapter's row 0 holds the loyalty-point options, so it is searched for the option
		// with that exact label and clicked.
		ViewGroup points = (ViewGroup) list.getAdapter().getView(0, null, list);
		for (int i = 0; i < points.getChildCount(); i++) {
			View option = points.getChildAt(i);
			if (option instanceof CheckedTextView && ((CheckedTextView) option).getText().toString()
					.equals("Get $5.00 discount by redeeming 50 Loyalty Points")) {
				option.performClick();
			}
		}
		click(fin, R.id.btnContinueOnCoupon);
		assertTrue(step(fin) instanceof PaymentFragment);
		OrderData o = order();
		assertEquals(5f, o.getLoyaltiAmtApplied(), 0.001);
		assertEquals(50, o.getLoyaltyPointConsumed());
		// The percentage applies after the points, so (15.50 - 5) * 0.15 = 1.575.
		assertEquals("15% of the order less the points", (15.5f - 5) * 0.15f, o.getDiscountAmt(), 0.001);

		pickSlotTomorrow(fin, 4);
		click(fin, R.id.btnPaymentContinue);
		click(fin, R.id.txtViewOptionPayatRest);
		click(fin, R.id.btnPayAtRestaurant);
		// Paying at the restaurant is refused while a coupon or points are applied, so the order
		// is paid by card instead.
		assertEquals("Discounts, credits and loyalty points can be applied only when you pay by credit card.", dialogText());
		answerDialog(R.id.btnPositive);
		payByCard(fin, "Demo Customer", "4111111111111111", "12/40", "123");
		answerDialog(R.id.btnPositive);
		Map<String, String> placed = server.orders().get(0);
		assertEquals("5", placed.get("couponId"));
		assertEquals("50", placed.get("loyaltyPoints"));
		assertEquals("D", placed.get("paymentStatus"));
		// The account started with 120 points, spent 50, and gains whatever this order earned.
		assertEquals(120 - 50 + Integer.parseInt(placed.get("pointsEarned")), server.loyaltyPoints(1));
	}

	@Test
	public void closingDealsAreOfferedOnceAndAddedToTheOrder() throws Exception {
		loginSeededCustomer();
		Activity fin = placeOrder(cart(R.id.radioBtnCarryOut, ROGAN_JOSH, PANEER_TIKKA));
		toPayment(fin);
		CloseOrderDealsDialogFragment deals = null;
		// The loop keeps the last deals dialog found among the fragments, or null if none is
		// shown.
		for (Fragment f : ((AppCompatActivity) fin).getSupportFragmentManager().getFragments()) {
			deals = f instanceof CloseOrderDealsDialogFragment ? (CloseOrderDealsDialogFragment) f : deals;
		}
		assertNotNull("the closing deals are offered from $20", deals);
		RecyclerView rv = deals.getView().findViewById(R.id.listviewCloseOrderDeals);
		RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rv.getAdapter();
		assertEquals("a header and the two deals", 3, adapter.getItemCount());
		// The holder for position 1, the first deal after the header, is created and bound through
		// the adapter.
		RecyclerView.ViewHolder gulabJamun = adapter.createViewHolder(rv, adapter.getItemViewType(1));
		adapter.bindViewHolder(gulabJamun, 1);
		gulabJamun.itemView.findViewById(R.id.btnAddItem).performClick();
		// Add puts one item in, and plus raises it to two, which gives the 2 * 1.99 in the total
		// below.
		gulabJamun.itemView.findViewById(R.id.btnPlus).performClick();
		deals.getView().findViewById(R.id.btnContinue4ClosedDeal).performClick();
		settle();
		assertEquals("Order updated.", ShadowToast.getTextOfLatestToast());
		assertTrue(step(fin) instanceof PaymentFragment);
		// 15.50 + 8.25 + 3.98 = 27.73.
		assertEquals(15.5f + 8.25f + 2 * 1.99f, order().getTotalAmount(), 0.001);

		click(fin, R.id.txtViewAddBenefit);
		click(fin, R.id.btnContinueOnCoupon);
		// Passing through the benefits step again goes straight to payment without showing the
		// deals a second time.
		assertTrue("offered once", step(fin) instanceof PaymentFragment);
		pickSlotTomorrow(fin, 4);
		payAtRestaurant(fin);
		// Index 2 is the line after the two cart items, and it is the added deal.
		Map<String, String> deal = server.rows("orderLine").get(2);
		assertEquals("901", deal.get("menuId"));
		assertEquals("Y", deal.get("closedDeal"));
	}

	/** The list position of a coupon. */
	private static int position(ListView list, String code) {
		// A linear scan that skips rows that are not coupons, such as the loyalty row, and fails
		// the test when no coupon has the code.
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof CouponData && code.equals(((CouponData) item).getCouponCode())) {
				return i;
			}
		}
		throw new AssertionError("no coupon " + code);
	}
}
