/*
 * Binds each order line of a review screen to a row. Each row shows the name, quantity, unit price
 * with an optional label, a line total that includes option prices, an options description and
 * notes. The currency prefix is looked up once in the constructor, for the restaurant currently
 * selected in the app cache. For an active order, rows are enabled and carry remove and edit links
 * that report back through the listener; a removal is confirmed through a dialog unless only one
 * line remains. Theme colours from the app configuration are applied only when a row is first
 * inflated, so recycled rows keep them.
 */
package com.elvania.and.resto.and.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.OrderDetailOptionService;
import com.elvania.and.resto.service.RestaurantService;
import com.elvania.and.resto.vo.OrderDetailData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;

public class ReviewOrderListBaseAdapter extends CommonBaseAdapter {

	/**
	 * Backing list shared with the caller by reference; getOrderDetailList and removeItem act on
	 * this same list, so the view must be refreshed after any change to it.
	 */
	ArrayList<OrderDetailData> orderDetailList;
	RestoCustomListener listener;
	/**
	 * Set only in the constructor, it decides both whether rows are enabled and whether the remove
	 * and edit links appear, so every row recycled within one adapter sees the same value.
	 */
	boolean isActiveOrder;
	/**
	 * Prefix written directly before each formatted price on a row.
	 */
	String currencyType;
	Boolean isLoyaltyPointApplied;  // to show message
	
	public ReviewOrderListBaseAdapter(ArrayList<OrderDetailData> orderDetailList, Context context, RestoCustomListener listener, boolean isActiveOrder, boolean isLoyaltyPointApplied) {
		super(context, null);
		this.orderDetailList = orderDetailList;
		this.listener = listener;
		this.isActiveOrder = isActiveOrder;
		// Resolves the currency once: the selected restaurant id from the app cache picks the
		// restaurant record whose currency type is kept for all rows.
		this.currencyType = new RestaurantService(context).getRestaurantData(RestoAppCache.getAppState(context).getSelectedRestoId()).getCurrencyType();
		this.isLoyaltyPointApplied = isLoyaltyPointApplied;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Every row is enabled for an active order and none otherwise, so item clicks reach the
		// list's own listener only while the order can still be changed.
		return isActiveOrder;
	}

	@Override
	public int getCount() {
		return orderDetailList!=null?orderDetailList.size():0;
	}

	public ArrayList<OrderDetailData> getOrderDetailList() {
		return orderDetailList;
	}
	
	@Override
	public Object getItem(int position) {
		return orderDetailList!=null?orderDetailList.get(position):position;
	}

