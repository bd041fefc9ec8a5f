package com.elvania.and.resto.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import android.content.Context;

import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.vo.MenuItemData;
import com.elvania.and.resto.vo.OrderDetailOptionData;
import com.elvania.and.resto.vo.OrderData;

/** The order in progress, filled through OrderDetailService as the Add2Order screen fills it. */
final class OrderInProgress {

	private OrderInProgress() {
	}

	/** Adds qty of a synced menu item at its first price; returns the order as the app reads it. */
	static OrderData add(Context context, int menuId, int qty) {
		MenuItemData item = new MenuItemService(context).getMenuItemData_app(menuId, null);
		new OrderDetailService(context).createOrderDetailRecord(item, new ArrayList<>(Arrays.asList(qty)),
				new ArrayList<>(Arrays.asList(item.getPrice1())), new ArrayList<>(Arrays.asList("")), "N",
				new ArrayList<>(Arrays.asList((HashMap<Integer, ArrayList<OrderDetailOptionData>>) null)),
				new ArrayList<>(Arrays.asList("")), "N", false);
		return get(context);
	}

	static OrderData get(Context context) {
		return new OrderService(context).getOrderData(RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess(),
				null, -1, false, 0);
	}
}
