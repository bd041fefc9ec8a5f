package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.elvania.and.common.util.AppCustomizationUtil;

/**
 * Drawables built in code from the app's customization colours.
 */
public class AppDrawableUtility {

	/**
	 * Selector of the drawer list items: the pressed colour while pressed, focused or selected,
	 * the drawer colour otherwise. AppCustomizationUtil supplies the default colours when the
	 * restaurant has none configured.
	 */
	public static Drawable getDrawableItemBgSelector(Context ctx) {
		int normalColor = AppCustomizationUtil.getAppConfigMapValue(ctx, "APP_CUST_DRAWERCOLOR");
		int pressedColor = AppCustomizationUtil.getAppConfigMapValue(ctx, "APP_CUST_DRAWERCOLOR_PRESSED");

		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(pressedColor));
		selector.addState(new int[] { android.R.attr.state_focused }, new ColorDrawable(pressedColor));
		selector.addState(new int[] { android.R.attr.state_selected }, new ColorDrawable(pressedColor));
		selector.addState(new int[] {}, new ColorDrawable(normalColor));
		return selector;
	}
}
