/*
 * Lists referred friends, each with the referral benefit they earned, and explains that benefit in
 * a popup when it is tapped. The discount amount and currency are read once from the restaurant
 * data when the adapter is built. Each benefit view's tag carries either that discount or "0.0".
 * The click handler parses the tag to choose between the benefit explanation, which depends on the
 * restaurant's referral benefit type, and a pending note. Each tap builds a new popup and stores
 * it in the inherited infoPopupWindow field.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.vo.PersonData;
import com.elvania.and.resto.vo.RestaurantData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;

public class RefFriendListBaseAdapter extends CommonBaseAdapter {
	ArrayList<PersonData> personList;
	private LayoutInflater inflater = null;
	Context context = null;
	RestoCustomListener listener = null;
	float refDiscount = 0;
	String currency;
	private float loyaltyPoints4Customer = 0;
	String couponDesc = "";
	RestaurantData restaurantData;

	public RefFriendListBaseAdapter(ArrayList<PersonData> alist, Context context
			, RestoCustomListener listener, PopupWindow infoPopupWindow
			, float loyaltyPoints4Customer, RestaurantData restaurantData, String couponDesc) {
		super(context,infoPopupWindow);
		this.context = context;
		this.personList = alist;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listener = listener;
		// A single amount per restaurant, so every friend whose benefit is earned shows the same
		// value.
		this.refDiscount = restaurantData.getReferralCustDisc();
		this.currency = restaurantData.getCurrencyType();
		this.loyaltyPoints4Customer = loyaltyPoints4Customer;
		this.couponDesc = couponDesc;
		this.restaurantData = restaurantData;
	}

	@Override
	public int getCount() {
		return (personList!=null)?personList.size():0;
	}

	@Override
	public Object getItem(int pos) {
		return (personList!=null)?personList.get(pos):null;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.listview_referralfriends_layout, parent, false);
			holder = new ViewHolder();
			holder.txtViewPersonName = (TextView) convertView.findViewById(R.id.txtViewCustomerName);
			holder.txtViewBenifit = (TextView) convertView.findViewById(R.id.txtViewReferralBenifit);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows are recycled through the holder as in the other list adapters; only the text, tag
		// and click handler change per position.
		PersonData pData = personList.get(pos);
		holder.txtViewPersonName.setText(pData.getCustomerName());
		String disc = "";
		// Only status "Y" counts as earned; any other value, including null, shows "Pending".
		if("Y".equals(pData.getReferralBenefitStatus())) {
			disc = currency+AppUtil.formatNumber(refDiscount);
			// The float is boxed into the tag; String.valueOf gives back text such as "5.0", which
			// Float.parseFloat reads again on click.
			holder.txtViewBenifit.setTag(refDiscount);
		} else {
			disc = "Pending";
			holder.txtViewBenifit.setTag("0.0");
		}
		holder.txtViewBenifit.setText(disc);
		holder.txtViewBenifit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// the tag holds the earned discount, "0.0" while the referral is pending
				float disc = Float.parseFloat(String.valueOf(v.getTag()));
				String benfitMsg = "";
				// The choice rests on the amount, so an earned referral with a zero discount also
				// gets the pending message.
				if(disc > 0){
					benfitMsg = getReferralBenefitMsg();
				}else{
					benfitMsg = "User is registered,but not placed the first order.";
				}
				showInfoPopupWindow(benfitMsg,v);
			}
		});

		return convertView;
	}

	/**
	 * Type "L" describes loyalty points, "D" a coupon, and "C" credits. Any other type returns an
	 * empty string, so the popup shows no text.
	 */
	private String getReferralBenefitMsg(){
		String fullMsg = "";
		if("L".equals(restaurantData.getReferralBenefitsType())){
			fullMsg = "You earned "+loyaltyPoints4Customer +" loyalty points worth "+currency+AppUtil.formatNumber(refDiscount)
					+". You can redeem these points while placing order.";
		}else if("D".equals(restaurantData.getReferralBenefitsType())){
			fullMsg = "To avail the benefit, please apply coupon while placing the order\n"+couponDesc;
		}else if("C".equals(restaurantData.getReferralBenefitsType())){
			fullMsg = "You earned "+currency+AppUtil.formatNumber(refDiscount)+" credits."
					+" You can use these credits while placing order.";
		}
		return fullMsg;
	}
	
	/**
	 * Creates a new popup on each call and replaces the field, so the close button dismisses the
	 * latest popup. It also recolours the tapped view with the configured background colour.
	 */
	public void showInfoPopupWindow(String info,View v){
		View popupview = inflater.inflate(R.layout.popup_item_desc_layout, null);
		v.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_BACKGROUND_COLOR"));
		infoPopupWindow = new PopupWindow(popupview,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
		// Outside touches dismiss a PopupWindow only when it has a background drawable, so this
		// empty drawable is what lets outside taps close it.
		infoPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupview.findViewById(R.id.imgBtnQuit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				infoPopupWindow.dismiss();				
			}
		});
		TextView view = (TextView) popupview.findViewById(R.id.txtDesc);
		view.setText(info);
		infoPopupWindow.setAnimationStyle(R.style.popupAnimation);
		infoPopupWindow.setOutsideTouchable(true);
		infoPopupWindow.setFocusable(true);
		// Drops the popup below the tapped view, offset 10 pixels right and 40 pixels down.
		infoPopupWindow.showAsDropDown(v, 10, 40);
	}

	static class ViewHolder {
		public TextView txtViewPersonName;
		public TextView txtViewBenifit;
	}
}
