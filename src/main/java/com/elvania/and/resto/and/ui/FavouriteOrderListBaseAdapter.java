/*
 * Binds a list of favourite orders to list rows using the view-holder pattern. The constructor
 * reads the three time-label strings, the currency and a date format once, so getView only chooses
 * among them for each row. Rows are inflated once and then reused through the holder stored as
 * their tag. Each getView call overwrites all three texts, so nothing from a recycled row
 * survives.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.spiceclub.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Rows of FavouriteOrdersActivity: the favourite tag, the order time and the bill of each
 * favourite order. A tap on a row is handled by the activity's list (it opens the order to reorder).
 */
public class FavouriteOrderListBaseAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	Activity context = null;
	ArrayList<OrderData> orderList;
	String dineInTimePrefix, pickupTimePrefix, delTimePrefix;
	String currency;
	SimpleDateFormat simpleDateFormat;

	public FavouriteOrderListBaseAdapter(ArrayList<OrderData> orderList, Activity context) {
		this.context = context;
		this.orderList = orderList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dineInTimePrefix = context.getResources().getString(R.string.lblDineInTime);
		pickupTimePrefix = context.getResources().getString(R.string.lblPickUpTime);
		delTimePrefix = context.getResources().getString(R.string.lblDelveryTime);
		currency = RestoAppCache.getAppState(context).getCurrency();
		// The pattern gives a 12-hour time followed by month and day, e.g. 07:30 PM Mar 05, in the
		// default locale.
		simpleDateFormat = new SimpleDateFormat("hh:mm a MMM dd");
	}

	public int getCount() {
		return orderList != null ? orderList.size() : 0;
	}

	public Object getItem(int position) {
		return orderList != null ? orderList.get(position) : position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		// A null convertView means there is no row to recycle: the row is inflated without being
		// attached to the parent, because the list attaches it, and its views are cached in a
		// holder; otherwise the holder stored as the tag is reused.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.listview_item_favouriteorder_layout, parent, false);
			holder = new ViewHolder();
			holder.txtFavOrderTag = (TextView) vi.findViewById(R.id.txtViewFavOrderTag);
			holder.txtOrderDate = (TextView) vi.findViewById(R.id.txtViewOrderDate);
			holder.txtOrderAmount = (TextView) vi.findViewById(R.id.txtViewOrderAmount);
			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();

		OrderData orderData = orderList.get(position);

		String tag = orderData.getFavouriteOrderTag();
		// An order without a tag falls back to its display id, e.g. "Order 1042".
		holder.txtFavOrderTag.setText(AndroidAppUtil.isBlank(tag) ? "Order " + orderData.getDisplayOrderId() : tag);

		String orderTimePrefix;
		// Delivery type D picks the dine-in label and T the pickup label; any other value,
		// including null, gets the delivery label.
		if ("D".equalsIgnoreCase(orderData.getDeliveryType()))
			orderTimePrefix = dineInTimePrefix;
		else if ("T".equalsIgnoreCase(orderData.getDeliveryType()))
			orderTimePrefix = pickupTimePrefix;
		else
			orderTimePrefix = delTimePrefix;
		// The expected delivery time is shown when it is set (above 0); otherwise the time the
		// order was placed is shown.
		long orderTime = orderData.getExpDelivery() > 0 ? orderData.getExpDelivery() : orderData.getOrderDate();
		holder.txtOrderDate.setText(orderTimePrefix + " " + simpleDateFormat.format(new Date(orderTime)));

		// The currency symbol comes straight before the formatted total bill, with no space
		// between them.
		holder.txtOrderAmount.setText(currency + AppUtil.formatNumber(orderData.getTotalBill4Credit()));
		return vi;
	}

	static class ViewHolder {
		TextView txtFavOrderTag;
		TextView txtOrderDate;
		TextView txtOrderAmount;
	}
}
