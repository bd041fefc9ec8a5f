/*
 * Prompts for a coupon code in a themed alert dialog and submits it in the background. showDialog
 * reuses the favourite-order popup layout, relabels its header, hint and save button, and applies
 * the configured colours. A non-blank code starts AddCouponTask and closes the prompt; a blank one
 * shows an alert asking for a code. When the task finishes, success shows a toast, reports true to
 * the supplied listener and closes the caller's optional couponDialog. Failure shows the service's
 * error message or a default invalid-code message.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.vo.DelAddressData;
import com.imenu4u.us.sd.spiceclub.R;

public class AddCouponDialog implements RestoCustomListener {

	Activity activity;
	RestoCustomListener listener;
	/**
	 * Created in showDialog; its dismiss listener also reads it to find the focused view.
	 */
	AlertDialog dialog;
	/**
	 * Optional outer dialog that is closed after a coupon is added; may be null.
	 */
	AlertDialog couponDialog = null;
	
	public AddCouponDialog(Activity context, RestoCustomListener listener, AlertDialog couponDialog) {
		this.activity = context;
		this.listener = listener;
		this.couponDialog = couponDialog;
	}
	
	public void showDialog() {
		LayoutInflater inflater = activity.getLayoutInflater();
		View layout = inflater.inflate(R.layout.popup_markfavouriteorder_layout, null);
		layout.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_BACKGROUND_COLOR"));

		int headerTextColor = AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_HEADER_TEXT_COLOR");
		int themeColor = AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_THEME_COLOR");
		layout.findViewById(R.id.layoutHeader).setBackgroundColor(themeColor);
		
		TextView txtLblEnterTag = (TextView)layout.findViewById(R.id.txtLblEnterTag);
		txtLblEnterTag.setTextColor(AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_BODY_TEXT_COLOR"));

		final EditText editText = (EditText)layout.findViewById(R.id.editTxtFavouriteOrderTag);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		dialog = builder.create();
		dialog.setView(layout, 0,0,0,0);
		
		// Hides the soft keyboard whenever the prompt closes, by any button or otherwise; nothing
		// happens if no view has focus.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				final InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				View focusedView = AddCouponDialog.this.dialog.getCurrentFocus();
				if (focusedView != null) {
					imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
				}
			}
			
		});
		editText.setHint("Enter Coupon Code");
		
		TextView txtViewHeaderTitle = (TextView)layout.findViewById(R.id.txtViewHeaderTitle);
		// The master app uses white header text; other builds use the configured header text
		// colour.
		txtViewHeaderTitle.setTextColor(AndroidAppUtil.isMasterApp()?Color.WHITE : headerTextColor);
		txtViewHeaderTitle.setText("Add Coupon");
		
		Button btnSave = (Button)layout.findViewById(R.id.btnSaveMarkFavouriteOrder);
		btnSave.setTextColor(headerTextColor);
		btnSave.setBackgroundColor(themeColor);
		btnSave.setText("Add Coupon");
		
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String cCode = editText.getText().toString();
				// The prompt is dismissed right after the task starts, so the task alone reports
				// the outcome.
				if (!AndroidAppUtil.isBlank(cCode)) {
					AddCouponTask task = new AddCouponTask(activity, true, cCode);
					task.execute();
					dialog.dismiss();
				} else{
					// This object is passed as the alert's listener, and its onDialogButtonClicked
					// does nothing.
					CommonAlertDialog alertDialog = new CommonAlertDialog(AddCouponDialog.this);
					alertDialog.showDialog(activity, activity.getResources().getString(R.string.msgEnterCouponCode), activity.getResources().getString(R.string.lblOk), null);
				}
			}
		});
		
		Button btnCancel = (Button)layout.findViewById(R.id.btnCancel);
		btnCancel.setTextColor(headerTextColor);
		btnCancel.setBackgroundColor(themeColor);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// The dialog is not shown while the activity is finishing.
		if (!activity.isFinishing()) {
			dialog.show();
		}
	}
	
	@Override
	public void onDialogButtonClicked(boolean isOk) {
	}

	@Override
	public void onDateTimeSelected(long epochTime) {
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData delAddressData) {
	}

	@Override
	public void onPaymentTokenCreated(String token, String errorMsg) {
	}

	@Override
	public void onPaymentCompleted(boolean status, String errMsg) {
	}

	@Override
	public void onItemSelected(int pos, int menuConfigId, int id) {
	}
	
	public class AddCouponTask extends RestoCommonTask {
		/**
		 * Set by the background call; stays false if the service throws.
		 */
		boolean status;
		String couponCode;
		String errorMsg = null;
		
		public AddCouponTask(Activity actContext, boolean showProgressDialog, String cCode) {
			super(actContext, showProgressDialog);
			this.couponCode = cCode;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Only ApplicationException is caught, and its message becomes the error shown after
			// the task.
			try {
				CouponService couponService = new CouponService(appContext);
				status = couponService.addCoupon(couponCode);
			} catch (ApplicationException ae) {
				errorMsg = ae.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (status) {
				Toast.makeText(activity, "Coupon added successfully", Toast.LENGTH_LONG).show();
				listener.onDialogButtonClicked(true);
				// The outer dialog is closed only when one was given and the activity is not
				// finishing.
				if(!activity.isFinishing() && couponDialog != null) {
					couponDialog.dismiss();
				}
			} else {
				CommonAlertDialog alertDialog = new CommonAlertDialog(AddCouponDialog.this);
				// A false status with no message, such as when addCoupon returns false, shows the
				// default "Invalid Coupon Code" text.
				if (AndroidAppUtil.isBlank(errorMsg)) {
					alertDialog.showDialog(activity, "Invalid Coupon Code", activity.getResources().getString(R.string.lblOk), null);
				} else {
					alertDialog.showDialog(activity, errorMsg, activity.getResources().getString(R.string.lblOk), null);
				}
			}
		}
	}
}
