/*
 * Base fragment that supplies empty handlers for the adapter-click and RestoCustomListener
 * callbacks, so subclasses override only the ones they need. onAttach keeps the host activity as a
 * CallBack when it implements that interface, and onActivityCreated records whether the user is
 * logged in. getRestoDrawerItem builds a drawer entry from a feature, label, icon, menu type and
 * divider flag.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.RestoDrawerItem;

public class CommonFragment extends Fragment implements NewMoreAdapter.onClickListener, RestoCustomListener {
	View rootView;
	CallBack callBack;
	/**
	 * Starts at 0; nothing in this class reads or changes it.
	 */
	int currentDialogAction = 0;
	/**
	 * Set only in onActivityCreated, so it reads false before then.
	 */
	boolean isLoggedInUser;

	@Override
	public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only a login status of exactly 1 counts as logged in.
		isLoggedInUser = AndroidAppUtil.getUserLogInStatus(getActivity()) == 1;
	}

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
		// Defers to Fragment, which supplies no view of its own.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * The callbacks below do nothing here.
	 */
	@Override
	public void onListItemClickListener(final RestoFeature restoFeature) {

	}

	@Override
	public void onItemSelected(final int position, final int action, final int id) {

	}

	@Override
	public void onDialogButtonClicked(final boolean isOKBtnClicked) {

	}

	@Override
	public void onDateTimeSelected(final long milliSeconds) {

	}

	@Override
	public void onDeliveryOptionSelected(final DelAddressData addressData) {

	}

	@Override
	public void onPaymentTokenCreated(final String paymentToken, final String paymentError) {

	}

	@Override
	public void onPaymentCompleted(final boolean isPaymentSuccess, final String errorMsg) {

	}

	public interface CallBack {
		void onCallbackMenuList();

	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		try {
			// If the activity does not implement CallBack, callBack stays null, so callers must
			// check it first.
			callBack = (CallBack) activity;
		} catch (ClassCastException e) {
			// the host activity need not implement CallBack
		}

	}

	/**
	 * Values meant to be passed as mMenuType to getRestoDrawerItem.
	 */
	protected final int MENU_TYPE_HEADER = 1;
	protected final int MENU_TYPE_MENU = 2;


	/**
	 * Copies each argument into a new RestoDrawerItem without checking it.
	 */
	public RestoDrawerItem getRestoDrawerItem(RestoFeature mRestoFeature, String mMenuName, int mDrawable, int mMenuType, int mDivederVisible) {
		RestoDrawerItem restoDrawerItem = new RestoDrawerItem();
		restoDrawerItem.setRestoFeature(mRestoFeature);
		restoDrawerItem.setText(mMenuName);
		restoDrawerItem.setImgResourceId(mDrawable);
		restoDrawerItem.setMenuType(mMenuType);
		restoDrawerItem.setDeviderVisible(mDivederVisible);
		return restoDrawerItem;
	}


}
