/*
 * Builds and shows a themed alert dialog in which each parenthesised part of the message becomes a
 * blue, clickable link. showDialog inflates common_alert_dialog, colours it from app customisation
 * values, chooses a title and wires the buttons to RestoCustomListener. It takes the styled
 * message text from addClickPart. Tapping a link passes its text, with the parentheses removed, to
 * SpannableListener. showQuitButton is package-private and starts false, so the quit button
 * appears only if it is set before showDialog.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AlignmentSpan;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.imenu4u.us.sd.spiceclub.R;

public class CommonSpanableAlertDialog {

	private RestoCustomListener listener;
	SpannableListener spannableListener;
	AlertDialog dialog;
	boolean showQuitButton 		= false;
	boolean hideAlertIcon 		= false;
	/**
	 * When true, addClickPart also resizes, centres and bolds parts of the message around the
	 * first '-' and ')'.
	 */
	boolean isMultiTextSpannable = false;

	public CommonSpanableAlertDialog(RestoCustomListener listener, SpannableListener spannableListener, boolean isMultiTextSpannable, boolean hideAlertIcon) {
		this.listener = listener;
		this.spannableListener = spannableListener;
		this.isMultiTextSpannable = isMultiTextSpannable;
		this.hideAlertIcon = hideAlertIcon;
	}

	public void showDialog(Activity context, String msg, String positiveBtnLabel, String negativeBtnLabel) {
		LayoutInflater inflater = context.getLayoutInflater();
		View alertView = inflater.inflate(R.layout.common_alert_dialog, null);
		final int themeColor = AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_THEME_COLOR");
		final int headerTxtColor = AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_HEADER_TEXT_COLOR");

		alertView.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_BACKGROUND_COLOR"));
		alertView.findViewById(R.id.layoutHeader).setBackgroundColor(themeColor);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// The dialog is created first and stored in the field, so the button click handlers below
		// can dismiss it.
		dialog = builder.create();
		dialog.setView(alertView);

		boolean masterApp = AndroidAppUtil.isMasterApp();
		String title;
		// The master app always uses the app name; otherwise the selected restaurant name is used,
		// falling back to the app name when it is blank.
		if(masterApp){
			title = context.getResources().getString(R.string.app_name);
		} else {
			title = RestoAppCache.getAppState(context).getSelectedRestoName();
		}
		if (AndroidAppUtil.isBlank(title)) {
			title = context.getResources().getString(R.string.app_name);
		}

		TextView txtViewHeaderTitle = (TextView)alertView.findViewById(R.id.txtViewHeaderTitle);
		// The header text is white in the master app and uses the customised header colour
		// otherwise.
		txtViewHeaderTitle.setTextColor(masterApp ? Color.WHITE : AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_HEADER_TEXT_COLOR"));
		txtViewHeaderTitle.setText(title);

		TextView textViewContent = (TextView) alertView.findViewById(R.id.txtViewDialogContent);
		textViewContent.setTextColor(AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_BODY_TEXT_COLOR"));
		// String.valueOf turns a null message into the text "null", so addClickPart always gets a
		// string.
		String msg1 = String.valueOf(msg);
		textViewContent.setText(addClickPart(msg1));
		// Without LinkMovementMethod the ClickableSpans would not receive taps.
		textViewContent.setMovementMethod(LinkMovementMethod.getInstance());
		// hideAlertIcon removes any icon; otherwise a help icon is added only when both button
		// labels are present, and the layout's default applies in every other case.
		if(hideAlertIcon){
			textViewContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else if(!AndroidAppUtil.isBlank(positiveBtnLabel) &&  !AndroidAppUtil.isBlank(negativeBtnLabel)){
			textViewContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_help, 0, 0, 0);
		}

		Button btnPositive = (Button) alertView.findViewById(R.id.btnPositive);
		btnPositive.setBackgroundColor(themeColor);
		btnPositive.setText(positiveBtnLabel);
		btnPositive.setTextColor(headerTxtColor);
		btnPositive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onDialogButtonClicked(true);
				dialog.dismiss();
			}
		});

		// The positive button is always shown; the negative button is hidden when its label is
		// blank.
		if (!AndroidAppUtil.isBlank(negativeBtnLabel)) {
			Button btnNegative = (Button) alertView.findViewById(R.id.btnNegative);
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
		} else {			
			alertView.findViewById(R.id.btnNegative).setVisibility(View.GONE);
		}
		
		
		if(showQuitButton) {
			View quit =  alertView.findViewById(R.id.btnQuitPopup);
			quit.setVisibility(View.VISIBLE);
			quit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
		}
		
		// Showing a dialog over a finishing activity can fail because its window is going away, so
		// it is skipped then.
		if(!context.isFinishing()){
			dialog.show();
		}

	}

	/**
	 * For "See (menu) or (cart)", the loop makes clickable spans over 4..10 and 14..20, and a tap
	 * reports "menu" or "cart".
	 */
	private SpannableStringBuilder addClickPart(String string) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(string);
		int idx1 = string.indexOf("(");
		while (idx1 != -1) {
			// Each '(' needs a later ')': otherwise indexOf gives -1, idx2 becomes 0, and the
			// substring call below throws.
			int idx2 = string.indexOf(")", idx1) + 1;

			if (isMultiTextSpannable) {
				// These spans use the first '-' and first ')' in the whole string, not the current
				// pair, and are set again on each loop pass.
				ssb.setSpan(new RelativeSizeSpan(1.1f), 0, string.indexOf('-') + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.setSpan(new RelativeSizeSpan(1.1f), string.indexOf(')') + 1, string.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				ssb.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, string.indexOf('-'), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), string.indexOf(')'), string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), string.indexOf('-'), string.indexOf(')'), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
				ssb.setSpan(boldSpan, 28, string.indexOf("(") - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			final String substring = string.substring(idx1, idx2);
			ssb.setSpan(new ClickableSpan() {

				@Override
				public void onClick(View widget) {
					// replaceAll strips every parenthesis, including any nested inside the link
					// text.
					spannableListener.onTextClickListener(substring.replaceAll("[()]", ""));
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					// Overriding without calling super keeps the link blue but drops the default
					// underline.
					ds.setColor(Color.BLUE);
				}
			}, idx1, idx2, 0);
			// The search continues after the closing ')', so pairs are matched left to right
			// without overlapping.
			idx1 = string.indexOf("(", idx2);
		}

		return ssb;
	}



}
