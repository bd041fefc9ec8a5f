/*
 * Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount
 * (not the real library): the signed-in device Google account. Its id and e-mail are the account
 * name; the display name is the account's user data "name", or else the part of the account name
 * before '@'.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;

public class GoogleSignInAccount {

	private final String id;
	private final String email;
	private final String displayName;

	public GoogleSignInAccount(String id, String email, String displayName) {
		this.id = id;
		this.email = email;
		this.displayName = displayName;
	}

	static String displayName(AccountManager accountManager, Account account) {
		String name = accountManager.getUserData(account, "name");
		if (name == null || name.isEmpty()) {
			int at = account.name.indexOf('@');
			name = at < 0 ? account.name : account.name.substring(0, at);
		}
		return name;
	}

	public String getId() {
		return id;
	}

	public String getEmail() {
		return email;
	}

	public String getDisplayName() {
		return displayName;
	}
}
