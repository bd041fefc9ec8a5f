/*
 * Binds CouponData items to rows showing code, description in the app currency, expiry date and,
 * for logged-in users, remaining uses. Tapping a row hands that coupon to the
 * OnUseCouponClickListener passed in, which OfferFragment implements to open the use-coupon
 * dialog.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.vo.CouponData;
import com.imenu4u.us.sd.spiceclub.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OfferListBaseAdapter extends RecyclerView.Adapter<OfferListBaseAdapter.ViewHolder>{
	
	ArrayList<CouponData> listCouponList;
	Context context = null;
	String currencyType;
	SimpleDateFormat simpleDateFormat;
	int totalItems = 0;
	String currency;
	boolean isLoggedIn = false;
	OnUseCouponClickListener callback;
	
	public OfferListBaseAdapter(ArrayList<CouponData> list, Context context,OnUseCouponClickListener callback) {
		this.context=context;
		this.callback = callback;
		this.listCouponList=list;
		// Currency, date pattern and login state are read once when the adapter is built, so every
		// row uses the values current at that moment.
		currencyType = RestoAppCache.getAppState(context).getCurrency();
		simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
		// A null list gives zero rows.
		totalItems = (this.listCouponList!=null ? this.listCouponList.size() : 0);
		currency = RestoAppCache.getAppState(context).getCurrency();
		isLoggedIn = AndroidAppUtil.isUserLoggedIn(context);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_offers, parent, false);
		ViewHolder vh = new ViewHolder(view);
		return vh;
	}
	
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		CouponData couponData =listCouponList.get(holder.getAdapterPosition());
		holder.txtViewCouponCode.setText(couponData.getCouponCode());
		holder.txtViewCouponDesc.setText(couponData.getCouponDesc(currency));
		// End date is treated as epoch milliseconds and shown as day, short month name and year
		// after the words Valid till.
		holder.txtViewExpiry.setText("Valid till "+simpleDateFormat.format(new Date(couponData.getEndDate())));
		// The bound position is stored on the row view so the click handler can find the coupon
		// that row was bound for.
		holder.rootView.setTag(position);
		holder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onUseCouponClicked(listCouponList.get((int)v.getTag()));
			}
		});

		// Remaining usage text is set only for logged-in users; for guests the view is hidden.
		if(isLoggedIn) {
			holder.txtViewCPRemainingUsage.setText("Remaining Usage: " + couponData.getRemainningUsage());
		}else {
			holder.txtViewCPRemainingUsage.setVisibility(View.GONE);
		}
		holder.txtViewUseCouponCode.setText("Use Code: " + couponData.getCouponCode());
	}
	
	@Override
	public int getItemCount() {
		return totalItems;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder	{
		View rootView;
		TextView txtViewCouponCode;
		TextView txtViewCouponDesc;
		TextView txtViewExpiry;
		TextView txtViewUseCouponCode;
		TextView txtViewCPRemainingUsage;

		public ViewHolder(View itemView) {
			super(itemView);
			rootView = itemView;
			txtViewCouponCode = (TextView) itemView.findViewById(R.id.txtViewCouponCode);
			txtViewCouponDesc = (TextView) itemView.findViewById(R.id.txtViewCouponDesc);
			txtViewExpiry = (TextView) itemView.findViewById(R.id.txtViewExpiry);
			txtViewUseCouponCode = (TextView) itemView.findViewById(R.id.txtViewUseCouponCode);
			txtViewCPRemainingUsage = (TextView) itemView.findViewById(R.id.txtViewCPRemainingUsage);
		}
	}

	/**
	 * Implemented by the host screen to receive the coupon whose row was tapped.
	 */
	public interface OnUseCouponClickListener{
		public void onUseCouponClicked(CouponData couponData);
	}
}
