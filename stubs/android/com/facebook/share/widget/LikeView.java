/*
 * Stand-in for the Facebook SDK's com.facebook.share.widget.LikeView (not the real library): a
 * "Like" button for a page, with no Facebook in between; a click turns it into "Liked".
 */
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

public class LikeView extends FrameLayout {

	public enum Style {
		BUTTON
	}

	public enum AuxiliaryViewPosition {
		TOP
	}

	public enum ObjectType {
		PAGE
	}

	private String objectId;
	private ObjectType objectType;

	public LikeView(Context context) {
		this(context, null);
	}

	public LikeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		final Button button = new Button(context);
		button.setText("Like");
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				button.setText("Liked");
				button.setEnabled(false);
			}
		});
		addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/** The stand-in is always a plain button, whatever the style and where the count would go. */
	public void setLikeViewStyle(Style style) {
	}

	public void setAuxiliaryViewPosition(AuxiliaryViewPosition position) {
	}

	public void setObjectIdAndType(String objectId, ObjectType objectType) {
		this.objectId = objectId;
		this.objectType = objectType;
	}
}
