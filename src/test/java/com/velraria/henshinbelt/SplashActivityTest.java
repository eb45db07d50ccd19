/*
 * Starts the activity that the manifest resolves for the launcher intent and checks two things. It
 * must open HenshinBeltActivity only after two seconds, with the left_in enter animation. A back
 * press must cancel that pending start. Time advances only when the main looper is idled.
 */
package com.velraria.henshinbelt;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The app's start: the manifest's launcher activity, as the launcher would open it. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	private Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// resolveActivity gives null when no launcher activity matches, and the next line would
		// then throw.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, main).setup().get();
	}

	@Test
	public void opensTheBeltScreenAfterTwoSeconds() throws Exception {
		Activity splash = launch();
		// At one second the start must still be pending. The second idle reaches the two-second
		// mark.
		ShadowLooper.idleMainLooper(1, SECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
		ShadowLooper.idleMainLooper(1, SECONDS);
		Intent started = shadowOf(splash).getNextStartedActivity();
		assertEquals(HenshinBeltActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(R.anim.left_in, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void backCancelsTheLaunch() throws Exception {
		Activity splash = launch();
		splash.onBackPressed();
		// Three seconds pass the two-second delay, so a start that was not cancelled would show
		// here.
		ShadowLooper.idleMainLooper(3, SECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertTrue(splash.isFinishing());
	}
}
