/*
 * Binds orders to receipt rows. Each row shows an order label with the display id underlined, plus
 * the expected delivery time. Rows are recycled through a ViewHolder stored in the view's tag.
 * Tapping a row's share area reports that order's id to the listener as the third argument of
 * onItemSelected(0, 0, orderId).
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvania.and.resto.vo.OrderData;
import com.imenu4u.us.sd.spiceclub.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ReceiptOrderListBaseAdapter extends BaseAdapter {
	ArrayList<OrderData> orderList;
	private LayoutInflater inflater = null;
	Context context = null;
	SimpleDateFormat dateFormat = null;
	RestoCustomListener listener = null;

	public ReceiptOrderListBaseAdapter(ArrayList<OrderData> alist, Context context, RestoCustomListener listener) {
		this.context = context;
		this.orderList = alist;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Pattern gives day, short month name, short weekday and 12-hour time with an AM/PM
		// marker, all in the device's default locale.
		dateFormat = new SimpleDateFormat("dd-MMM EE hh:mm aa");
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return (orderList!=null)?orderList.size():0;
	}

	@Override
	public Object getItem(int pos) {
		return (orderList!=null)?orderList.get(pos):pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			// New views are inflated only when no recycled view is offered; their child lookups
			// are cached in the holder.
			convertView = inflater.inflate(R.layout.listview_item_receipt_layout, parent, false);
			holder = new ViewHolder();
			holder.txtOrderDate = (TextView) convertView.findViewById(R.id.txtViewOrderDate);
			holder.txtOrderNo = (TextView) convertView.findViewById(R.id.txtViewOrderNo);
			holder.shareIconLayout = (LinearLayout) convertView.findViewById(R.id.layoutShareReceipt);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		OrderData orderData = orderList.get(pos);
		// The order id travels in the view's tag and is cast back to Integer on click, so
		// getOrderId must yield an integer value.
		holder.shareIconLayout.setTag(orderData.getOrderId());
		holder.shareIconLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Integer orderId = (Integer) v.getTag();
				listener.onItemSelected(0,0,orderId);
			}
		});
		String orderInfo = "";
		// Order type "C", in either case, gets the catering label; every other type gets the plain
		// label.
		if("C".equalsIgnoreCase(orderData.getOrderType())){
			orderInfo = "Catering OrderId: "+orderData.getDisplayOrderId();
		}else{
			orderInfo = "OrderId: "+orderData.getDisplayOrderId();
		}
		final SpannableString sString = new SpannableString(orderInfo);
		// Underlines just the trailing display id. For example, "OrderId: 1234" has length 13 and
		// the id has length 4, so the span covers characters 9 to 13, which is "1234".
		sString.setSpan(new UnderlineSpan(), orderInfo.length()-String.valueOf(orderData.getDisplayOrderId()).length(), orderInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.txtOrderNo.setText(sString);
		// getExpDelivery is used as epoch milliseconds.
		holder.txtOrderDate.setText(dateFormat.format(new Date(orderData.getExpDelivery())));
		
		return convertView;
	}

	static class ViewHolder {
		public TextView txtOrderNo;
		public TextView txtOrderDate;
		public LinearLayout shareIconLayout;
	}
}
