/*
 * Reads the options chosen for one order line from the local database, keyed by the line's
 * app-side detail id, through OrderDetailOptionDBHandler. getOrderDetailOptionDescString reads the
 * same options twice: the false-flag list for the price total and the true-flag list for the
 * display text. It joins the two results into one "~"-separated string.
 */
package com.elvania.and.resto.service;

import android.content.Context;

import com.elvania.and.common.service.CommonService;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.db.handler.OrderDetailOptionDBHandler;
import com.elvania.and.resto.vo.OrderDetailOptionData;
import com.elvania.common.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderDetailOptionService extends CommonService {

	public OrderDetailOptionService(Context ctx) {
		super(ctx);
	}
	
	/**
	 * Passes false, the same list that getOrderDetailOptionDescString totals.
	 */
	public ArrayList<OrderDetailOptionData> getOrderDetailOptionList(int appOrderDetailId) {
		return DatabaseManager.getInstance(context).getOrderDetailOptionDBHandler().getOrderDetailOptionList(appOrderDetailId, false);
	}
	
	public HashMap<Integer, ArrayList<OrderDetailOptionData>> getOrderDetailOptionMap(int appOrderDetailId) {
		return DatabaseManager.getInstance(context).getOrderDetailOptionDBHandler().getOrderDetailOptionListMap(appOrderDetailId);
	}
	
	/**
	 * Returns "<options description>~<total option price>" ("" when the item has no options). The
	 * description has one line per menu option: "Option desc: choice (price), choice". The total is
	 * the option prices times the quantity.
	 */
	public String getOrderDetailOptionDescString(int appOrderDetailId, String currency, float qty) {
		OrderDetailOptionDBHandler handler = DatabaseManager.getInstance(context).getOrderDetailOptionDBHandler();
		ArrayList<OrderDetailOptionData> optionList = handler.getOrderDetailOptionList(appOrderDetailId, false);
		// Empty returns "" with no "~", so callers splitting the result must expect one element.
		if(optionList == null || optionList.isEmpty()) {
			return "";
		}
		float totalOptionPrice = 0f;
		for(OrderDetailOptionData optionData : optionList) {
			// Each option price is multiplied by qty: prices 1.5 and 2.0 with qty 2 total 7.0.
			totalOptionPrice += optionData.getPrice() * qty;
		}
		
		StringBuilder desc = new StringBuilder();
		ArrayList<OrderDetailOptionData> descList = handler.getOrderDetailOptionList(appOrderDetailId, true);
		if(descList != null) {
			// Starting at -1 makes the first row open a group, provided no menuOptionId is -1.
			int lastMenuOptionId = -1;
			for(OrderDetailOptionData optionData : descList) {
				// A new line starts whenever the id differs from the previous row's, so rows
				// sharing a menuOptionId group only if they come back adjacent.
				if(optionData.getMenuOptionId() != lastMenuOptionId) {
					if(desc.length() > 0) {
						desc.append("\n");
					}
					// With a blank option description the choices are listed without a "desc: "
					// label.
					if(!AppUtil.isBlank(optionData.getMenuOptionDesc())) {
						desc.append(optionData.getMenuOptionDesc()).append(": ");
					}
					lastMenuOptionId = optionData.getMenuOptionId();
				} else {
					desc.append(", ");
				}
				desc.append(optionData.getMenuOption());
				// Choices priced 0 or less show no price in brackets.
				if(optionData.getPrice() > 0) {
					desc.append(" (").append(currency).append(AppUtil.formatNumber(optionData.getPrice())).append(")");
				}
			}
		}
		// A null descList still yields "~" plus the total, such as "~7.0"; the total is Java's
		// float text, so 7 prints as "7.0".
		return desc.toString() + "~" + totalOptionPrice;
	}
}
