/*
 * Records errors and debug messages in two places: as lifecycle entries through
 * AppLifeCycleService, prefixed "ER: " or "DB: " and labelled "Error" or "Debug", and in the
 * Android log under one fixed tag.
 */
package com.elvania.and.common.util;

import android.content.Context;
import android.util.Log;

import com.elvania.and.resto.service.AppLifeCycleService;

public class AppLoggingUtility {

	final static String TAG = "Restaurant!!";

	public static void logError(Context context, Exception e, String msg) {
		AppLifeCycleService service = new AppLifeCycleService(context);
		// The message and e.toString() are joined with no separator.
		service.createAppLifecycleEntry("ER: "+msg+e.toString(), "Error");		
		Log.e(TAG, msg, e);
	}

	public static void logError(Context context, Exception e) {
		AppLifeCycleService service = new AppLifeCycleService(context);
		// If getMessage() returns null, the stored entry reads "ER: null".
		service.createAppLifecycleEntry("ER: "+e.getMessage(), "Error");
		Log.e(TAG, e.getMessage(), e);
	}
	
	public static void logError(Context context, String msg) {
	    AppLifeCycleService service = new AppLifeCycleService(context);
        service.createAppLifecycleEntry("ER: "+msg, "Error");
		Log.e(TAG, msg);
	}

	public static void logDebug(Context context, String msg) {
		// When debug is off, nothing is written to either place.
		if(AndroidAppUtil.isDebug(context)) {
	        AppLifeCycleService service = new AppLifeCycleService(context);
	        service.createAppLifecycleEntry("DB: "+msg, "Debug");
			Log.d(TAG, msg);
		}
	}
}
