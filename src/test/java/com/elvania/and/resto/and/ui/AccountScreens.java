package com.elvania.and.resto.and.ui;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.elvania.and.resto.test.AppTest;
import com.imenu4u.us.sd.spiceclub.R;

/** Steps on the app's screens shared by the account, feedback, address and Wi-Fi tests. */
abstract class AccountScreens extends AppTest {

	/** The view under root showing exactly this text (that reacts to clicks, if clickable). */
	static View byText(View root, String text, boolean clickable) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())
				&& (!clickable || root.hasOnClickListeners())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = byText(group.getChildAt(i), text, clickable);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Clicks the button (or any view) showing this text on the activity's screen. */
	void click(Activity activity, String text) {
		View view = byText(activity.getWindow().getDecorView(), text, true);
		assertNotNull("no view shows " + text, view);
		view.performClick();
		settle();
	}

	/** Clicks the list row the adapter shows with this text, as a tap on it would. */
	void clickRow(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (byText(row, text, false) != null) {
				row.performClick();
				settle();
				return;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

}
