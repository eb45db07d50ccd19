/*
 * Drives HenshinBeltActivity through the auto-rotate setting, the screen orientation, a logo tap
 * that plays a sound, a back press and the crash handler it installs. Each test builds its own
 * activity, either through open() or through a controller it steps by hand, and stores it in the
 * activity field that view() and assertLights() read. henshin() gives the fake player a sound 2000
 * ms long, so a test can idle the main looper past its end. The tests read the activity's mp field
 * and getOrientation() directly.
 */
package com.velraria.henshinbelt;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class HenshinBeltActivityTest {
	/**
	 * Must be set by open() or by the test before view() or assertLights() is called.
	 */
	private HenshinBeltActivity activity;

	private HenshinBeltActivity open() {
		return activity = Robolectric.buildActivity(HenshinBeltActivity.class).setup().get();
	}

	private ImageView view(int id) {
		return (ImageView) activity.findViewById(id);
	}

	/**
	 * All three lights must share one alpha: the tests expect 125 when idle and 255 while the
	 * sound plays.
	 */
	private void assertLights(int alpha) {
		for (int id : new int[] { R.id.im_red, R.id.im_green, R.id.im_blue }) {
			assertEquals(alpha, view(id).getImageAlpha());
		}
	}

	/** Tapping the logo: the sound runs for two seconds. */
	private void henshin() {
		// The provider gives every data source a 2000 ms length and no preparation delay. Without
		// a provider, the player never leaves IDLE, as the test with no playable sound shows.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(2000, 0));
		// performClick is true only when a click listener ran, so this also proves the logo was
		// armed.
		assertTrue(view(R.id.im_lingkaran).performClick());
	}

	@Test
	public void opensWithAutoRotateOnDimmedLightsAndTheAdAnswerLogged() {
		// Starts once with auto-rotate off (0) and once with it on (1). Either way the activity
		// must leave the setting at 1.
		for (int rotation : new int[] { 0, 1 }) {
			Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, rotation);
			open();
			assertEquals(1, Settings.System.getInt(activity.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 0));
		}
		// These checks apply to the activity opened last, in the second pass.
		assertLights(125);
		// The stub AdView always answers with NETWORK_ERROR, so this log line proves the activity
		// set its listener and logs failures under this tag and text.
		assertTrue(ShadowLog.getLogsForTag("AdsHenshinBelt").stream()
				.anyMatch(log -> log.msg.equals("error NETWORK_ERROR")));
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeShowsThePiecesInTurnThenArmsTheLogo() {
		// The controller stops short of visible(), so the state before the window is shown can be
		// checked.
		ActivityController<HenshinBeltActivity> controller =
				Robolectric.buildActivity(HenshinBeltActivity.class).create().start().resume();
		activity = controller.get();
		assertEquals(View.VISIBLE, view(R.id.im_kanan).getVisibility());
		assertEquals(View.GONE, view(R.id.im_kiri).getVisibility());
		// Before the window is visible, the logo has no working click listener yet.
		assertFalse(view(R.id.im_lingkaran).performClick());
		controller.visible();
		assertEquals(View.VISIBLE, view(R.id.im_kiri).getVisibility());
		assertTrue(view(R.id.im_lingkaran).performClick());
	}

	@Test
	@Config(qualifiers = "land")
	public void henshinPlaysTheSoundThenGoesIdle() {
		open();
		henshin();
		assertFalse(view(R.id.im_lingkaran).isEnabled());
		assertEquals(State.STARTED, shadowOf(activity.mp).getState());
		assertLights(255);
		// Two seconds reach the end of the 2000 ms sound. The lights must then be dimmed and the
		// logo enabled again.
		ShadowLooper.idleMainLooper(2, SECONDS);
		assertLights(125);
		assertTrue(view(R.id.im_lingkaran).isEnabled());
	}

	@Test
	@Config(qualifiers = "land")
	public void henshinWithoutAPlayableSoundLeavesTheLogoDisabled() {
		open();
		// No media info provider is set, so the player cannot start. The click still lands, but
		// the player stays IDLE.
		assertTrue(view(R.id.im_lingkaran).performClick());
		assertEquals(State.IDLE, shadowOf(activity.mp).getState());
		// Even after five seconds the logo stays disabled, because no completion ever arrives to
		// re-enable it.
		ShadowLooper.idleMainLooper(5, SECONDS);
		assertFalse(view(R.id.im_lingkaran).isEnabled());
	}

	@Test
	public void portraitStopsTheSoundAndHidesTheSidePieces() {
		// The activity is built but not created, so the player can be taken and made strict before
		// setup runs.
		ActivityController<HenshinBeltActivity> controller = Robolectric.buildActivity(HenshinBeltActivity.class);
		MediaPlayer player = controller.get().mp;
		// With ASSERT, the shadow fails on any call the player's current state does not allow. The
		// release in portrait must therefore follow the player's state rules.
		shadowOf(player).setInvalidStateBehavior(InvalidStateBehavior.ASSERT);
		activity = controller.setup().get();
		// Under the default portrait qualifiers, the player is released during setup and the field
		// is cleared.
		assertEquals(State.END, shadowOf(player).getState());
		assertNull(activity.mp);
		assertEquals(View.GONE, view(R.id.im_kanan).getVisibility());
		assertEquals(View.GONE, view(R.id.im_kiri).getVisibility());
		assertFalse(view(R.id.im_lingkaran).isEnabled());
		assertEquals(2, activity.getOrientation());
	}

	@Test
	@Config(qualifiers = "land")
	public void backStopsTheSoundAndHandsOffToExit() {
		open();
		henshin();
		// The player is kept here so its state can still be read after the back press.
		MediaPlayer player = activity.mp;
		activity.onBackPressed();
		assertEquals(State.END, shadowOf(player).getState());
		assertLights(125);
		Intent exit = shadowOf(activity).getNextStartedActivity();
		assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		assertEquals(flags, exit.getFlags() & flags);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void installedCrashHandlerPrintsEveryThrowableThenHandsItOn() {
		List<Throwable> handedOn = new ArrayList<>();
		// This handler is set before open(), so the activity's handler finds it as the previous
		// one and passes throwables on to it.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
		open();
		// Opening twice checks that a second install does not wrap the first. Otherwise "plain
		// crash" would be printed twice.
		open();
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard error is captured with autoflush, so the handler's output lands in the buffer
		// before it is read.
		System.setErr(new PrintStream(printed, true));
		try {
			Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
			handler.uncaughtException(Thread.currentThread(), new IllegalStateException("plain crash"));
			// An Error as well as an Exception shows that every Throwable is printed and passed
			// on.
			handler.uncaughtException(Thread.currentThread(), new OutOfMemoryError("out of memory"));
		} finally {
			System.setErr(err);
		}
		// Equal first and last positions mean the text appears at most once. The next line rules
		// out zero.
		assertEquals(printed.toString().indexOf("plain crash"), printed.toString().lastIndexOf("plain crash"));
		assertTrue(printed.toString().contains("IllegalStateException: plain crash"));
		assertTrue(printed.toString().contains("OutOfMemoryError: out of memory"));
		// The collecting handler received each throwable exactly once.
		assertEquals(2, handedOn.size());
	}
}
