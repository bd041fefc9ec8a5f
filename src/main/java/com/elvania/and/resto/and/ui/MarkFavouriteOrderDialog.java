/*
 * Toggles the favourite flag of a single order. showDialog branches on the order's current flag:
 * an order already marked "Y" gets a yes/no confirmation through CommonAlertDialog, with this
 * object as its listener. Any other order gets a custom popup whose tag field is prefilled from
 * the order date. Confirming removal (onDialogButtonClicked with true) runs FavouriteOrderTask
 * with "N", and saving a non-blank tag runs it with "Y". When the task finishes it shows a result
 * toast and notifies the caller's listener; the value passed depends on whether the custom popup
 * was built.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.OrderData;
import com.imenu4u.us.sd.spiceclub.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MarkFavouriteOrderDialog implements View.OnClickListener, RestoCustomListener {
	
	Activity activity;
	OrderData orderData;
	RestoCustomListener listener;
	/**
	 * Stays null on the removal path; onPostExecute relies on that to tell which path ran.
	 */
	AlertDialog dialog = null;
	View parentView;
	/**
	 * Set by showDialog before any task runs, and read later only to choose the success message.
	 */
	boolean isMarkingFavourite = false;
	
	public MarkFavouriteOrderDialog(Activity act, RestoCustomListener listener, OrderData orderData) {
		this.activity = act;
		this.listener = listener;
		this.orderData = orderData;
	}
	
	public void showDialog() {
		// The comparison ignores case, so "y" also counts as already favourite.
		if ("Y".equalsIgnoreCase(orderData.getFavouriteOrder())) {
			isMarkingFavourite = false;
			new CommonAlertDialog(this).showDialog(activity, activity.getResources().getString(R.string.msgConfirmDeleteFavourite), "Yes", "No");
		} else {
			isMarkingFavourite = true;
			parentView = activity.getLayoutInflater().inflate(R.layout.popup_markfavouriteorder_layout, null);
	        // Both colours come from the app configuration map and style the header and both
	        // buttons.
	        int headerTxtColor = AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_HEADER_TEXT_COLOR");
	        int themeColor = AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_THEME_COLOR");
	        
	        parentView.findViewById(R.id.layoutHeader).setBackgroundColor(themeColor);
	        
	        Button btnSaveMarkFavouriteOrder = ((Button)parentView.findViewById(R.id.btnSaveMarkFavouriteOrder));
	        btnSaveMarkFavouriteOrder.setTextColor(headerTxtColor);
	        btnSaveMarkFavouriteOrder.setBackgroundColor(themeColor);
	        btnSaveMarkFavouriteOrder.setOnClickListener(this);
	        Button btnCancel = ((Button)parentView.findViewById(R.id.btnCancel));
	        btnCancel.setTextColor(headerTxtColor);
	        btnCancel.setBackgroundColor(themeColor);
	        btnCancel.setOnClickListener(this);
	        
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			dialog = builder.create();
			dialog.setView(parentView, 0, 0, 0, 0);
			TextView txtViewHeaderTitle = (TextView)parentView.findViewById(R.id.txtViewHeaderTitle);
			// In the master app only the title text is forced to white; the buttons keep the
			// configured header text colour set above.
			if (AndroidAppUtil.isMasterApp()){
				headerTxtColor = Color.WHITE;
			}
			txtViewHeaderTitle.setTextColor(headerTxtColor);
			txtViewHeaderTitle.setText(activity.getResources().getString(R.string.lblMarkFavouriteOrder));
			((EditText)parentView.findViewById(R.id.editTxtFavouriteOrderTag)).setText(new SimpleDateFormat("ddMMMyyyy").format(new Date(orderData.getOrderDate())));
			parentView.findViewById(R.id.txtLblEnterTag).setVisibility(View.VISIBLE);
			// The dialog is shown only while the activity is not finishing, since showing a window
			// for a closing activity can fail.
			if (!activity.isFinishing()) {
				dialog.show();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnCancel:
				dialog.dismiss();
				break;
			case R.id.btnSaveMarkFavouriteOrder:
				// A blank tag is rejected with a toast and the popup stays open for correction.
				String tag = ((EditText)parentView.findViewById(R.id.editTxtFavouriteOrderTag)).getText().toString();
				if (AndroidAppUtil.isBlank(tag)) {
					Toast.makeText(activity, activity.getResources().getString(R.string.msgEnterFavouriteOrderTag), Toast.LENGTH_LONG).show();
				} else {
					// The popup is not dismissed here; onPostExecute dismisses it once the service
					// call returns.
					new FavouriteOrderTask(activity, true, "Y", tag).execute();
				}
				break;
		}
	}

	public class FavouriteOrderTask extends RestoCommonTask {
		String errorMsg = null;
		boolean result;
		String favouriteOrder, favouriteOrderTag;
		
		/**
		 * favourtieOrder is the new flag value, "Y" to mark and "N" to unmark, sent with the tag.
		 */
		public FavouriteOrderTask(Activity actContext, boolean showProgressBar, String favourtieOrder, String tag) {
			super(actContext, showProgressBar);
			this.favouriteOrder = favourtieOrder;
			this.favouriteOrderTag = tag;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The service reports success as a boolean; on an exception, result is forced to
				// false and the message is kept for display.
				result = new OrderService(appContext).changeFavouriteOrder_sync(orderData.getOrderId(), orderData.getAppOrderId(), favouriteOrder, favouriteOrderTag);
			} catch (ApplicationException e) {
				errorMsg = e.getMessage();
				result = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			String msg = "";
			// Messages are chosen in this order: service error text first, then the remove or mark
			// success message based on isMarkingFavourite, then a generic error when the call
			// returned false.
			if (!AndroidAppUtil.isBlank(errorMsg)) { 
				msg = errorMsg;
			} else if (this.result && !isMarkingFavourite){
				msg = activity.getResources().getString(R.string.msgOrderDeleteFavouriteSuccess);
			} else if (this.result && isMarkingFavourite){
				msg = activity.getResources().getString(R.string.msgOrderMarkedFavouriteSuccess);
			} else if (!this.result){
				msg = activity.getResources().getString(R.string.msgErrorOccured);
			}
			Toast.makeText(actContext, msg, Toast.LENGTH_LONG).show();
			// The listener gets false after the custom popup closes and true after the removal
			// confirmation path.
			if (dialog != null) {
				dialog.dismiss();
				listener.onDialogButtonClicked(false);
			} else {
				listener.onDialogButtonClicked(true);
			}
		}
		
	}

	@Override
	public void onItemSelected(int position, int action, int Id) {
	}

	@Override
	public void onDialogButtonClicked(boolean isOk) {
		if (isOk) {
			// Only a "Yes" answer triggers removal, which sends "N" with a single-space tag.
			new FavouriteOrderTask(activity,true, "N", " ").execute();
		}
	}

	@Override
	public void onDateTimeSelected(long dateTime) {
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData addressData) {
	}

	@Override
	public void onPaymentTokenCreated(String token, String error){
	}

	@Override
	public void onPaymentCompleted(boolean success, String error) {
	}

}
