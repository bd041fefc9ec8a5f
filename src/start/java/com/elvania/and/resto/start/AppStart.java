/*
 * Runs as one JUnit method under Robolectric. start() builds an activity and calls settle() to
 * drain the main looper, then rebuilds each activity the app asked to start, with its intent. At
 * the end, collectTexts() walks the final view tree. The server and its URL property are set up
 * before the first activity is built.
 */
package com.elvania.and.resto.start;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvania.and.resto.and.ui.SplashActivity;

import resto.standin.StandInServer;

/**
 * The host's part of the start (not a test): starts the backend stand-in, points the app at it
 * through resto.server.url, launches the manifest's launcher SplashActivity under Robolectric,
 * follows the activities the app starts until it settles, prints the activity reached and the
 * texts on its screen, and writes a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		// Integer.getInteger gives 0 when resto.server.port is unset or is not an integer.
		StandInServer server = StandInServer.start(Integer.getInteger("resto.server.port", 0));
		System.setProperty("resto.server.url", server.baseUrl());
		// AsyncTask work then runs on the calling thread, so draining the main looper also
		// finishes that work.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		try {
			Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
			settle();
			// At most ten hops, so activities that keep starting each other cannot loop forever;
			// the last activity built is the one reported.
			for (int i = 0; i < 10; i++) {
				// Each call removes the intent it returns; null means the current activity started
				// nothing, so the chain has settled.
				Intent next = shadowOf(activity).getNextStartedActivity();
				if (next == null) {
					break;
				}
				// The intent must name an explicit component, and asSubclass throws for a class
				// that is not an Activity.
				Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class);
				activity = Robolectric.buildActivity(cls, next).setup().get();
				settle();
			}
			System.out.println("Activity reached: " + activity.getClass().getName()
					+ (activity.isFinishing() ? " (finishing)" : ""));
			View root = activity.getWindow().getDecorView();
			StringBuilder texts = new StringBuilder();
			collectTexts(root, texts);
			System.out.println("Texts on screen:" + texts);
			File png = new File("target/start.png");
			png.getParentFile().mkdirs();
			// A decor view with zero width or height would make createBitmap throw.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: " + png.getAbsolutePath());
		} finally {
			// Runs even when a step throws, so the server is stopped in every case.
			server.stop();
		}
	}

	private static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// A view that is not visible is skipped with its whole subtree. Empty texts are skipped
		// too. The other texts are added depth first, each on a new line indented by two spaces.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
