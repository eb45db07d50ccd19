/*
 * Runs the belt screen. In landscape, the right side image fades in, then the left one, and only
 * then does tapping the centre logo play a bundled sound, spin the logo and blink three colour
 * images until the sound ends. In portrait the sides are hidden, sound is stopped and the logo is
 * disabled. The views, the animations and the one MediaPlayer field are shared state: PlayHenshin
 * and stopSound swap and release the player, and its completion callback calls backDefault to
 * bring back the idle look. Back hands off to ExitActivity.
 */
package com.velraria.henshinbelt;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Debug;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdView;

import java.io.IOException;
import java.lang.Thread.UncaughtExceptionHandler;

public class HenshinBeltActivity extends Activity implements AdListener {
	ImageView imgLogo, imgRight, imgLeft, imgBelt, imColorRed, imColorBlue, imColorGreen;
	Animation animFadeInLeft, animFadeInRight, animRotate, animBlinkRed, animBlinkGreen, animBlinkBlue;
	/**
	 * Starts as a fresh player that is never prepared; the first stopSound releases it and leaves
	 * null until PlayHenshin makes a new one.
	 */
	MediaPlayer mp = new MediaPlayer();
	String LOG_TAG = "AdsHenshinBelt";
	
	public static class MyUncaughtExceptionHandler implements
			UncaughtExceptionHandler {
		// The handler that was in place before the first of these (the one that ends the process).
		// One put in by an earlier onCreate is passed over, so that a crash is printed once.
		private final UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
				instanceof MyUncaughtExceptionHandler ? ((MyUncaughtExceptionHandler) Thread
				.getDefaultUncaughtExceptionHandler()).defaultHandler : Thread.getDefaultUncaughtExceptionHandler();

		public void uncaughtException(Thread t, Throwable ex) {
			// Exact class match, so only a plain OutOfMemoryError leads to a heap dump.
			if (ex.getClass().equals(OutOfMemoryError.class)) {
				try {
					// Writes the heap to a fixed path; a failed write is only printed, so the
					// crash still goes on to the default handler.
					Debug.dumpHprofData("/sdcard/dump.hprof");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			ex.printStackTrace();
			// Then the default handler ends the process.
			if (defaultHandler != null) {
				defaultHandler.uncaughtException(t, ex);
			}
		}
	}

	/**
	 * The blink and rotate listeners have empty bodies; the animations run the same without them.
	 */
	AnimationListener BlinkBlueAnimationListener = new AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	};

	AnimationListener BlinkGreenAnimationListener = new AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	};

