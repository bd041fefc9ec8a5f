/*
 * Stand-in for Google Play services' com.google.android.gms.plus.Plus (not the real library): the
 * Google+ API, used only to revoke the app's Google access at logout; that always succeeds here.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public class Plus {

	public static final Api<PlusOptions> API = new Api<>("Plus.API");

	public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");

	public static final Account AccountApi = new Account();

	public static final class PlusOptions {

		private PlusOptions() {
		}

		public static Builder builder() {
			return new Builder();
		}

		public static final class Builder {

			public PlusOptions build() {
				return new PlusOptions();
			}
		}
	}
}
