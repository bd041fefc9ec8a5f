package com.elvania.and.resto.common.util;

import android.content.Context;

import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.vo.AppConfig;
import com.elvania.and.resto.vo.AppState;

/**
 * Process-wide cache of the AppState and AppConfig value objects. Each is loaded from the
 * database through AppService on first use and dropped by the reinitialize methods after the
 * underlying rows change. The methods are synchronized because background tasks use them too.
 */
public class RestoAppCache {

	private static AppState appState = null;
	private static AppConfig appConfig = null;
	/**
	 * Application context of the latest caller, for helpers that are called without a context.
	 */
	private static Context appContext = null;

	public static synchronized AppState getAppState(Context ctx) {
		rememberContext(ctx);
		if (appState == null) {
			appState = new AppService(ctx).getAppState();
		}
		return appState;
	}

	public static synchronized AppConfig getAppConfig(Context ctx) {
		rememberContext(ctx);
		if (appConfig == null) {
			appConfig = new AppService(ctx).getAppConfigs();
		}
		return appConfig;
	}

	public static synchronized void reinitializeAppState(Context ctx) {
		appState = null;
		getAppState(ctx);
	}

	public static synchronized void reinitializeAppConfig(Context ctx) {
		appConfig = null;
		getAppConfig(ctx);
	}

	/**
	 * The application context last seen by this cache, or null before the first call.
	 */
	public static synchronized Context getAppContext() {
		return appContext;
	}

	private static void rememberContext(Context ctx) {
		if (ctx != null) {
			appContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		}
	}
}
