/*
 * Supplies coupon rows for a single-choice list in two modes. Outside the order flow, each row
 * shows the coupon text plus expiry and usage lines. In the order flow, each coupon is checked
 * against the order with validateCoupon, and failing rows are disabled and show the returned
 * message in red. The same validation runs in isEnabled and in getView, so a row's clickability
 * matches its message.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.vo.CouponData;
import com.elvania.and.resto.vo.OrderData;
import com.imenu4u.us.sd.spiceclub.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CouponListBaseAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	Context context = null;
	boolean isOrderProcessFlow = false, isLoggedInUser = false;
	/**
	 * These spans are shared across rows and rebuilt for each one. In the order flow
	 * spannableString is never set, and outside it spannableMsg4MinOrder is never set, so each
	 * stays null and getView turns it into empty text.
	 */
	SpannableString spannableString, couponDescSpan, spannableMsg4MinOrder;
	ArrayList<CouponData> couponList;
	Typeface typeface;
	SimpleDateFormat dateFormat;
	OrderData orderData;

	public CouponListBaseAdapter(ArrayList<CouponData> couponList, Context context,	boolean isOrderProcessFlow, OrderData orderData) {
		this.context = context;
		this.couponList = couponList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		typeface = Typeface.createFromAsset(context.getAssets(), "font.otf");
		this.isOrderProcessFlow = isOrderProcessFlow;
		dateFormat = new SimpleDateFormat("dd-MMM");
		isLoggedInUser = AndroidAppUtil.getUserLogInStatus(context) == 1;
		this.orderData = orderData;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// A blank validation message enables the row. Any message disables it, so the list
		// delivers no item click for that coupon.
		if(isOrderProcessFlow){
			String msg = new CouponService(context).validateCoupon((CouponData)getItem(position), orderData);
			return AndroidAppUtil.isBlank(msg) ? true : false;
		}
		return true;
	}

	@Override
	public int getCount() {
		return couponList != null ? couponList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return couponList != null ? couponList.get(position) : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		View vi = convertView;
		ViewHolder holder;
		
		if (convertView == null) {
			// The layout depends only on the mode, which is fixed for the adapter's life, so
			// recycled views always match. Both layouts must hold a CheckedTextView with id text1.
			vi = inflater.inflate( isOrderProcessFlow ? R.layout.listview_row_benefit : R.layout.listview_item_coupon_layout, viewGroup, false);
			holder = new ViewHolder();
			holder.checkedTxtViewCouponDesc = (CheckedTextView) vi.findViewById(android.R.id.text1);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		CouponData coupon = couponList.get(position);
		if(!isOrderProcessFlow){
			// Expiry shows the day and short month. Remaining usage appears only if the user was
			// logged in when the adapter was made.
			String sRemUsage = "\nExpires on " + dateFormat.format(coupon.getEndDate())
					+ (isLoggedInUser ? "\nRemaining Usage- " + coupon.getRemainningUsage() : "");
			spannableString = new SpannableString(sRemUsage);
			spannableString.setSpan(new StyleSpan(Typeface.ITALIC), 0, sRemUsage.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			spannableString.setSpan(new RelativeSizeSpan((float) 0.8), 0, sRemUsage.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		couponDescSpan = new SpannableString(coupon.getCouponDesc());
		
		if(isOrderProcessFlow){
			String msg = new CouponService(context).validateCoupon(coupon, orderData);
			// The message is put on its own line. The field is set back to null for a passing
			// coupon so an earlier row's message does not carry over into this row.
			if(!AndroidAppUtil.isBlank(msg)){
				spannableMsg4MinOrder = new SpannableString("\n" + msg);
				spannableMsg4MinOrder.setSpan(new RelativeSizeSpan((float)1), 0, spannableMsg4MinOrder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				spannableMsg4MinOrder.setSpan(new ForegroundColorSpan(Color.RED), 0, spannableMsg4MinOrder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);	
			}else{
				spannableMsg4MinOrder = null;
			}
		}
		
		// Text before the first colon is bolded. No colon, or one at index 0, leaves the
		// description plain.
		int ind = coupon.getCouponDesc().indexOf(":");
		if (ind > 0)
			couponDescSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, ind, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		
		// Null parts become empty strings, so the row holds the description plus only the extra
		// line its mode produced.
		holder.checkedTxtViewCouponDesc.setText(TextUtils.concat(
				couponDescSpan, spannableString != null ? spannableString : "", spannableMsg4MinOrder != null ? spannableMsg4MinOrder : ""));
		
		return vi;
	}

	static class ViewHolder {
		CheckedTextView checkedTxtViewCouponDesc;
	}
}
