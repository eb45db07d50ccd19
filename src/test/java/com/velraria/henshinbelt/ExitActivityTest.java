/*
 * Checks under Robolectric that creating ExitActivity starts the home screen in a fresh, cleared
 * task and finishes the exit screen at once.
 */
package com.velraria.henshinbelt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {
	@Test
	public void opensTheHomeScreenAndFinishes() {
		Activity exit = Robolectric.buildActivity(ExitActivity.class).create().get();
		Intent home = shadowOf(exit).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		// Masking with both bits requires each of them to be set while letting the intent carry
		// other flags too.
		assertEquals(flags, home.getFlags() & flags);
		assertTrue(exit.isFinishing());
	}
}
