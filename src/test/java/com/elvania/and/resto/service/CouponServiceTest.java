package com.elvania.and.resto.service;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.resto.test.AppTest;
import com.elvania.and.resto.vo.CouponData;
import com.elvania.and.resto.vo.OrderData;

public class CouponServiceTest extends AppTest {

	private OrderData order(float total, String deliveryType, float loyalty) {
		OrderData o = new OrderData();
		o.setTotalAmount(total);
		o.setDeliveryType(deliveryType);
		o.setLoyaltiAmtApplied(loyalty);
		return o;
	}

	@Test
	public void couponsArePercentOrAmountCappedAndNeedTheirMinimum() throws Exception {
		loginSeededCustomer();
		startMenuHome();
		CouponService coupons = new CouponService(context);
		Map<String, CouponData> listed = new HashMap<>();
		for (CouponData c : coupons.getCouponList_sync(null)) {
			listed.put(c.getCouponCode(), c);
		}
		assertEquals("expired and code-only coupons are not listed", "[FREEDEL, SAVE5, WELCOME10]",
				new java.util.TreeSet<>(listed.keySet()).toString());

		CouponData welcome = listed.get("WELCOME10"), save5 = listed.get("SAVE5"), freeDelivery = listed.get("FREEDEL");
		assertEquals("10%", 5f, coupons.applyCoupon(welcome, order(50, "T", 0)), 0.001);
		assertEquals("10% up to $20", 20f, coupons.applyCoupon(welcome, order(300, "T", 0)), 0.001);
		assertEquals("10% of the order less its points", 4f, coupons.applyCoupon(welcome, order(50, "T", 10)), 0.001);
		assertEquals("Minimum $30.00 order is required to use this coupon. Please add $5.00 to make $30.00",
				coupons.validateCoupon(save5, order(25, "T", 0)));
		assertEquals("points count against the minimum",
				"Minimum $30.00 order is required to use this coupon. Please add $5.00 to make $30.00",
				coupons.validateCoupon(save5, order(35, "T", 10)));
		assertNull(coupons.validateCoupon(save5, order(40, "T", 0)));
		assertEquals(5f, coupons.applyCoupon(save5, order(40, "T", 0)), 0.001);
		assertEquals("This coupon can only used with Delivery Order.", coupons.validateCoupon(freeDelivery, order(40, "T", 0)));
		assertNull(coupons.validateCoupon(freeDelivery, order(40, "H", 0)));

		OrderData delivery = OrderInProgress.add(context, 202, 1);
		new OrderService(context).updateDeliveryCharges(delivery.getAppOrderId(), 0, 3.5f);
		coupons.applyCoupon(freeDelivery, OrderInProgress.get(context));
		assertEquals("free delivery takes off the delivery charges", 3.5f, OrderInProgress.get(context).getDiscountAmt(), 0.001);
		assertEquals(3, OrderInProgress.get(context).getAppliedCouponId());

		CouponData vip = coupons.getCoupon4Apply("VIP15");
		assertEquals("15% up to $15", 15f, coupons.applyCoupon(vip, order(200, "D", 0)), 0.001);
		try {
			coupons.getCoupon4Apply("SPRING21");
			fail("an expired coupon code is refused");
		} catch (ApplicationException e) {
			assertEquals("Coupon Code SPRING21 has expired", e.getMessage());
		}
	}
}
