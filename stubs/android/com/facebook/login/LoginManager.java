/*
 * Stand-in for the Facebook SDK's com.facebook.login.LoginManager (not the real library). Login
 * hands on to android.accounts.AccountManager: the device's first account of type
 * "com.facebook.auth.login" logs in and the registered callback gets onSuccess with a token
 * naming it; with no such account the callback gets onCancel. It reports at once, with no
 * activity in between. logOut forgets the token.
 */
package com.facebook.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

	public static final String ACCOUNT_TYPE = "com.facebook.auth.login";

	private static LoginManager instance;

	private FacebookCallback<LoginResult> callback;
	private AccessToken accessToken;

	private LoginManager() {
	}

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	/** The permissions asked for are all granted with the account. */
	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		Account[] accounts = AccountManager.get(activity).getAccountsByType(ACCOUNT_TYPE);
		if (accounts.length == 0) {
			accessToken = null;
			if (callback != null) {
				callback.onCancel();
			}
		} else {
			accessToken = new AccessToken(accounts[0].name);
			if (callback != null) {
				callback.onSuccess(new LoginResult(accessToken));
			}
		}
	}

	public void logOut() {
		accessToken = null;
	}
}
