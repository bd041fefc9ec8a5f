/*
 * Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil (not the
 * real library). The stand-ins in this folder are the services, so they are always available and
 * there is no error the user could resolve.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	public static boolean isUserRecoverableError(int errorCode) {
		return false;
	}

	/** No error has a resolution here: there is no dialog to show. */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return null;
	}
}
