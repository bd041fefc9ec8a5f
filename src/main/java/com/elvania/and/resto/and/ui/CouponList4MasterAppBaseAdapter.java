/*
 * Fills a list of coupons from any restaurant. Each row shows the coupon text with a bold prefix,
 * a smaller italic expiry line, the remaining usage for logged-in users, and a note on where the
 * coupon can be used. The restaurant id-to-name map is loaded once in the constructor and read for
 * every row.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.vo.CouponData;
import com.imenu4u.us.sd.spiceclub.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;

public class CouponList4MasterAppBaseAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	Context context = null;
	boolean isLoggedInUser = false;
	SpannableString spannableString, couponDescSpan;
	ArrayList<CouponData> couponList;
	Typeface typeface;
	SimpleDateFormat dateFormat;
	Map<Integer, String> map;

	public CouponList4MasterAppBaseAdapter(ArrayList<CouponData> couponList, Context context) {
		this.context = context;
		this.couponList = couponList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		typeface = Typeface.createFromAsset(context.getAssets(), "font.otf");
		dateFormat = new SimpleDateFormat("dd-MMM");
		isLoggedInUser = AndroidAppUtil.getUserLogInStatus(context) == 1;
		// Loaded once, so names are those known at construction. Map.get returns null for an id
		// with no entry.
		map = new RestaurantDeploymentService(context).getRestaurantNameMap();
	}

	@Override
	public int getCount() {
		return couponList != null ? couponList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// For a null list this returns the position itself, while getCount reports zero so no row
		// asks for it.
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
		
		// A row is inflated only when no recycled view is offered. A recycled view carries its
		// ViewHolder in its tag, which avoids repeating findViewById.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.listview_coupon4masterapp_layout, viewGroup, false);
			holder = new ViewHolder();
			holder.txtViewCouponDesc = (TextView) vi.findViewById(R.id.textViewCoupon);
			holder.txtViewNote = (TextView) vi.findViewById(R.id.txtViewNote);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		CouponData coupon = couponList.get(position);
		// The name is written into the coupon object itself, so the list items keep it after the
		// row is drawn.
		coupon.setRestaurantName(map.get(coupon.getRestoId()));
		
		// Expiry shows the day and abbreviated month with no year. The usage line depends on login
		// status as read when the adapter was built.
		String sRemUsage = "\nExpires on " + dateFormat.format(coupon.getEndDate())
				+ (isLoggedInUser ? "\nRemaining Usage- " + coupon.getRemainningUsage() : "");

		spannableString = new SpannableString(sRemUsage);
		spannableString.setSpan(new StyleSpan(Typeface.ITALIC), 0, sRemUsage.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		spannableString.setSpan(new RelativeSizeSpan((float) 0.8), 0, sRemUsage.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		
		couponDescSpan = new SpannableString(coupon.getCouponDesc());
		// Text before the first colon is bolded, e.g. "Flat 5: lunch" bolds "Flat 5". A colon at
		// index 0, or no colon, leaves the text plain.
		int ind = coupon.getCouponDesc().indexOf(":");
		if (ind > 0)
			couponDescSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, ind, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		
		holder.txtViewCouponDesc.setText(TextUtils.concat(couponDescSpan, spannableString));
		
		
		// A positive master link id marks the coupon as usable anywhere; otherwise the note names
		// its own restaurant.
		if(coupon.getMasterCouponLinkId() > 0){
			holder.txtViewNote.setText( "Can be used with any restaurant");	
		}else{
			holder.txtViewNote.setText( "Applicable for " + map.get(coupon.getRestoId()));
		}
		
		return vi;
	}

	static class ViewHolder {
		TextView txtViewCouponDesc, txtViewNote;
	}
}
