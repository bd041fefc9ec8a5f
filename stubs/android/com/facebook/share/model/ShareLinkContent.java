/*
 * Stand-in for the Facebook SDK's com.facebook.share.model.ShareLinkContent (not the real library):
 * a link to share, with its title, description and image.
 */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent {

	/**
	 * The stub only keeps these values; unlike the SDK's ShareLinkContent, it has no getters, so
	 * nothing reads them back.
	 */
	private final String contentDescription;
	private final String contentTitle;
	private final Uri imageUrl;
	private final Uri contentUrl;

	private ShareLinkContent(Builder builder) {
		this.contentDescription = builder.contentDescription;
		this.contentTitle = builder.contentTitle;
		this.imageUrl = builder.imageUrl;
		this.contentUrl = builder.contentUrl;
	}

	public static final class Builder {

		private String contentDescription;
		private String contentTitle;
		private Uri imageUrl;
		private Uri contentUrl;

		public Builder setContentDescription(String contentDescription) {
			this.contentDescription = contentDescription;
			return this;
		}

		public Builder setContentTitle(String contentTitle) {
			this.contentTitle = contentTitle;
			return this;
		}

		public Builder setImageUrl(Uri imageUrl) {
			this.imageUrl = imageUrl;
			return this;
		}

		public Builder setContentUrl(Uri contentUrl) {
			this.contentUrl = contentUrl;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(this);
		}
	}
}