	/**
	 * Removes from the shared list without notifying the view; the caller has to refresh the
	 * adapter so getCount and the visible rows agree.
	 */
	public OrderDetailData removeItem(int position) {
		return orderDetailList!=null?orderDetailList.remove(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	static class ViewHolder {
		TextView txtItemName;
		TextView txtItemQty;
		TextView txtMenuItemPrice;
		TextView txtItemTotalPrice;
		TextView txtOptionsDesc;
		TextView txtOrderNotes;
		TextView txtViewRemoveItem;
		TextView txtViewEditItem;
		View divider;
	}

	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		View v = convertView;
		ViewHolder holder = null;
		// Only a freshly inflated row is styled and given a holder; a recycled convertView already
		// carries both in its tag.
		if (v == null) {
			v = inflater.inflate(R.layout.listview_item_review_order_layout, viewGroup, false);
			
			// Background and body text colours are colour ints from the app customisation map; the
			// quantity text is coloured here, the other texts as their views are looked up below.
			int value = AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_BACKGROUND_COLOR");
			v.findViewById(R.id.listviewItemReviewLinearLayout).setBackgroundColor(value);
			value = AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_BODY_TEXT_COLOR");
			((TextView)v.findViewById(R.id.txtViewQty)).setTextColor(value);
			
			holder = new ViewHolder();
			holder.txtItemName = (TextView)v.findViewById(R.id.txtViewItemName);
			holder.txtItemName.setTextColor(AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_BODY_TEXT_COLOR"));
			holder.txtItemQty = (TextView)v.findViewById(R.id.txtViewQty);
			holder.txtItemTotalPrice = (TextView)v.findViewById(R.id.txtViewItemTotalPrice);
			holder.txtItemTotalPrice.setTextColor(AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_BODY_TEXT_COLOR"));
			holder.txtMenuItemPrice = (TextView)v.findViewById(R.id.txtViewPrice);
			holder.txtMenuItemPrice.setTextColor(AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_BODY_TEXT_COLOR"));
			holder.txtViewRemoveItem = (TextView)v.findViewById(R.id.txtViewRemoveItem);
			holder.txtViewRemoveItem.setTextColor(AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_BODY_TEXT_COLOR"));
			holder.txtViewEditItem = (TextView)v.findViewById(R.id.txtViewEditItem);
			holder.txtViewEditItem.setTextColor(AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_BODY_TEXT_COLOR"));
			
			holder.txtOptionsDesc = (TextView)v.findViewById(R.id.txtViewOptionsDesc);
			holder.txtOptionsDesc.setTextColor(AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_BODY_TEXT_COLOR"));
			holder.txtOrderNotes = (TextView)v.findViewById(R.id.txtViewOrderNotes);
			holder.txtOrderNotes.setTextColor(AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_BODY_TEXT_COLOR"));
			
			// Divider hidden together with the remove and edit links when the order is not active.
			holder.divider=v.findViewById(R.id.line);
			v.setTag(holder);
		}else{
			holder = (ViewHolder)v.getTag();
		}

		
		OrderDetailData orderDetailData = orderDetailList.get(position);
		
		holder.txtItemName.setText(orderDetailData.getItemName());
		
		// A new service is built for every bound row; it is given the line's id, the currency and
		// the line's quantity.
		OrderDetailOptionService service = new OrderDetailOptionService(context);
		// format: "<options description>~<total option price>"
		String optionDesc = service.getOrderDetailOptionDescString(orderDetailData.getAppOrderDetailId(), currencyType, orderDetailData.getMenuQuantity());
		String optionDespStr = "";
		float totalOptionPrice = 0f;
		// A blank result keeps an empty description and a zero option price, so the total is then
		// just unit price times quantity.
		if( !AndroidAppUtil.isBlank(optionDesc) ){
			String[] arr = optionDesc.split("~");
			optionDespStr = arr[0];
			totalOptionPrice = AndroidAppUtil.parseFloat(arr[1]);
		}
		
		holder.txtItemQty.setText("Qty: "+AppUtil.formatQuantity(orderDetailData.getMenuQuantity()));
		holder.txtMenuItemPrice.setText("Price: "+currencyType+AppUtil.formatNumber(orderDetailData.getPrice()) + 
										(AndroidAppUtil.isBlank(orderDetailData.getPriceLabel())?"":" ("+ orderDetailData.getPriceLabel() +")"));
		// Line total is unit price times quantity plus the already summed option price; for
		// example price 4.50, quantity 2 and options 1.00 give 10.00 before formatting and the
		// currency prefix.
		holder.txtItemTotalPrice.setText(currencyType+AppUtil.formatNumber(orderDetailData.getPrice()*orderDetailData.getMenuQuantity()+totalOptionPrice));
		
		// Visibility is set in both branches because a recycled row may still show the previous
		// item's description or notes.
		if( !AndroidAppUtil.isBlank(optionDespStr)){
			holder.txtOptionsDesc.setText(optionDespStr);
			holder.txtOptionsDesc.setVisibility(View.VISIBLE);
		}else{
			holder.txtOptionsDesc.setVisibility(View.GONE);
		}
		
		if( !AndroidAppUtil.isBlank(orderDetailData.getOrderNotes()) ){
			holder.txtOrderNotes.setVisibility(View.VISIBLE);
			holder.txtOrderNotes.setText("Comment:- " + orderDetailData.getOrderNotes());
		}else{
			holder.txtOrderNotes.setVisibility(View.GONE);
		}
		
		// Listeners are replaced on each bind so the captured position matches the row currently
		// shown.
		if(isActiveOrder){
			holder.txtViewRemoveItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					// With several lines the user is asked first through the dialog; for the last
					// remaining line, action 1 for this position is reported straight away with no
					// dialog.
					if(getCount() >1)
						alertDialogBox(position);
					else							
					listener.onItemSelected(position, 1, 0);
				}
			});
			
			holder.txtViewEditItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Edit reports action 2 for the same position, with 0 as the third argument
					// just as removal does.
					listener.onItemSelected(position, 2, 0);
				}
			});
		}else{
			// Hiding is enough here since nothing in this class shows these views again and the
			// flag stays fixed after construction.
			holder.txtViewRemoveItem.setVisibility(View.GONE);
			holder.txtViewEditItem.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);

		}
		
		
		return v;
	}
	
	/**
	 * Shows a non-cancelable confirmation: only Yes forwards the removal as action 1 for pos to
	 * the listener, and No just dismisses the dialog.
	 */
	public void alertDialogBox(final int pos) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		String msg="";
		// When loyalty points were applied, the longer message warns that they are dropped by the
		// removal and must be applied again.
		if(isLoyaltyPointApplied)
			msg="Do you want to remove menu from order? Loyalty points will be removed and need to apply again!!";
		else
			msg="Do you want to remove menu from order?";
		builder.setMessage(msg)
	               .setCancelable(false)
	               .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                	   listener.onItemSelected(pos, 1, 0);
	                   }
	               })
	               .setNegativeButton("No", new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                        dialog.dismiss();
	                   }
	               });
	        AlertDialog alert = builder.create();
	        // Title is the selected restaurant's name, falling back to the app name when that is
	        // blank.
	        String title = RestoAppCache.getAppState(context).getSelectedRestoName();
	        if(AndroidAppUtil.isBlank(title))
	        	title=context.getResources().getString(R.string.app_name);
	        alert.setTitle(title);
	        alert.show();

	}
	
}
