/*
 * Shows a popup that explains loyalty points. It inflates a layout into an AlertDialog, colours
 * the header and body from the app's configured theme values, and turns a "~"-separated
 * description into text whose first segment is bold and whose later segments each start a new
 * line. When the cached app state says points can't be earned with a coupon ("N"), a bold notice
 * from resources is added at the end. The dialog appears only while the activity isn't finishing.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.imenu4u.us.sd.spiceclub.R;

public class LPDescriptionDialog {

	private AlertDialog dialog;
	private Activity activity;
	String desc;

	/**
	 * desc must be non-null, because showDialog splits it without a null check.
	 */
	public LPDescriptionDialog(Activity act, String desc) {
		this.activity = act;
		this.desc = desc;
	}
	
	public void showDialog() {
		final View view = activity.getLayoutInflater().inflate(R.layout.popup_lpdescription, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity) ;
		// The dialog is created before the close button's listener is set, so the field is already
		// assigned when onClick runs.
		dialog = builder.create();
		dialog.setView(view, 0, 0, 0, 0);

		view.findViewById(R.id.layoutHeader).setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_THEME_COLOR"));
		TextView txtViewHeaderTitle = (TextView) view.findViewById(R.id.txtViewHeaderTitle);	
		txtViewHeaderTitle.setTextColor(AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_HEADER_TEXT_COLOR"));	  
		txtViewHeaderTitle.setText(activity.getResources().getString(R.string.lblLoyaltiPointInfo));  

		View btnQuitPopup = view.findViewById(R.id.btnQuitPopup);
		btnQuitPopup.setVisibility(View.VISIBLE);
		btnQuitPopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// For example, "Rewards~1 pt per $1~Redeem at 100" splits into three parts. The first,
		// "Rewards", becomes bold, and the rest build "\n 1 pt per $1\n Redeem at 100".
		String[] arr = desc.split("~");
		SpannableString spannableString = new SpannableString(arr[0]);
	    spannableString.setSpan(
	    		new StyleSpan(android.graphics.Typeface.BOLD), 
	    		0,
	    		spannableString.length(),
	    		0);
	    
	    StringBuilder stringBuilder = new StringBuilder();
	    for (int i = 1; i < arr.length; i++) {
	    	stringBuilder.append("\n "+arr[i]);
		}
	    
	    CharSequence cs = null;
	    String enableCouponUsageForLP = RestoAppCache.getAppState(activity).getEarnLoyaltyPointsWithCoupon ();
	    // A null setting fails this equality check, so only an explicit "N" adds the coupon
	    // notice.
	    if ("N".equals(enableCouponUsageForLP)) {
	    	SpannableString messageString = new SpannableString(activity.getResources().getString(R.string.msgEarnLPwithCoupon));
	    	messageString.setSpan(
	    			new StyleSpan(android.graphics.Typeface.BOLD), 
	    			0,
	    			messageString.length(),
	    			0);
	    	
	    	// A blank line separates the description from the notice.
	    	cs = TextUtils.concat(spannableString, stringBuilder.toString(), "\n\n",messageString);
	    } else {
	    	cs = TextUtils.concat(spannableString,stringBuilder.toString());
	    }
		
		TextView txtViewLPDescription = (TextView) view.findViewById(R.id.txtViewLPDescription);
		txtViewLPDescription.setText(cs);
		txtViewLPDescription.setTextColor(AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_BODY_TEXT_COLOR"));
		// Tablets get the medium device text size and other devices the small one.
		txtViewLPDescription.setTextAppearance(activity, AndroidAppUtil.isTablet(activity)? android.R.style.TextAppearance_DeviceDefault_Medium:android.R.style.TextAppearance_DeviceDefault_Small);
		// Showing a dialog on a finishing activity would attach a window to an activity that is
		// going away, so the show is skipped.
		if (!activity.isFinishing()) {
			dialog.show();
		}
	}
	
}
