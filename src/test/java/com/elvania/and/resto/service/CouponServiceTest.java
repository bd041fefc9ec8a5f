/*
 * Exercises CouponService against coupons seeded on the test server, after the app has started and
 * the seeded customer has logged in. getCoupon4Apply fetches a code and throws
 * ApplicationException for an expired, unknown or used one. validateCoupon returns a refusal
 * message or null for an order, and applyCoupon returns the discount. The last part places an
 * order through OrderService so that VIP15 is used up, then applies free delivery to a new order
 * in progress.
 */
package com.elvania.and.resto.service;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import android.content.Intent;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.resto.and.ui.Add2OrderActivity;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.test.AppTest;
import com.elvania.and.resto.vo.CouponData;
import com.elvania.and.resto.vo.OrderData;
import com.imenu4u.us.sd.spiceclub.R;

/** The coupon rules: validity by date and usage (server), minimum total, maximum discount, free delivery. */
public class CouponServiceTest extends AppTest {

	/**
	 * Builds an unsaved order with only the fields these coupon checks read.
	 */
	private static OrderData order(String deliveryType, float total, float deliveryCharges) {
		OrderData o = new OrderData();
		o.setDeliveryType(deliveryType);
		o.setTotalAmount(total);
		o.setDeliveryCharges(deliveryCharges);
		return o;
	}

	/**
	 * Returns the exception message, or null when getCoupon4Apply accepts the code.
	 */
	private String refused(CouponService coupons, String code) {
		try {
			coupons.getCoupon4Apply(code);
		} catch (ApplicationException e) {
			return e.getMessage();
		}
		return null;
	}

	/**
	 * Codes of the coupons the server currently offers the logged-in customer.
	 */
	private List<String> offered(CouponService coupons) throws Exception {
		List<String> codes = new ArrayList<>();
		for (CouponData c : coupons.getCouponList_sync(null)) {
			codes.add(c.getCouponCode());
		}
		return codes;
	}

	@Test
	public void couponsAreCheckedByDateUsageMinimumTotalMaximumDiscountAndDeliveryType() throws Exception {
		startMenuHome();
		loginSeededCustomer();
		CouponService coupons = new CouponService(context);
		assertEquals("Coupon Code SPRING21 has expired", refused(coupons, "SPRING21"));
		assertEquals("Invalid Coupon Code", refused(coupons, "SPRING"));

		// SAVE5: $5 off from $30
		CouponData save5 = coupons.getCoupon4Apply("SAVE5");
		// A $20 order against the $30 minimum, so the message asks for the $10 difference.
		assertEquals("Minimum $30.00 order is required to use this coupon. Please add $10.00 to make $30.00",
				coupons.validateCoupon(save5, order("T", 20, 0)));
		assertNull(coupons.validateCoupon(save5, order("T", 30, 0)));
		assertEquals(5f, coupons.applyCoupon(save5, order("T", 30, 0)), 0.001f);
		OrderData withPoints = order("T", 35, 0);
		// A total of 35 less 10 in points leaves 25, which is $5 short of 30.
		withPoints.setLoyaltiAmtApplied(10);
		assertEquals("points count against the minimum",
				"Minimum $30.00 order is required to use this coupon. Please add $5.00 to make $30.00",
				coupons.validateCoupon(save5, withPoints));
		// FREEDEL: delivery only, from $15; the discount is the delivery charge
		CouponData freeDel = coupons.getCoupon4Apply("FREEDEL");
		assertEquals("This coupon can only used with Delivery Order.", coupons.validateCoupon(freeDel, order("T", 40, 0)));
		// A $10 delivery order is below FREEDEL's $15 minimum and gets some refusal; at $20 it
		// passes.
		assertNotNull(coupons.validateCoupon(freeDel, order("H", 10, 2)));
		assertNull(coupons.validateCoupon(freeDel, order("H", 20, 2)));
		// VIP15: 15% up to $15
		CouponData vip = coupons.getCoupon4Apply("VIP15");
		// 15% of 50 is 7.5; 15% of 200 would be 30, which the cap cuts to 15.
		assertEquals(7.5f, coupons.applyCoupon(vip, order("T", 50, 0)), 0.001f);
		assertEquals(15f, coupons.applyCoupon(vip, order("T", 200, 0)), 0.001f);
		withPoints.setTotalAmount(50);
		// (50 − 10) × 15% = 6.
		assertEquals("15% of the order less its points", 6f, coupons.applyCoupon(vip, withPoints), 0.001f);

		// VIP15 (by code) may be used once: an order placed with it uses it up
		assertTrue(coupons.addCoupon("VIP15"));
		assertTrue(offered(coupons).contains("VIP15"));
		// Adds menu item 203 through the Add2Order screen so that an order in progress exists
		// before the delivery option is set to T.
		Add2OrderActivity add = launch(Add2OrderActivity.class, new Intent().putExtra("menuId", 203));
		add.findViewById(R.id.btnAddToOrder).performClick();
		settle();
		new AppService(context).changeSelectedDeliveryOption("T");
		int appOrderId = RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess();
		OrderService orders = new OrderService(context);
		coupons.applyCoupon(vip, orders.getOrderData(appOrderId, null, 0, false, 0));
		// The first element of the returned array is Y when the server accepted the order.
		assertEquals("Y", orders.processOrdersWithServer(orders.getOrderData(appOrderId, null, 0, false, 0), false)[0]);
		// After the placed order has used VIP15, getCoupon4Apply refuses it and the offered list
		// leaves it out.
		assertEquals("Coupon Code VIP15 is already used", refused(coupons, "VIP15"));
		assertFalse(offered(coupons).contains("VIP15"));

		OrderData delivery = OrderInProgress.add(context, 202, 1);
		// With delivery charges set to 3.5, FREEDEL's discount is expected to equal that charge.
		orders.updateDeliveryCharges(delivery.getAppOrderId(), 0, 3.5f);
		coupons.applyCoupon(freeDel, OrderInProgress.get(context));
		assertEquals("free delivery takes off the delivery charges", 3.5f, OrderInProgress.get(context).getDiscountAmt(), 0.001);
	}
}
