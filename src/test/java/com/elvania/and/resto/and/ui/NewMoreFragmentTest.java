package com.elvania.and.resto.and.ui;

import static org.junit.Assert.*;

import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.test.AppTest;
import com.elvania.and.resto.vo.CouponData;
import com.imenu4u.us.sd.spiceclub.R;

/** Job 26: More, "Like Us Facebook": sharing on Facebook gives the sharing coupon, once. */
@Config(qualifiers = "h2000dp")
public class NewMoreFragmentTest extends AppTest {

	/** Opens More and taps the row of the given text. */
	private void tapMore(MenuListActivity home, String text) {
		((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(3);
		settle();
		ListView list = home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView().findViewById(R.id.listview);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (text.equals(((TextView) row.findViewById(R.id.textViewProfileMenu)).getText().toString())) {
				row.performClick();
				settle();
				return;
			}
		}
		fail("no row " + text);
	}

	private int shareCouponGrants() {
		int n = 0;
		for (Map<String, String> g : server.rows("couponGrant")) {
			n += "6".equals(g.get("couponId")) && "1".equals(g.get("personId")) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void sharingOnFacebookGivesTheSharingCouponOnce() throws Exception {
		MenuListActivity home = startMenuHome();
		loginSeededCustomer();
		tapMore(home, "Like Us Facebook");
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.VISIBLE, popup.findViewById(R.id.likeView).getVisibility());
		popup.findViewById(R.id.btnShareFacebookButton).performClick();
		settle();
		assertEquals(1, shareCouponGrants());
		assertEquals(2, ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).getCurrentItem());
		boolean offered = false;
		for (CouponData c : new CouponService(context).getCouponList_sync(null)) {
			offered |= c.getCouponCode().equals("SHARE3");
		}
		assertTrue(offered);

		tapMore(home, "Like Us Facebook");
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnShareFacebookButton).performClick();
		settle();
		assertEquals("You already got the coupon for sharing", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shareCouponGrants());
	}
}
