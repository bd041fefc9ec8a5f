/*
 * Shows the user's coupons and lets them add a coupon, open other restaurants' coupons, or use
 * one. onActivityCreated reads theme colors, starts a CouponSyncTask and wires the floating menu;
 * the task then fills the RecyclerView with an OfferListBaseAdapter or shows the no-data layout
 * with an error, retry or login prompt. Actions that open a CommonAlertDialog record which one in
 * currentDialogAction, so onDialogButtonClicked can decide what OK means.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.vo.CouponData;
import com.elvania.and.resto.vo.DelAddressData;
import com.github.clans.fab.FloatingActionMenu;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;

public class OfferFragment extends Fragment implements RestoCustomListener,OfferListBaseAdapter.OnUseCouponClickListener{
	/**
	 * Values for currentDialogAction, each naming which pending dialog the next
	 * onDialogButtonClicked answers; zero means none.
	 */
	public static final int DIALOG_ACTION_login = 1;
	public static final int DIALOG_ACTION_ConfirmClearOrder = 2;
	public static final int DIALOG_ACTION_AddCoupon =3;
	View rootView;
	RecyclerView listViewCoupons;
	FloatingActionMenu floatingMenuOffers;
	/**
	 * Set just before a dialog is shown and reset to zero after every button click, whether OK or
	 * not.
	 */
	int currentDialogAction = 0;
	/**
	 * Theme colors read from the app configuration in onActivityCreated; the login button in the
	 * empty state is styled with them.
	 */
	int appThemeColor;
	int appThemeAlterColor;
	int appHeaderTxtColor;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_offer_layout, container,false);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		appThemeColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(),
				"APP_CUST_THEME_COLOR");
		appThemeAlterColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(),
				"APP_CUST_THEME_COLOR_ALT");
		appHeaderTxtColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(),
				"APP_CUST_HEADER_TEXT_COLOR");
		listViewCoupons = (RecyclerView)rootView.findViewById(R.id.listViewCouponList);
		new CouponSyncTask(getActivity()).execute();
		floatingMenuOffers = (FloatingActionMenu)rootView.findViewById(R.id.floatingMenuOffers);
		floatingMenuOffers.setClosedOnTouchOutside(true);

		// Shared by the add-coupon button and, outside the master app, the menu button itself.
		// Logged-in users get the add-coupon dialog; others get a login prompt whose OK leads to
		// the login screen.
		View.OnClickListener addCouponClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AndroidAppUtil.isUserLoggedIn(getActivity())) {
					floatingMenuOffers.close(false);
					currentDialogAction = DIALOG_ACTION_AddCoupon;
					new AddCouponDialog(getActivity(),OfferFragment.this,null).showDialog();
				}else {
					currentDialogAction = DIALOG_ACTION_login;
					new CommonAlertDialog(OfferFragment.this).showDialog(getActivity(),
							getResources().getString(R.string.msgLoginUser),"Login","OK");
				}
			}
		};
		rootView.findViewById(R.id.fabAddCoupon).setOnClickListener(addCouponClickListener);
		// In the master app both menu items work and the second opens coupons from other
		// restaurants; otherwise both items are hidden and tapping the menu button goes straight
		// to adding a coupon.
		if (AndroidAppUtil.isMasterApp()) {
			rootView.findViewById(R.id.fabOtherRestCoupons).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An order id above zero means an order is in progress, so the user must
					// confirm clearing it before leaving for other coupons.
					if (RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess() > 0) {
						currentDialogAction = DIALOG_ACTION_ConfirmClearOrder;
						new CommonAlertDialog(OfferFragment.this).showDialog(getActivity(),
								"There is currently active order.This will clear current order.Do you want to continue?",
								getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
					} else {
						floatingMenuOffers.close(false);
						new CouponService(getActivity()).navigate2Coupons4MasterApp(true);
					}
				}
			});
		}else {
			rootView.findViewById(R.id.fabAddCoupon).setVisibility(View.GONE);
			rootView.findViewById(R.id.fabOtherRestCoupons).setVisibility(View.GONE);
			floatingMenuOffers.setOnMenuButtonClickListener(addCouponClickListener);
		}
	}

	@Override
	public void onItemSelected(int position, int action, int Id) {
	}
	
	/**
	 * Acts on OK according to the recorded dialog: login opens the login screen, clear-order
	 * deletes the in-progress order and then opens other restaurants' coupons, and add-coupon
	 * reloads the list so a new coupon appears. Any other answer only resets the state.
	 */
	@Override
	public void onDialogButtonClicked(boolean isOk) {
		if (isOk) {
			switch (currentDialogAction) {
				case DIALOG_ACTION_login:
					floatingMenuOffers.close(false);
					new PersonService(getActivity()).navigateToUserLoginActivity(false);
					break;
				case DIALOG_ACTION_ConfirmClearOrder:
					floatingMenuOffers.close(false);
					int selectedOrderId = 0;
					// Deletes using zero as the first id and the in-progress order id from the app
					// cache as the second.
					new OrderService(getActivity()).deleteOrderData(selectedOrderId,
							RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess());
					new CouponService(getActivity()).navigate2Coupons4MasterApp(true);
					break;
				case DIALOG_ACTION_AddCoupon:
					new CouponSyncTask(getActivity()).execute();
					break;
			}
		}
		currentDialogAction = 0;
	}
	
	@Override
	public void onDateTimeSelected(long dateTime) {
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData addressData) {
	}

	@Override
	public void onPaymentTokenCreated(String paymentToken, String cardType) {
	}

	@Override
	public void onPaymentCompleted(boolean success, String errMessage) {
	}

	/**
	 * Called by OfferListBaseAdapter when a coupon row is tapped; the coupon travels to
	 * UseCouponDialogFragment as a parcelable under the key couponData, which that fragment must
	 * read back with the same key.
	 */
	@Override
	public void onUseCouponClicked(CouponData couponData) {
		floatingMenuOffers.close(false);
		UseCouponDialogFragment useCouponDialogFragment = new UseCouponDialogFragment();
		Bundle dataBundle = new Bundle();
		dataBundle.putParcelable("couponData",couponData);
		useCouponDialogFragment.setArguments(dataBundle);
		useCouponDialogFragment.show(getActivity().getSupportFragmentManager(), "");
	}

	/**
	 * Background load of the coupon list; results pass from doInBackground to onPostExecute
	 * through the couponList and errorMsg fields.
	 */
	public class CouponSyncTask extends RestoCommonTask{
		String errorMsg = null;
		View progressBar4Coupon;
		ArrayList<CouponData> couponList = null;

		public CouponSyncTask(Activity actContext) {
			super(actContext, false);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar4Coupon = rootView.findViewById(R.id.progressBar4Coupon) ;
			progressBar4Coupon.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// An ApplicationException leaves couponList null and keeps its message for the
				// error view.
				couponList = new CouponService(appContext).getCouponList_sync(null);
			}  catch (ApplicationException e) {
				errorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// If the fragment has been detached while loading, getActivity is null and the views
			// must not be touched, so the result is dropped.
			if(getActivity() == null){
				return;
			}
			progressBar4Coupon.setVisibility(View.GONE);
			// A non-null list is shown even when it is empty; only a null list leads to the
			// no-data layout.
			if(couponList!=null){
				listViewCoupons.setVisibility(View.VISIBLE);
				listViewCoupons.setLayoutManager(new LinearLayoutManager(getActivity()));
				listViewCoupons.setHasFixedSize(true);

				OfferListBaseAdapter adapter = new OfferListBaseAdapter(couponList, getActivity(),OfferFragment.this);
				listViewCoupons.setAdapter(adapter);

				rootView.findViewById(R.id.layoutDataNA).setVisibility(View.GONE);
			}else{
				rootView.findViewById(R.id.layoutDataNA).setVisibility(View.VISIBLE);
				Button btnNALogo = (Button)rootView.findViewById(R.id.btnNALogo);
				// A non-blank error message shows an error icon, the message and a retry button; a
				// null list without an error shows the plain no-offer text, plus a login button
				// for guests.
				if(!AndroidAppUtil.isBlank(errorMsg)){
					btnNALogo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_error_black, 0, 0);
					btnNALogo.setText(errorMsg);

					View viewRetry = rootView.findViewById(R.id.imgViewRetry);
					viewRetry.setVisibility(View.VISIBLE);
					viewRetry.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Hides the retry button and no-data layout before starting a fresh
							// CouponSyncTask.
							view.setVisibility(View.GONE);
							rootView.findViewById(R.id.layoutDataNA).setVisibility(View.GONE);
							new CouponSyncTask(getActivity()).execute();
						}
					});
				}else{
					btnNALogo.setText("No Offer Found");
					if(!AndroidAppUtil.isUserLoggedIn(getActivity())){
						TextView txtViewMsgNA = (TextView)rootView.findViewById(R.id.txtViewMsgNA);
						txtViewMsgNA.setText("Login into app to get more exciting offers.");
						Button btnLoginRegister = (Button)rootView.findViewById(R.id.btnLoginRegister);
						btnLoginRegister.setBackgroundColor(appThemeColor);
						btnLoginRegister.setTextColor(appHeaderTxtColor);
						btnLoginRegister.setVisibility(View.VISIBLE);
						btnLoginRegister.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View view) {
								new PersonService(getActivity()).navigateToUserLoginActivity(false);
							}
						});
					}
				}
				
			}
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}
	
}
