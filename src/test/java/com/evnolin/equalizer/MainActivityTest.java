/*
 * Drives MainActivity through Robolectric the way the system launches it. Each test checks what a
 * control does to the audio effect objects, the settings store, notifications and started intents.
 * The static helpers are shared with the other test classes: start returns a focused, idle
 * activity; settings and audio reach the preferences and AudioManager the app uses; bandLevels
 * reads the private equalizer by reflection; and touch, swipe and turn fake finger input at view
 * coordinates. Tests that seed preferences write them before start, because the activity reads
 * them while starting.
 */
package com.evnolin.equalizer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.coding.rotate3d.Rotate3DView;
import com.evnolin.equalizer.beans.EQValues;
import com.evnolin.equalizer.widget.VerticalSeekBar;
import com.zenrenia.equalizer.R;

/** The main screen, started as Android starts the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	public static MainActivity start() {
		// setup runs create, start, postCreate and resume and makes the window visible. Focus is
		// then given explicitly, since firstFocusAppliesSavedPreset shows the saved preset is
		// applied on the first window focus.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.windowFocusChanged(true);
		// Runs tasks already posted to the main looper, such as the ad stub's load callback, so
		// callers see a settled screen.
		ShadowLooper.idleMainLooper();
		return controller.get();
	}

	public static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication()
				.getSharedPreferences(EQValues.PREFERENCENAME, Context.MODE_PRIVATE);
	}

	static AudioManager audio() {
		return (AudioManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.AUDIO_SERVICE);
	}

	public static List<Notification> notifications() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment
				.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getAllNotifications();
	}

	/**
	 * Reads bands 0 to 4 from the activity's private equalizer, so it can only be called after
	 * start has created that field.
	 */
	public static short[] bandLevels(MainActivity activity) {
		Equalizer equalizer = ReflectionHelpers.getField(activity, "equalizer");
		short[] levels = new short[5];
		for (short band = 0; band < 5; band++) {
			levels[band] = equalizer.getBandLevel(band);
		}
		return levels;
	}

	public static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Asserts the visibility of the front and the back face. */
	public static void assertFaces(MainActivity activity, int front, int back) {
		View[] faces = ((Rotate3DView) activity.findViewById(R.id.rotate3dView)).getRotate3DView();
		assertEquals(front, faces[0].getVisibility());
		assertEquals(back, faces[1].getVisibility());
	}

	public static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, with no meta state.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// recycle hands the event back to the pool once dispatch returns.
		event.recycle();
	}

	/** Presses at one point, moves to another and lets go. */
	public static void swipe(View view, float fromX, float fromY, float toX, float toY) {
		touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
		touch(view, MotionEvent.ACTION_MOVE, toX, toY);
		touch(view, MotionEvent.ACTION_UP, toX, toY);
	}

	/** Turns a knob to the point at sweep degrees clockwise from its start angle. */
	public static void turn(View knob, int startAngle, int sweep) {
		// Angles run clockwise from three o'clock because screen y grows downwards. For start 140
		// and sweep 52, the point is at 192 degrees: left of centre and slightly above it.
		double angle = Math.toRadians(startAngle + sweep);
		// A fifth of the width keeps the point well inside the knob, away from the ring that
		// VolumnBarTest shows is ignored.
		float r = knob.getWidth() / 5f;
		float x = (float) (knob.getWidth() / 2 + r * Math.cos(angle));
		float y = (float) (knob.getHeight() / 2 + r * Math.sin(angle));
		// Pressing, moving and lifting at one point makes the knob take its angle from that
		// position alone.
		swipe(knob, x, y, x, y);
	}

	@Test
	public void startShowsFrontFaceAdNotificationAndPlay() {
		MainActivity activity = start();
		assertFaces(activity, View.VISIBLE, View.INVISIBLE);
		assertTrue(activity.findViewById(R.id.volumnBar).getWidth() > activity.findViewById(R.id.vbBass).getWidth());
		// The ad stub logs under this tag only when show finds a loaded ad, so one entry means one
		// interstitial was loaded and shown during start.
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
		List<Notification> posted = notifications();
		assertEquals(1, posted.size());
		// FLAG_ONGOING_EVENT marks a notification that the user cannot swipe away.
		assertTrue((posted.get(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
	}

	@Test
	public void startWhileMusicPlaysAndNotificationOffHidesBoth() {
		settings().edit().putBoolean("showNotification", false).commit();
		shadowOf(audio()).setIsMusicActive(true);
		MainActivity activity = start();
		assertTrue(notifications().isEmpty());
		assertEquals(View.GONE, activity.findViewById(R.id.play).getVisibility());
	}

	@Test
	public void firstFocusAppliesSavedPreset() {
		settings().edit().putInt("preset", 3).commit();
		MainActivity activity = start();
		assertEquals("Dance", text(activity, R.id.presetSoundEffectName));
		assertEquals("12", text(activity, R.id.eq60Text));
		assertEquals("2", text(activity, R.id.eq14kText));
		assertEquals(0.1f, ((VerticalSeekBar) activity.findViewById(R.id.eqSeekbar60)).getProgress(), 1e-6);
		assertArrayEquals(new short[] { 1200, 0, 400, 800, 200 }, bandLevels(activity));
	}

	@Test
	public void volumeKnobSetsStreamVolumeFromCurrentPosition() {
		AudioManager audio = audio();
		// Sets the stream to its maximum, so the knob starts at the end of its sweep.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
		MainActivity activity = start();
		// 260 of 280 degrees is within the jump guard of the full-volume start: 15 * 260 / 280 = 13.9.
		turn(activity.findViewById(R.id.volumnBar), 130, 260);
		assertEquals(14, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void bassKnobSetsBassBoostStrength() {
		MainActivity activity = start();
		turn(activity.findViewById(R.id.vbBass), 140, 52);
		BassBoost bassBoost = ReflectionHelpers.getField(activity, "bassBoost");
		assertEquals(200, bassBoost.getRoundedStrength());
		assertTrue(bassBoost.getEnabled());
	}

	@Test
	public void stereoKnobSetsVirtualizerStrength() {
		MainActivity activity = start();
		// The same 140-degree start with half the bass test's sweep, 26, gives the virtualizer
		// 100.
		turn(activity.findViewById(R.id.vbStereo), 140, 26);
		Virtualizer stereo = ReflectionHelpers.getField(activity, "stereo");
		assertEquals(100, stereo.getRoundedStrength());
		assertTrue(stereo.getEnabled());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void waveformCaptureIsDrawn() {
		MainActivity activity = start();
		View view = activity.findViewById(R.id.visualizerView);
		Bitmap before = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(before));
		ShadowVisualizer visualizer = shadowOf((Visualizer) ReflectionHelpers.getField(activity, "visualizer"));
		visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
			public int getWaveForm(byte[] waveform) {
				for (int i = 0; i < waveform.length; i++) {
					// The view maps (byte) 255, which is -1, to (byte) 127 near the top, and maps
					// 0 to -128 at the bottom, drawing a full-height zigzag.
					waveform[i] = (byte) (i % 2 == 0 ? 255 : 0);
				}
				return Visualizer.SUCCESS;
			}
		});
		// No looper idle follows, so the capture must reach the view before this call returns.
		visualizer.triggerDataCapture();
		Bitmap after = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(after));
		assertFalse(after.sameAs(before));
	}

	@Test
	public void resumeReleasesThePreviousVisualizer() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Visualizer previous = ReflectionHelpers.getField(controller.get(), "visualizer");
		// A released effect throws IllegalStateException on use, which shows resume released the
		// old Visualizer.
		controller.pause().resume();
		assertThrows(IllegalStateException.class, previous::getEnabled);
		assertTrue(((Visualizer) ReflectionHelpers.getField(controller.get(), "visualizer")).getEnabled());
	}

	@Test
	public void playOpensMusicPlayerElseAppMusic() {
		MainActivity activity = start();
		activity.findViewById(R.id.play).performClick();
		// No activity resolves MUSIC_PLAYER yet, so the click falls back to the main entry of a
		// music-category app.
		Intent fallback = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, fallback.getAction());
		assertTrue(fallback.hasCategory(Intent.CATEGORY_APP_MUSIC));

		Intent player = new Intent("android.intent.action.MUSIC_PLAYER");
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.packageName = "player";
		info.activityInfo.name = "Player";
		// Once MUSIC_PLAYER resolves, the same click starts that intent instead.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(player, info);
		activity.findViewById(R.id.play).performClick();
		assertEquals("android.intent.action.MUSIC_PLAYER", shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void eqAndBackFlipTheFaces() {
		MainActivity activity = start();
		// The flip runs as an animation, and until it ends the back face stays INVISIBLE, not
		// GONE.
		activity.findViewById(R.id.ivEqualizer).performClick();
		assertNotNull(activity.findViewById(R.id.rotate3dView).getAnimation());
		assertFaces(activity, View.VISIBLE, View.INVISIBLE);
		// The tests allow 400 ms of looper time for the flip to complete.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		assertFaces(activity, View.GONE, View.VISIBLE);
		activity.findViewById(R.id.ivBack).performClick();
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		assertFaces(activity, View.VISIBLE, View.GONE);
	}

	@Test
	public void eqAndBackSwapTheFacesWithFlipAnimationOff() {
		// The activity reads this preference, so the faces swap at once with no animation set.
		settings().edit().putBoolean("flipAnimation", false).commit();
		MainActivity activity = start();
		activity.findViewById(R.id.ivEqualizer).performClick();
		assertNull(activity.findViewById(R.id.rotate3dView).getAnimation());
		assertFaces(activity, View.GONE, View.VISIBLE);
		activity.findViewById(R.id.ivBack).performClick();
		assertFaces(activity, View.VISIBLE, View.GONE);
	}

	@Test
	public void hideAndBackKeySendTheAppToTheBack() {
		MainActivity activity = start();
		activity.findViewById(R.id.ivHide).performClick();
		assertTrue(shadowOf(activity).isTaskMovedToBack());

		activity = start();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(activity).isTaskMovedToBack());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void longPressQuitSavesPresetZeroRemovesNotificationAndExits() {
		// Preset 3 is saved first, so the check below shows that quitting overwrites it with 0.
		settings().edit().putInt("preset", 3).commit();
		MainActivity activity = start();
		SecurityManager previous = System.getSecurityManager();
		ExitTrap trap = new ExitTrap();
		// The trap makes System.exit throw instead of ending the test JVM, and finally puts the
		// previous manager back whatever happens.
		System.setSecurityManager(trap);
		try {
			activity.findViewById(R.id.ivQuit).performLongClick();
			// Reached only if the long click returned without calling System.exit.
			fail("no exit");
		} catch (SecurityException exit) {
			assertEquals(Integer.valueOf(0), trap.status);
		} finally {
			System.setSecurityManager(previous);
		}
		assertEquals(0, settings().getInt("preset", -1));
		assertArrayEquals(new short[] { 600, 200, 0, 200, 600 }, bandLevels(activity));
		assertTrue(notifications().isEmpty());
	}

	/** Turns System.exit into a SecurityException that records the status. */
	static class ExitTrap extends SecurityManager {
		/**
		 * The status passed to System.exit, null until checkExit runs.
		 */
		Integer status;

		/**
		 * Empty, so no other permission check fails while the trap is installed, including setting
		 * the previous manager back.
		 */
		@Override
		public void checkPermission(java.security.Permission permission) {
		}

		/**
		 * Throwing here stops System.exit before the process ends, and the exception unwinds
		 * through the click into the test's catch.
		 */
		@Override
		public void checkExit(int status) {
			this.status = status;
			throw new SecurityException("exit " + status);
		}
	}
}
