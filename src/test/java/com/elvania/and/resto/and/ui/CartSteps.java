package com.elvania.and.resto.and.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.OrderDetailOptionService;
import com.elvania.and.resto.service.OrderDetailService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.test.AppTest;
import com.elvania.and.resto.vo.MenuItemData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.OrderDetailData;
import com.elvania.and.resto.vo.OrderDetailOptionData;
import com.imenu4u.us.sd.spiceclub.R;

/** The user's steps on the menu home, the add-to-order screen and the cart, for the ordering tests. */
abstract class CartSteps extends AppTest {

	/** The popup shown last (the order-type dialog is a PopupWindow). */
	PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Picks an order type (a radio button id) in the order-type popup on screen; closes the delivery-charge info. */
	void chooseOrderType(int radioId) {
		PopupWindow popup = popup();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(radioId).performClick();
		settle();
		Dialog info = ShadowDialog.getLatestDialog();
		if (info != null && info.isShowing() && info.findViewById(R.id.btnOkDelChargeInfo) != null) {
			info.findViewById(R.id.btnOkDelChargeInfo).performClick();
			settle();
		}
	}

	/** Taps a menu item on the menu home's list; returns the screen it opens (null when none). */
	Activity tapItem(MenuListActivity home, String name) {
		ExpandableListView list = home.findViewById(R.id.listViewMenuItem);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				if (name.equals(((MenuItemData) adapter.getChild(g, c)).getShortDesc())) {
					list.expandGroup(g);
					list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
					settle();
					return shadowOf(home).peekNextStartedActivity() == null ? null : follow(home);
				}
			}
		}
		throw new AssertionError("no menu item " + name);
	}

	/** The option check box n (1..25) of the option group g on the shown add-to-order page. */
	static CheckBox option(View page, int group, int n) {
		ViewGroup groups = page.findViewById(R.id.layoutPrice1Options);
		int id = page.getResources().getIdentifier("checkBoxMenuOption" + n, "id", page.getContext().getPackageName());
		return groups.getChildAt(group).findViewById(id);
	}

	void click(View v) {
		v.performClick();
		settle();
	}

	void quantity(View page, int qty) {
		((Spinner) page.findViewById(R.id.spinnerQty)).setSelection(qty - 1);
		settle();
	}

	/** Adds the item to the order (or updates the line) with the quantity and options on screen. */
	void addToOrder(Activity add2Order) {
		click(add2Order.findViewById(R.id.btnAddToOrder));
		assertTrue(add2Order.isFinishing());
	}

	/** Adds an item with its preselected options, in the given quantity. */
	void addItem(MenuListActivity home, String name, int qty) {
		Activity add2Order = tapItem(home, name);
		quantity(add2Order.findViewById(R.id.fragmentAdd2OrderScrollView), qty);
		closeDialog(true);
		addToOrder(add2Order);
		backTo(home);
	}

	/** The menu home comes back to the front (as when the screen on top of it finishes). */
	void backTo(Activity home) {
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(home);
		settle();
	}

	/** Opens the cart from the home's bottom bar (its Cart tab). */
	Activity openCart(MenuListActivity home) {
		AHBottomNavigation bar = home.findViewById(R.id.bottom_navigation);
		assertEquals("Cart", bar.getItem(3).getTitle(home));
		bar.setCurrentItem(3);
		settle();
		Activity review = follow(home);
		assertTrue(review instanceof ReviewOrderActivity);
		return review;
	}

	/** The cart's row showing the named item. */
	static View row(Activity review, String name) {
		ListView list = review.findViewById(R.id.listViewOrderDetailList);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(R.id.txtViewItemName);
			if (t != null && name.contentEquals(t.getText())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no cart row " + name);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static boolean shown(Activity a, int id) {
		return ((View) a.findViewById(id).getParent()).getVisibility() == View.VISIBLE;
	}

	/** Answers the app's alert dialog on screen. */
	void closeDialog(boolean positive) {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing() && d.findViewById(R.id.btnPositive) != null) {
			click(d.findViewById(positive ? R.id.btnPositive : R.id.btnNegative));
		}
	}

	OrderData currentOrder() {
		int appOrderId = RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess();
		return appOrderId <= 0 ? null : new OrderService(context).getOrderData(appOrderId, null, -1, false, 0);
	}

	List<OrderDetailData> lines(OrderData order) {
		return new OrderDetailService(context).getOrderDetailListMap(order.getAppOrderId());
	}

	/** "name=price" of a line's options. */
	List<String> options(OrderDetailData line) {
		List<String> list = new ArrayList<>();
		for (OrderDetailOptionData o : new OrderDetailOptionService(context).getOrderDetailOptionList(line.getAppOrderDetailId())) {
			list.add(o.getMenuOption() + "=" + o.getPrice());
		}
		return list;
	}
}
