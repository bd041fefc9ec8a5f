package com.elvania.and.resto.and.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;

import com.elvania.and.resto.test.AppTest;

public class StartTest extends AppTest {

	@Test
	public void firstStartSyncsTheRestaurantAndOpensTheMenu() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		settle();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(MenuListActivity.class.getName(), next.getComponent().getClassName());
	}
}
