/*
 * Stand-in for Google Play services' com.google.android.gms.auth.api.Auth (not the real library):
 * the Google sign-in API, which here hands on to the device's Google accounts (AccountManager).
 */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

public class Auth {

	public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");

	public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
