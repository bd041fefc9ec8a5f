package com.elvania.and.resto.test;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.content.Context;
import android.os.Looper;

import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.db.RestaurantAppDataBase;

import resto.standin.StandInServer;

/**
 * Base of the app's tests: a fresh backend stand-in on a free loopback port, the app pointed at it
 * through resto.server.url, the app's process-wide caches emptied, and AsyncTasks run on the
 * calling thread so that settle() leaves nothing pending.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected StandInServer server;
	protected Context context;

	@Before
	public void startApp() throws Exception {
		server = StandInServer.start(0);
		System.setProperty("resto.server.url", server.baseUrl());
		for (Object[] f : new Object[][] { { DatabaseManager.class, "appDatabase" },
				{ RestaurantAppDataBase.class, "appDatabase" }, { RestoAppCache.class, "appState" },
				{ RestoAppCache.class, "appConfig" }, { RestoAppCache.class, "appContext" },
				{ AppCustomizationUtil.class, "custMap" } }) {
			Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		System.clearProperty("resto.server.url");
		server.stop();
	}

	/** Runs the main looper until nothing is left to do. */
	protected void settle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
