/*
 * Stand-in for the expandable-layout library's ExpandableRelativeLayout (not served, so not the
 * real library): a RelativeLayout that expands (VISIBLE) and collapses (GONE) at once, without
 * animation. It starts in the state its visibility gives it, e.g. android:visibility="gone" in XML
 * for a collapsed section.
 */
package com.elvania.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ExpandableRelativeLayout extends RelativeLayout {

	public ExpandableRelativeLayout(Context context) {
		super(context);
	}

	public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setExpanded(boolean expanded) {
		setVisibility(expanded ? VISIBLE : GONE);
	}

	/** Expands a collapsed layout or collapses an expanded one; true when it is now expanded. */
	public boolean manualToggle() {
		boolean expanded = getVisibility() != VISIBLE;
		setExpanded(expanded);
		return expanded;
	}
}
