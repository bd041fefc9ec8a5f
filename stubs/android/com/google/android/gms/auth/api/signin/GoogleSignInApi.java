/*
 * Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInApi (not
 * the real library). Signing in picks one of the device's Google accounts (type "com.google")
 * through android.accounts.AccountManager: the sign-in intent is the system account chooser, and
 * its result names the account chosen.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {

	static final String ACCOUNT_TYPE = "com.google";

	/** The client's context, kept to look the chosen account up when the result comes back. */
	private Context context;

	public Intent getSignInIntent(GoogleApiClient client) {
		context = client.getContext().getApplicationContext();
		return AccountManager.newChooseAccountIntent(null, null, new String[] {ACCOUNT_TYPE}, null, null, null, null);
	}

	/**
	 * Reads the chosen account's name (AccountManager.KEY_ACCOUNT_NAME) from the chooser's result.
	 * No result, or no Google account of that name on the device, is an unsuccessful sign-in.
	 */
	public GoogleSignInResult getSignInResultFromIntent(Intent data) {
		String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
		if (name != null && context != null) {
			AccountManager accountManager = AccountManager.get(context);
			for (Account account : accountManager.getAccountsByType(ACCOUNT_TYPE)) {
				if (account.name.equals(name)) {
					return new GoogleSignInResult(new GoogleSignInAccount(account.name, account.name,
							GoogleSignInAccount.displayName(accountManager, account)));
				}
			}
		}
		return new GoogleSignInResult(null);
	}
}
