/*
 * Handles push-messaging setup. It checks that Google Play services is available, registers with
 * GCM and saves the returned registration id through AppService. On unregistering it clears the
 * saved id to an empty string.
 */
package com.elvania.and.common.util;

import android.app.Activity;
import android.content.Context;

import com.elvania.and.resto.service.AppService;
import com.elvania.common.util.AppUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.imenu4u.us.sd.spiceclub.R;

import java.io.IOException;

public class GCMClientUtil {

	/**
	 * Request code for the error dialog. A resolution result comes back to the activity's
	 * onActivityResult with this code.
	 */
	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	/**
	 * Returns true only for SUCCESS. A recoverable error shows Play's resolution dialog and leaves
	 * the activity open. Any other error is logged and the activity is finished. Both failure
	 * cases return false.
	 */
	public static boolean checkPlayServices(Context ctx, Activity act) {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx);
		boolean retVal = true;
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, act, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				AppLoggingUtility.logError(ctx, AndroidAppUtil.getString(ctx, R.string.googlePlayServiceNotSupported));
				act.finish();
			}
			retVal = false;
		}
		return retVal;
	}
	
	public static String getGCMRegCodeFromGoogleAndStoreInApp(Context context)
	{
		String regid = null;
		try {
	        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
	        final String senderId = "YOUR_GCM_SENDER_ID";
	        regid = gcm.register(senderId);
	    } catch (IOException ioe) {
	       AppLoggingUtility.logError(context, ioe.getMessage());
	    }
		// When register throws, regid stays null, so nothing is saved and null is returned.
		if(!AppUtil.isBlank(regid)){
			AppService appSrv = new AppService(context);
			appSrv.changeGCMAppRegId(regid);
		}
		return regid;
	}
	
	public static void unregisterFromGCMServer(Context context)
	{
		try {
	        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
	        gcm.unregister();
	    } catch (IOException ioe) {
	       AppLoggingUtility.logError(context, ioe.getMessage());
	    }
		// The saved id is cleared even when unregister failed.
		AppService appSrv = new AppService(context);
		appSrv.changeGCMAppRegId("");
	}

}
