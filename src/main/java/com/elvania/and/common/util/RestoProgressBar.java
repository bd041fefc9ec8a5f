package com.elvania.and.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Modal busy indicator of an Activity: a dialog without title that shows a spinning ProgressBar
 * and, unless built cancelable, cannot be dismissed by the user.
 */
public class RestoProgressBar {

	private Activity activity;
	private Dialog dialog;

	public RestoProgressBar(Activity activity) {
		this(activity, false);
	}

	public RestoProgressBar(Activity activity, boolean cancelable) {
		this.activity = activity;
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(new ProgressBar(activity));
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
	}

	public void show() {
		if (!activity.isFinishing()) {
			dialog.show();
		}
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	/**
	 * Dismisses the indicator. Nothing is done once the activity is destroyed, because its window
	 * is gone then.
	 */
	public void stop() {
		if (dialog.isShowing() && !activity.isDestroyed()) {
			dialog.dismiss();
		}
	}
}
