/*
 * Shows a coupon's code and terms in a dialog without a title bar. When the user places an order
 * with the coupon, it marks the coupon as in progress and goes either to the menu list or to the
 * review screen for the order already in progress. The coupon is read from the "couponData"
 * argument in onCreate, before any view exists. onCreateView inflates the layout, and
 * onActivityCreated then fills the two texts and wires the two buttons. onAttach keeps the host
 * activity as the navigation callback.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.vo.CouponData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.spiceclub.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UseCouponDialogFragment extends DialogFragment {

	/**
	 * Kept from onCreateView so onActivityCreated can look up the texts and buttons inside it.
	 */
	View parentView;
	MenuHomeNavigationListener callback;
	CouponData couponData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with an arguments bundle holding "couponData";
		// getArguments() returns null when no arguments were set.
		couponData = getArguments().getParcelable("couponData");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.popup_usecoupon, null);
		return parentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		TextView txtHowtoUse = (TextView)parentView.findViewById(R.id.txtHowtoUse);
		txtHowtoUse.setText(couponData.getCouponCode() + " coupon code has to be applied to avail discount offer");		

		StringBuilder couponTerms = new StringBuilder();
		// The end date is taken as epoch milliseconds and printed as day, short month name and
		// four-digit year in the default locale.
		couponTerms.append("- Valid on successful order placed till " + 
		new SimpleDateFormat("dd MMM yyyy").format(new Date(couponData.getEndDate())));		
		String currency = RestoAppCache.getAppState(getActivity()).getCurrency();
		// A minimum of zero or less gives the "no minimum" line instead of an amount.
		if(couponData.getDiscountTotalAmt() > 0) {
			couponTerms.append("\n- Valid on minimum order total " + AppUtil.formatWithCurrency(couponData.getDiscountTotalAmt(), currency));
		} else {
			couponTerms.append("\n- No minimum order amount" );
		}

		// The cap line appears only for a positive maximum; otherwise no cap is listed.
		if(couponData.getMaxAllowedDisc() > 0) {
			couponTerms.append("\n- Max discount of " + AppUtil.formatWithCurrency(couponData.getMaxAllowedDisc(), currency));
		}
		
		TextView txtTerms = (TextView)parentView.findViewById(R.id.txtTerms);
		txtTerms.setText(couponTerms.toString()); 
		
		parentView.findViewById(R.id.btnPlaceOrder4Coupon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {                                                       
				long currentAppOrderId = RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess();
				//No order is in-progress then proceed to menu page, else proceed to open order in-progress
				if(currentAppOrderId <= 0) {
					new CouponService(getActivity()).setInProgressCoupon(couponData, false);
					callback.onNavigate2MenuList();
				} else {
					new CouponService(getActivity()).setInProgressCoupon(couponData, false);
					Intent reviewOrderIntent = new Intent(getActivity(), ReviewOrderActivity.class); 
					reviewOrderIntent.putExtra("appOrderId", RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess());
					// With CLEAR_TOP, a ReviewOrderActivity already in the back stack is brought
					// forward and everything above it is removed.
					reviewOrderIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    getActivity().startActivity(reviewOrderIntent);
				}
				// Dismissed on both paths, after navigation has started.
				dismiss(); 
			}
		});
		
		parentView.findViewById(R.id.imgQuit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {                                                       
				dismiss(); 
			}
		});		
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// requestFeature must run before the dialog gets its content, which is why it is done here
		// on the newly built dialog.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement MenuHomeNavigationListener for the no-order branch of the
			// place-order button. A failed cast is caught and leaves callback null.
			callback = (MenuHomeNavigationListener) activity;
		} catch (Exception e) {
		}
	}
}
