/*
 * Stand-in for the Facebook SDK's com.facebook.share.widget.ShareButton (not the real library): a
 * button that "shares" its content: a click reports success to the registered callback, with no
 * Facebook in between. A click listener set by the app is called first, as with the real button.
 */
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareButton extends Button {

	private ShareContent shareContent;
	private FacebookCallback<Sharer.Result> callback;
	private OnClickListener appClickListener;

	public ShareButton(Context context) {
		this(context, null);
	}

	public ShareButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (appClickListener != null) {
					appClickListener.onClick(v);
				}
				if (callback != null) {
					callback.onSuccess(new Sharer.Result());
				}
			}
		});
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		appClickListener = listener;
	}

	public void setShareContent(ShareContent shareContent) {
		this.shareContent = shareContent;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		this.callback = callback;
	}
}
