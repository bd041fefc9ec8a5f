package com.elvania.and.resto.and.ui;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Reading the home screens' tests need: the texts a view tree shows. */
final class HomeScreens {

	private HomeScreens() {
	}

	/** The texts of the visible TextViews of the activity's window, one a line, after a frame is drawn. */
	static String texts(Activity activity) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return texts(activity.getWindow().getDecorView());
	}

	static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	/** Clicks the visible text, or the nearest clickable view holding it (a list row). */
	static void click(Activity activity, String text) {
		texts(activity);
		View view = find(activity.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("No \"" + text + "\" on " + texts(activity));
		}
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Installs an app on the device that handles the action for URIs of the scheme. */
	static void installAppFor(Context context, String action, String scheme) {
		ComponentName handler = new ComponentName("com.example.handler", "com.example.handler." + scheme);
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(handler);
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory("android.intent.category.DEFAULT");
		filter.addDataScheme(scheme);
		try {
			shadowOf(context.getPackageManager()).addIntentFilterForActivity(handler, filter);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