	AnimationListener BlinkRedAnimationListener = new AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	};

	AnimationListener FadeInAnimationListenerLeft = new AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
			// The logo only reacts to taps once the left fade has ended, so the intro cannot be
			// cut short by a tap; each later end swaps in a new listener.
			imgLogo.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {

					PlayHenshin();
					playAnimation();

				}
			});

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	};

	AnimationListener FadeInAnimationListenerRight = new AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
			// Chains the intro: the left image stays hidden until the right one has finished
			// fading in.
			imgLeft.setVisibility(View.VISIBLE);
			imgLeft.startAnimation(animFadeInLeft);

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	};

	AnimationListener RotateAnimationListener = new AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	};

	/**
	 * Restores the idle look after a sound has played: logo tappable again, all running animations
	 * cancelled, colour images dimmed back to 125 of 255.
	 */
	public void backDefault() {
		imgLogo.setEnabled(true);
		imColorRed.clearAnimation();
		imColorGreen.clearAnimation();
		imColorBlue.clearAnimation();
		imgLogo.clearAnimation();
		imgRight.clearAnimation();
		imgLeft.clearAnimation();

		imColorRed.setAlpha(125);
		imColorGreen.setAlpha(125);
		imColorBlue.setAlpha(125);

	}

	public int getOrientation() {

		int currentScreen = 1;
		// A wider than tall screen counts as landscape, e.g. 1280 by 720 returns 1; a square
		// screen falls to portrait and returns 2.
		if (getResources().getDisplayMetrics().widthPixels > getResources()
				.getDisplayMetrics().heightPixels) {
			// landscape layout
			imgLogo.setVisibility(View.VISIBLE);
			imgRight.setVisibility(View.VISIBLE);

			imgRight.startAnimation(animFadeInRight);
			imgLogo.setEnabled(true);
		} else {
			// portrait layout
			stopSound();
			imgRight.setVisibility(View.GONE);
			imgLeft.setVisibility(View.GONE);
			imColorRed.clearAnimation();
			imColorGreen.clearAnimation();
			imColorBlue.clearAnimation();
			imgRight.clearAnimation();
			imgLeft.clearAnimation();
			imgLogo.clearAnimation();
			// Callers get 1 for landscape and 2 for portrait.
			currentScreen = 2;
			imgLogo.setEnabled(false);

			imColorRed.setAlpha(125);
			imColorGreen.setAlpha(125);
			imColorBlue.setAlpha(125);

		}
		return currentScreen;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The default handler is static, so this covers every thread, not just the current one.
		Thread.currentThread().setDefaultUncaughtExceptionHandler(
				new MyUncaughtExceptionHandler());

		// Reads the system auto-rotate setting, taking 0 when it is unset; if rotation is off it
		// is switched on so the screen follows the device.
		if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
		    // Auto rotate is on
			Log.i("ROTATE ","ON");

		} else {
		    // Auto rotate is off
			Log.i("ROTATE ","OFF");
			// This changes the device-wide setting, not just this app's.
			Settings.System.putInt(getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 1);
		}

		imgLogo = (ImageView) findViewById(R.id.im_lingkaran);
		imgBelt = (ImageView) findViewById(R.id.im_tengah);
		imgBelt.bringToFront();
		imgRight = (ImageView) findViewById(R.id.im_kanan);
		imgLeft = (ImageView) findViewById(R.id.im_kiri);
		// Hidden at start; the right image's fade-in listener reveals it.
		imgLeft.setVisibility(View.GONE);

		imColorRed = (ImageView) findViewById(R.id.im_red);
		imColorGreen = (ImageView) findViewById(R.id.im_green);
		imColorBlue = (ImageView) findViewById(R.id.im_blue);

		imColorRed.setAlpha(125);
		imColorGreen.setAlpha(125);
		imColorBlue.setAlpha(125);

		animRotate = AnimationUtils.loadAnimation(this, R.anim.rotate);
		// Both fades come from the same resource but are separate objects, so each carries its own
		// listener for the right then left chain.
		animFadeInRight = AnimationUtils.loadAnimation(this,
				R.anim.fade_in_move);
		animFadeInLeft = AnimationUtils.loadAnimation(this, R.anim.fade_in_move);
		animBlinkRed = AnimationUtils.loadAnimation(this, R.anim.blink_red);
		animBlinkGreen = AnimationUtils.loadAnimation(this, R.anim.blink_green);
		animBlinkBlue = AnimationUtils.loadAnimation(this, R.anim.blink_blue);

		// Set animation listener
		animRotate.setAnimationListener(RotateAnimationListener);
		animFadeInLeft.setAnimationListener(FadeInAnimationListenerLeft);
		animFadeInRight.setAnimationListener(FadeInAnimationListenerRight);
		animBlinkRed.setAnimationListener(BlinkRedAnimationListener);
		animBlinkGreen.setAnimationListener(BlinkGreenAnimationListener);
		animBlinkBlue.setAnimationListener(BlinkBlueAnimationListener);

		
		// Look up the AdView as a resource and load a request.
		AdView adView = (AdView)this.findViewById(R.id.adView);
		// Ad events go to the logging callbacks below, with LOG_TAG as the tag.
		adView.loadAd(new AdRequest());
		adView.setAdListener(this);
		

		// The return value is unused; the call is made for its side effects, which in landscape
		// start the fade-in chain.
		getOrientation();

	}

	public void playAnimation() {
		imgLogo.startAnimation(animRotate);

		// Colour images go to full alpha while blinking; backDefault dims them again.
		imColorRed.setAlpha(255);
		imColorGreen.setAlpha(255);
		imColorBlue.setAlpha(255);

		imColorRed.startAnimation(animBlinkRed);
		imColorGreen.startAnimation(animBlinkGreen);
		imColorBlue.startAnimation(animBlinkBlue);
	}

	public void PlayHenshin() {
		// Disabled so taps are ignored while the sound plays; backDefault, run on completion,
		// enables it again.
		imgLogo.setEnabled(false);

		try {
			// Releases any earlier player, including the one set up with the field, before a new
			// one takes its place.
			stopSound();
			mp = new MediaPlayer();
			AssetFileDescriptor descriptor = getAssets().openFd(
					"henshin_sound.mp3");
			// openFd gives a descriptor into the package file, so the start offset and length pick
			// out the mp3's bytes within it.
			mp.setDataSource(descriptor.getFileDescriptor(),
					descriptor.getStartOffset(), descriptor.getLength());
			// The player has already taken what it needs from the descriptor, so it can be closed
			// before prepare.
			descriptor.close();
			// Synchronous prepare: it blocks the calling thread until the player is ready.
			mp.prepare();
			mp.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// The inner parameter hides the field, but backDefault reads only the views.
					backDefault();
				}
			});
			mp.start();

		} catch (Exception e) {
			// Do nothing. We just won't play the audio file.
		}

	}
	@Override
	public void onDismissScreen(Ad ad) {
	    Log.d(LOG_TAG, "dismiss");
	}
	@Override
	public void onFailedToReceiveAd(Ad ad, ErrorCode errorCode) {
		 // The error code is the only detail kept from a failed ad load.
		 Log.d(LOG_TAG, "error " + errorCode);
	    
	}
	
	@Override
	public void onLeaveApplication(Ad ad) {
		 Log.d(LOG_TAG, "leave");
	}
	@Override
	public void onPresentScreen(Ad ad) {
		 Log.d(LOG_TAG, "onPresentScreen");
	}
	
	@Override
	public void onReceiveAd(Ad ad) {
		  Log.d(LOG_TAG, "onReceiveAd");
	}
	public void stopSound() {
		// The player may already have been released
		if (mp == null) {
			return;
		}

		// Setting mp to null after release makes a repeated call return early.
		// Stopping a player that never played throws, so only a playing one is stopped; any is released.
		if (mp.isPlaying()) {
			mp.stop();
		}
		mp.release();
		mp = null;

	}

	@Override
	public void onBackPressed() {

		// After the normal back handling, the screen is reset and the sound is released before
		// ExitActivity starts in a new, cleared task and sends the user home.
		super.onBackPressed();
		backDefault();
		stopSound();

		Intent startMain = new Intent(this, ExitActivity.class);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(startMain);
		// Ends this screen so it is not shown again when returning to the task.
		finish();

	}

	@Override
	protected void onDestroy() {
		// Rotation and leaving destroy this screen: its player goes with it.
		stopSound();
		super.onDestroy();
	}

}
