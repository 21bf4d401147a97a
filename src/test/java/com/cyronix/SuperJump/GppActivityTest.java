/*
 * Robolectric tests that launch GppActivity, drive its lifecycle, GL renderer callbacks,
 * accelerometer, touch and keys, and then compare the ordered messages logged under the
 * "superjump" tag against what the game library should have received. Touch and key input is
 * queued onto the view's GL thread, so those tests drain that queue before reading the log. The
 * last two tests check PngManager and SoundManager against image and sound files, including files
 * that do not exist.
 */
package com.cyronix.SuperJump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

/**
 * Launches GppActivity as Android would and plays the GL surface's part by calling the view's own
 * renderer; the native stand-in's log shows what reached the game library.
 */
@RunWith(RobolectricTestRunner.class)
public class GppActivityTest
{
	/** The lines that the native stand-in logged, in order. */
	static List<String> nativeLog()
	{
		// Collects only the message text of each entry, keeping log order, so tests can compare
		// whole call sequences with a list equality.
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("superjump"))
			lines.add(item.msg);
		return lines;
	}

	static GppGLSurfaceView view(GppActivity activity)
	{
		// Takes the first child of the content frame, so this cast fails unless the activity
		// installed the GL surface view as its content.
		return (GppGLSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Waits until the GL thread has run every event queued so far. */
	static void drain(GppGLSurfaceView view) throws InterruptedException
	{
		CountDownLatch done = new CountDownLatch(1);
		// queueEvent runs work in the order it was queued, so once this runnable has counted down,
		// every earlier event has run; the ten second timeout fails the test instead of hanging
		// it.
		view.queueEvent(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	@Test
	public void launchRunsFullScreenAndInitialisesNative()
	{
		GppActivity activity = Robolectric.buildActivity(GppActivity.class).setup().get();
		Window window = activity.getWindow();
		int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		// Masking with the same bits checks that both flags are set while ignoring any other
		// window flags.
		assertEquals(flags, window.getAttributes().flags & flags);
		assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
		assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());

		GppRenderer renderer = view(activity).mRenderer;
		renderer.onSurfaceCreated(null, null);
		renderer.onDrawFrame(null);
		Display display = activity.getWindowManager().getDefaultDisplay();
		// Creating the surface first reports the display size, then initialises with the files
		// directory path and a trailing 0; only then does a drawn frame reach native.
		assertEquals(Arrays.asList("nativeResize " + display.getWidth() + " " + display.getHeight(),
				"nativeInit " + activity.getFilesDir().getAbsolutePath() + " 0", "nativeRender"), nativeLog());
	}

	@Test
	public void renderLoopResizesAndSkipsFramesWhileSizeIsZero()
	{
		GppRenderer renderer = view(Robolectric.buildActivity(GppActivity.class).setup().get()).mRenderer;
		// A frame before any size logs nothing, and the 200x0 size is passed on but its frame is
		// skipped; only after 200x100 does a frame render.
		renderer.onDrawFrame(null);
		renderer.onSurfaceChanged(null, 200, 0);
		renderer.onDrawFrame(null);
		renderer.onSurfaceChanged(null, 200, 100);
		renderer.onDrawFrame(null);
		assertEquals(Arrays.asList("nativeResize 200 0", "nativeResize 200 100", "nativeRender"), nativeLog());
	}

	@Test
	public void laterSurfaceReloadsInsteadOfInitialising()
	{
		GppRenderer renderer = view(Robolectric.buildActivity(GppActivity.class).setup().get()).mRenderer;
		renderer.onSurfaceCreated(null, null);
		// Clearing here leaves only the second creation's output, which must be a reload with no
		// new init or resize.
		ShadowLog.clear();
		renderer.onSurfaceCreated(null, null);
		assertEquals(Collections.singletonList("nativeReload"), nativeLog());
	}

	@Test
	public void tiltReachesNativeInGOnlyWhileResumed()
	{
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		ActivityController<GppActivity> controller = Robolectric.buildActivity(GppActivity.class).setup();
		// These are -1, 2 and 0.5 times 9.81, and the expected line is 1 2 0.5, so x is
		// sign-flipped and all three values are divided by 9.81.
		float[] values = {-9.81f, 19.62f, 4.905f};
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, values).build());
		controller.pause();
		// Pausing removes the listener entirely, so the second event is never delivered and only
		// one line is logged.
		assertFalse(shadowOf(sensors).hasListener(controller.get()));
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, values).build());
		controller.resume();
		assertTrue(shadowOf(sensors).hasListener(controller.get(), accelerometer));
		assertEquals(Collections.singletonList("nativeAccelerometerChanged 1 2 0.5"), nativeLog());
	}

	@Test
	public void touchIsNormalisedAndQueuedAndOtherActionsDropped() throws InterruptedException
	{
		GppGLSurfaceView view = view(Robolectric.buildActivity(GppActivity.class).setup().get());
		// A quarter of the width and half of the height should come out as 0.25 and 0.5 once
		// divided by the view size.
		float x = view.getWidth() / 4f, y = view.getHeight() / 2f;
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP};
		Semaphore hold = new Semaphore(0);
		// Blocking the GL thread lets all four events be dispatched and recycled before any queued
		// handler runs, so the expected log shows that coordinates were read at dispatch time.
		view.queueEvent(hold::acquireUninterruptibly);
		for (int action : actions)
		{	// the framework recycles each event once it is dispatched, before the GL thread runs it
			MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
			// Every action, including CANCEL, counts as handled, yet CANCEL adds nothing to the
			// log.
			assertTrue(view.dispatchTouchEvent(event));
			event.recycle();
		}
		hold.release();
		drain(view);
		assertEquals(Arrays.asList("nativeMouseDown 0.25 0.5", "nativeMouseMove 0.25 0.5", "nativeMouseUp 0.25 0.5"), nativeLog());
	}

	@Test
	public void keysGiveTheirCharDelGivesEightAndCharlessKeysAreNotHandled() throws InterruptedException
	{
		GppGLSurfaceView view = view(Robolectric.buildActivity(GppActivity.class).setup().get());
		// A logs its character code 97, DEL is sent as 8, and SHIFT, which has no character, is
		// reported as not handled and queues nothing.
		assertTrue(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertTrue(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
		assertTrue(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)));
		assertFalse(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT)));
		assertFalse(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT)));
		drain(view);
		assertEquals(Arrays.asList("nativeKeyDown 97", "nativeKeyUp 97", "nativeKeyDown 8"), nativeLog());
	}

	@Test
	public void onlyARestartSwitchesToTheMenuAndDestroyExits()
	{
		ActivityController<GppActivity> controller = Robolectric.buildActivity(GppActivity.class).setup();
		assertEquals(Collections.emptyList(), nativeLog());
		// Launch alone logs nothing; only the restart step switches to the menu, and the later
		// destroy adds the exit.
		controller.pause().stop().restart();
		assertEquals(Collections.singletonList("nativeSwitchToMenu"), nativeLog());
		controller.pause().stop().destroy();
		assertEquals(Arrays.asList("nativeSwitchToMenu", "nativeExit"), nativeLog());
	}

	@Test
	public void imagesArePaddedToPowersOfTwoAndMissingOnesAreNull()
	{
		Robolectric.buildActivity(GppActivity.class).setup();
		Bitmap bmp = PngManager.open("odd.png");
		assertEquals(4, PngManager.getWidth(bmp));
		assertEquals(8, PngManager.getHeight(bmp));
		// Pixels are row-major with width 4, so index 4*4+2 = 18 is row 4, column 2, which is
		// still red, while index 3 (row 0, column 3) and index 20 (row 5, column 0) are zero
		// padding.
		int[] pixels = new int[4 * 8];
		PngManager.getPixels(bmp, pixels);
		assertEquals(0xffff0000, pixels[0]);
		assertEquals(0xffff0000, pixels[4 * 4 + 2]);
		assertEquals(0, pixels[3]);
		assertEquals(0, pixels[5 * 4]);
		PngManager.close(bmp);
		assertTrue(bmp.isRecycled());
		assertNull(PngManager.open("missing.png"));
	}

	@Test
	public void soundsLoadPlayAndUnloadAndMissingOnesGiveMinusOne()
	{
		Robolectric.buildActivity(GppActivity.class).setup();
		SoundManager sounds = new SoundManager();
		int id = sounds.load("beep.wav");
		// The sound manager returns -1 to mark a failed load, as the missing file below shows.
		assertTrue(id != -1);
		sounds.play(id);
		sounds.unload(id);
		assertEquals(-1, sounds.load("missing.wav"));
		// Across the load, play, unload and failed load, exactly one line is logged under this
		// tag.
		assertEquals(1, ShadowLog.getLogsForTag("SoundManager").size());
	}
}
