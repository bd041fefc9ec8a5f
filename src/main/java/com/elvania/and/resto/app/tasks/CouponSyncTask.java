/*
 * Fetches the coupon list through CouponService in the task's background step, then in
 * onPostExecute shows it in a CouponDialog and reports any failure as a long toast. The two steps
 * share couponList and errorMsg. A thrown ApplicationException fills errorMsg and leaves
 * couponList null.
 */
package com.elvania.and.resto.app.tasks;

import android.app.Activity;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.and.ui.CouponDialog;
import com.elvania.and.resto.and.ui.RestoCustomListener;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.vo.CouponData;

import java.util.ArrayList;

public class CouponSyncTask extends RestoCommonTask {

	/**
	 * Set only when the fetch throws ApplicationException; a non-blank value triggers the toast
	 * after the dialog.
	 */
	String errorMsg = null;
	ArrayList<CouponData> couponList = null;
	RestoCustomListener listener;
	/**
	 * Passed unchanged to CouponDialog.
	 */
	boolean isCouponsEnabled = false;
	
	public CouponSyncTask(Activity actContext
			, boolean showProgressBar, boolean isCouponsEnabled, RestoCustomListener listener) {
		super(actContext, showProgressBar);
		
		this.isCouponsEnabled = isCouponsEnabled;
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			couponList = new CouponService(appContext).getCouponList_sync(null);
		} catch (ApplicationException e) {
			errorMsg = e.getMessage();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// The dialog is built only while the activity is not finishing. After a failed fetch it is
		// still shown, with a null list, and then the error toast follows.
		if(!actContext.isFinishing()){
			new CouponDialog(actContext,listener,couponList,isCouponsEnabled).showDialog();
		}
		if (!AndroidAppUtil.isBlank(errorMsg)) {
			Toast.makeText(actContext, errorMsg, Toast.LENGTH_LONG).show();
		}
	}

}
