/*
 * Stand-in for the Facebook SDK's com.facebook.GraphRequest (not the real library). The "me"
 * request answers from the device's Facebook account named by the access token, found through
 * android.accounts.AccountManager: id and email are the account name, name is the account's user
 * data "name" (or else the account name up to '@'), and first_name/last_name are that name split
 * at its first space. The answer comes on the main thread just after executeAsync; with no such
 * account the object is null.
 */
package com.facebook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken accessToken;
	private final GraphJSONObjectCallback callback;
	private Bundle parameters;

	private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		this.accessToken = accessToken;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, callback);
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void executeAsync() {
		final JSONObject me = readMe();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(me, new GraphResponse(me));
			}
		});
	}

	private JSONObject readMe() {
		AccountManager accountManager = AccountManager.get(FacebookSdk.getApplicationContext());
		for (Account account : accountManager.getAccountsByType(LoginManager.ACCOUNT_TYPE)) {
			if (account.name.equals(accessToken.getUserId())) {
				String name = accountManager.getUserData(account, "name");
				if (name == null || name.isEmpty()) {
					int at = account.name.indexOf('@');
					name = at < 0 ? account.name : account.name.substring(0, at);
				}
				int space = name.indexOf(' ');
				try {
					JSONObject me = new JSONObject();
					me.put("id", account.name);
					me.put("email", account.name);
					me.put("name", name);
					me.put("first_name", space < 0 ? name : name.substring(0, space));
					me.put("last_name", space < 0 ? "" : name.substring(space + 1));
					return me;
				} catch (JSONException e) {
					throw new FacebookException(e.getMessage());
				}
			}
		}
		return null;
	}
}
