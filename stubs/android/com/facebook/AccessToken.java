/*
 * Stand-in for the Facebook SDK's com.facebook.AccessToken (not the real library): names the
 * device's Facebook account (android.accounts.Account of type "com.facebook.auth.login") that
 * logged in.
 */
package com.facebook;

public final class AccessToken {

	private final String userId;

	public AccessToken(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}
