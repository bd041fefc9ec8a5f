/*
 * Builds and shows a themed alert dialog from the common_alert_dialog layout, with colors taken
 * from the app configuration map. Button choices reach the RestoCustomListener as true for
 * positive and false for negative. A cancel is also reported as false when that option is turned
 * on. The constructor flags decide whether a quit button shows, whether the alert icon is hidden
 * and whether cancel is reported. Each showDialog call builds a new dialog and stores it in the
 * dialog field, which the click handlers dismiss.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.imenu4u.us.sd.spiceclub.R;

public class CommonAlertDialog {

	/**
	 * Must not be null: the positive and negative handlers, and the cancel handler when enabled,
	 * call it without a check.
	 */
	private RestoCustomListener listener;
	/**
	 * Kept in a field so the anonymous click handlers can dismiss it.
	 */
	AlertDialog dialog;
	boolean showQuitButton = false;
	boolean hideAlertIcon = false;
	boolean onCancelListener = false;
	
	public CommonAlertDialog(RestoCustomListener listener) {
		this.listener = listener;
	}
	
	public CommonAlertDialog(RestoCustomListener listener, boolean showQuitButton) {
		this.listener = listener;
		this.showQuitButton = showQuitButton;
	}
	
	public CommonAlertDialog(RestoCustomListener listener, boolean showQuitButton, boolean hideAlertIcon, boolean onCancelListener) {
		this.listener = listener;
		this.showQuitButton = showQuitButton;
		this.hideAlertIcon = hideAlertIcon;
		this.onCancelListener = onCancelListener;
	}
	
	public void showDialog(Activity context, String msg, String positiveBtnLabel,String negativeBtnLabel) {
		
		View alertView = context.getLayoutInflater().inflate(R.layout.common_alert_dialog, null);
		int themeColor = AppCustomizationUtil.getAppConfigMapValue(context,"APP_CUST_THEME_COLOR");
		int headerTxtColor = AppCustomizationUtil.getAppConfigMapValue(context,"APP_CUST_HEADER_TEXT_COLOR");
		
		alertView.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(context,"APP_CUST_BACKGROUND_COLOR"));
		alertView.findViewById(R.id.layoutHeader).setBackgroundColor(themeColor);
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context); 
		dialog = builder.create();
		
		dialog.setView(alertView);

		String title ;
		boolean masterApp = AndroidAppUtil.isMasterApp();
		// The master app always titles the dialog with app_name. Other builds use the selected
		// restaurant's name, falling back to app_name when it is blank.
		if(masterApp){
			title = context.getResources().getString(R.string.app_name);
		}else{
			title = RestoAppCache.getAppState(context).getSelectedRestoName();
		}
		title = (AndroidAppUtil.isBlank(title))? context.getResources().getString(R.string.app_name) : title;
		TextView txtViewHeaderTitle = (TextView)alertView.findViewById(R.id.txtViewHeaderTitle);
		// The header text is white in the master app and the configured header text color
		// elsewhere.
		txtViewHeaderTitle.setTextColor(masterApp ? Color.WHITE: AppCustomizationUtil.getAppConfigMapValue(context,"APP_CUST_HEADER_TEXT_COLOR"));
		txtViewHeaderTitle.setText(title);
		
		TextView textViewContent = (TextView) alertView.findViewById(R.id.txtViewDialogContent);
		textViewContent.setTextColor(AppCustomizationUtil.getAppConfigMapValue(context,"APP_CUST_BODY_TEXT_COLOR"));
		textViewContent.setText(msg);
		
		// A hidden icon clears all compound drawables. Otherwise the help icon is set only when
		// both labels are non-blank; with one label the drawable is left as the layout sets it.
		if(hideAlertIcon){
			textViewContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}else if(!AndroidAppUtil.isBlank(positiveBtnLabel) && !AndroidAppUtil.isBlank(negativeBtnLabel)){
			textViewContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_help, 0, 0, 0);
		}
		
		Button btnPositive = (Button)alertView.findViewById(R.id.btnPositive);
		btnPositive.setBackgroundColor(themeColor);
		// The positive button is always shown, even when its label is blank.
		btnPositive.setText(positiveBtnLabel);
		btnPositive.setTextColor(headerTxtColor);
		btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onDialogButtonClicked(true);
				dialog.dismiss();
			}
		});
		
		// A blank negative label hides the negative button, so only the positive choice can reach
		// the listener.
		if(!AndroidAppUtil.isBlank(negativeBtnLabel)){
			Button btnNegative = (Button)alertView.findViewById(R.id.btnNegative);		
			btnNegative.setBackgroundColor(themeColor);
			btnNegative.setTextColor(headerTxtColor);
			btnNegative.setText(negativeBtnLabel);
			btnNegative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onDialogButtonClicked(false);
					dialog.dismiss();
				}
			});
		}else{
			alertView.findViewById(R.id.btnNegative).setVisibility(View.GONE);
		}
		
		// The quit button dismisses the dialog without calling the listener.
		if(showQuitButton){
			View quit = alertView.findViewById(R.id.btnQuitPopup);
			quit.setVisibility(View.VISIBLE);
			quit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		
		// Without this flag, a cancel closes the dialog silently. With it, the cancel reaches the
		// listener as a negative choice.
		if(onCancelListener){
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	            @Override
	            public void onCancel(DialogInterface dialogInterface) {
	            	dialog.dismiss(); 
	            	listener.onDialogButtonClicked(false);
	            }
	        });
		}
		
		// Showing a dialog on a finishing activity can fail with a window token error, so the show
		// is skipped then.
		if(!context.isFinishing()){
			dialog.show();
		}
	}

}
