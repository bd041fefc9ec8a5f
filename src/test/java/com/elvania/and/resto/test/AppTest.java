package com.elvania.and.resto.test;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.Robolectric;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elvania.and.resto.and.ui.MenuListActivity;
import com.elvania.and.resto.and.ui.SplashActivity;
import com.elvania.and.resto.service.PersonService;
import com.imenu4u.us.sd.spiceclub.R;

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

	/** Creates, starts and resumes an activity, and lets it settle. */
	protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	/** Launches the activity that the given one started last, as the system would. */
	protected Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started by " + from.getClass().getSimpleName(), next);
		try {
			return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The app's start: SplashActivity syncs the restaurant and opens the menu home. */
	protected MenuListActivity startMenuHome() {
		Activity home = follow(launch(SplashActivity.class, null));
		assertTrue(home instanceof MenuListActivity);
		return (MenuListActivity) home;
	}

	/** The message of the app's alert dialog on screen (CommonAlertDialog), or null. */
	protected static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.txtViewDialogContent);
		return text == null ? null : text.getText().toString();
	}

	/** Clicks a button (R.id.btnPositive or btnNegative) of the dialog shown last. */
	protected void answerDialog(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		settle();
	}

	/** Logs the seeded customer in through the app's PersonService. */
	protected void loginSeededCustomer() throws Exception {
		assertEquals("Y", new PersonService(context).authenticateUser("6195550123", "demo123"));
	}
}
