/*
 * Shows a themed, one-off confirmation dialog and reports the user's choice to the
 * RestoCustomListener given at construction. showDialog inflates the layout, colours it from the
 * app customization map, picks a header title, and then wires the positive button, the optional
 * negative button and the optional quit button. The positive and negative buttons call the
 * listener with true or false and then dismiss the dialog. The quit button dismisses without
 * calling the listener.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.imenu4u.us.sd.spiceclub.R;

public class CommonAlertDialogDeliveryType {
	
	/**
	 * Read only inside showDialog, so it must be set before that call to show the quit button.
	 */
	boolean showQuitButton = false;
	/**
	 * Replaced on every showDialog call; the click handlers read this field when clicked, not when
	 * they were created.
	 */
	AlertDialog dialog;	
	private RestoCustomListener listener;
	
	public CommonAlertDialogDeliveryType(RestoCustomListener listener) {
		this.listener = listener;
	}

	public void showDialog(final Activity context, String msg, String positiveBtnLabel,
			String negativeBtnLabel) {

		final View alertView = context.getLayoutInflater().inflate(R.layout.common_dialog_delivery_type_change, null);
		
		// The config values are cast to int colours; themeColor and headerTxtColor are read once
		// and reused for the header and both buttons.
		int themeColor = (int) AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_THEME_COLOR");
		int headerTxtColor = (int) AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_HEADER_TEXT_COLOR");
		alertView.findViewById(R.id.layoutHeader).setBackgroundColor(themeColor);
		alertView.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_BACKGROUND_COLOR"));

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		dialog = builder.create();
		dialog.setView(alertView);
		
		// Master apps use the app name. Other apps use the selected restaurant's name and fall
		// back to the app name when that is blank, so the header is never left empty.
		String title = "";
		boolean masterApp = AndroidAppUtil.isMasterApp();
		if(masterApp){
			title = context.getResources().getString(R.string.app_name);
		}else{
			title = RestoAppCache.getAppState(context).getSelectedRestoName();
		}
		if(AndroidAppUtil.isBlank(title)){
			title = context.getResources().getString(R.string.app_name);
		}
		TextView txtViewHeaderTitle = ((TextView)alertView.findViewById(R.id.txtViewHeaderTitle));
		// Master apps always get a white header title; other apps use the configured header text
		// colour.
		txtViewHeaderTitle.setTextColor(masterApp?Color.WHITE:(int) AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_HEADER_TEXT_COLOR"));
		txtViewHeaderTitle.setText(title); 
		
		TextView textViewContent = ((TextView)alertView.findViewById(R.id.txtViewDialogContent));
		textViewContent.setTextColor(AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_BODY_TEXT_COLOR"));
		textViewContent.setText(msg);
		
		Button btnPositive = (Button) alertView.findViewById(R.id.btnPositive);
		btnPositive.setBackgroundColor(themeColor);
		btnPositive.setText(positiveBtnLabel);
		btnPositive.setTextColor(headerTxtColor);
		btnPositive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onDialogButtonClicked(true);
				dialog.dismiss();
			}
		});

		// A blank negative label produces a single-button dialog: the negative button is removed
		// from the layout with GONE, not just hidden.
		if (!AndroidAppUtil.isBlank(negativeBtnLabel)) {
			Button btnNegative = (Button) alertView.findViewById(R.id.btnNegative);
			btnNegative.setBackgroundColor(themeColor);
			btnNegative.setTextColor(headerTxtColor);
			btnNegative.setText(negativeBtnLabel);
			btnNegative.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					listener.onDialogButtonClicked(false);
					dialog.dismiss();
				}
			});
		}else{
			alertView.findViewById(R.id.btnNegative).setVisibility(View.GONE);
		}
		
		if(showQuitButton){
			View quit = alertView.findViewById(R.id.btnQuitPopup);
			quit.setVisibility(View.VISIBLE);
			quit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		// Showing a dialog on a finishing activity fails on Android, so in that case nothing is
		// shown.
		if (!context.isFinishing()) {
			dialog.show();
		}
	}
}
