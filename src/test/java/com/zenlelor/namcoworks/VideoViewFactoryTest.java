/*
 * Drives VideoViewFactory the way the engine does, calling it from a thread of its own. The test
 * checks the state numbers posted through NativeVideoView.PostVideoStateChanged, as recorded by
 * EngineLog. DeviceMediaPlayer replaces Robolectric's MediaPlayer shadow so that prepare can be
 * made to throw. Each source reports one second of media, and createSurface fires the
 * SurfaceHolder callbacks that no real surface triggers here. setUp leaves each test with a video
 * view whose first state has been posted; tests then play it by advancing the main looper's clock,
 * pause and resume main, rotate, tap or set a refused path. Several tests compare the full state
 * sequence.
 */
package com.zenlelor.namcoworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/** The engine plays the placeholder video through VideoViewFactory on the game screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoViewFactoryTest.DeviceMediaPlayer.class)
public class VideoViewFactoryTest {
	/** The device's MediaPlayer: Robolectric's, but a source it refuses fails prepare as on the device, with no message. */
	@Implements(MediaPlayer.class)
	public static class DeviceMediaPlayer extends ShadowMediaPlayer {
		/**
		 * The flag is static because Robolectric creates the shadow instances itself; setUp clears
		 * it, so only a test that sets it makes the next prepare throw.
		 */
		static boolean refusesSource;

		@Implementation
		protected void prepare() {
			if (refusesSource) throw new IllegalArgumentException();
			super.prepare();
		}
	}

	/**
	 * await matches by prefix, so STATE + handle + ", 3)" names one exact state for one view.
	 */
	private static final String STATE = "NativeVideoView.PostVideoStateChanged(";
	private ActivityController<main> controller;
	private int handle;

	@Before
	public void setUp() throws InterruptedException {
		EngineLog.start();
		DeviceMediaPlayer.refusesSource = false;
		// the decoder's view of the placeholder video: it lasts one second
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = GameStart.controller();
		// the engine calls from its own thread
		final int[] created = new int[1];
		// The handle goes through an array because the lambda cannot assign a local, and it can be
		// read once join has returned.
		engine(() -> created[0] = VideoViewFactory.CreateVideoView());
		handle = created[0];
		engine(() -> VideoViewFactory.NativeSetPath(handle, "", "video/placeholder.mp4"));
		engine(() -> VideoViewFactory.NativePlay(handle, true));
		// setUp waits for state 3 so that every test starts from the same posted state.
		EngineLog.await(STATE + handle + ", 3)");
	}

	private static void engine(Runnable call) throws InterruptedException {
		Thread thread = new Thread(call);
		thread.start();
		// join makes each engine call finish before the test goes on, so calls stay in order as
		// written.
		thread.join();
	}

	private SurfaceView videoSurface(View view) {
		// The game's GLSurfaceView is skipped, and the first other SurfaceView found depth-first
		// is returned; null means the video view is gone.
		if (view instanceof SurfaceView && !(view instanceof GLSurfaceView)) return (SurfaceView) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				SurfaceView found = videoSurface(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	private SurfaceView videoSurface() {
		return videoSurface(controller.get().getWindow().getDecorView());
	}

	/** What the device does once the video's view is on screen; Robolectric makes no surface itself. */
	private void createSurface() {
		ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf(videoSurface()).getFakeSurfaceHolder();
		// Every registered callback gets surfaceCreated, as it would once the device had a
		// surface.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
	}

	@Test
	public void videoPlaysToTheEnd() throws InterruptedException {
		createSurface();
		EngineLog.await(STATE + handle + ", 0)");
		// While the video shows, the orientation is FULL_SENSOR; after destroy it goes back to
		// SENSOR_PORTRAIT.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, controller.get().getRequestedOrientation());
		// Advancing one second, the media length given in setUp, brings state 4.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		EngineLog.await(STATE + handle + ", 4)");
		engine(() -> VideoViewFactory.DestroyVideoView(handle));
		ShadowLooper.idleMainLooper();
		assertNull(videoSurface());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, controller.get().getRequestedOrientation());
		// Comparing the whole list shows that no state was posted twice.
		assertEquals(Arrays.asList("native " + STATE + handle + ", 3)", "native " + STATE + handle + ", 0)",
				"native " + STATE + handle + ", 4)"), EngineLog.calls(STATE));
	}

	@Test
	public void pathSetTwicePlaysToTheEnd() throws InterruptedException {
		// The setUp lines are dropped, so the awaited 3 must come from the new paths.
		EngineLog.start();
		// the second path comes while the first is being prepared
		engine(() -> {
			VideoViewFactory.NativeSetPath(handle, "", "video/placeholder.mp4");
			VideoViewFactory.NativeSetPath(handle, "", "video/placeholder.mp4");
		});
		EngineLog.await(STATE + handle + ", 3)");
		createSurface();
		EngineLog.await(STATE + handle + ", 0)");
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		EngineLog.await(STATE + handle + ", 4)");
	}

	@Test
	public void aVideoThePlayerRefusesInterrupts() throws InterruptedException {
		// lets the first prepare task hand back its result first
		Thread.sleep(100);
		ShadowLooper.idleMainLooper();
		EngineLog.start();
		// Set only after the first prepare's result has been handled, so only the new path's
		// prepare throws, which is answered with state 5.
		DeviceMediaPlayer.refusesSource = true;
		engine(() -> VideoViewFactory.NativeSetPath(handle, "", "video/placeholder.mp4"));
		EngineLog.await(STATE + handle + ", 5)");
	}

	@Test
	public void tapBeforeThePictureInterrupts() throws InterruptedException {
		// lets the prepare task hand back its result first
		Thread.sleep(100);
		ShadowLooper.idleMainLooper();
		View container = (View) videoSurface().getParent();
		// The tap comes before createSurface; afterwards the view is gone and another second of
		// playback posts nothing after 5.
		container.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
		EngineLog.await(STATE + handle + ", 5)");
		assertNull(videoSurface());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(Arrays.asList("native " + STATE + handle + ", 3)", "native " + STATE + handle + ", 5)"),
				EngineLog.calls(STATE));
	}

	@Test
	public void turningTheScreenLetterboxesTheVideoAgain() throws InterruptedException {
		createSurface();
		EngineLog.await(STATE + handle + ", 0)");
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) videoSurface().getLayoutParams();
		// the 960x544 picture across the 320x470 screen, centred top to bottom
		assertEquals(Arrays.asList(320, 181, 0, 144), Arrays.asList(lp.width, lp.height, lp.leftMargin, lp.topMargin));
		// lp was read before rotating, so the next assert passes only if the same params object is
		// updated in place; 544*470/960 ≈ 266.3 gives the height 266.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertEquals(Arrays.asList(470, 266, 0, 26), Arrays.asList(lp.width, lp.height, lp.leftMargin, lp.topMargin));
	}

	@Test
	public void gameScreenPauseAndResumeHoldTheVideo() throws InterruptedException {
		createSurface();
		EngineLog.await(STATE + handle + ", 0)");
		controller.pause();
		// Pausing main posts 1, and resuming posts 0 again once the main looper has run.
		EngineLog.await(STATE + handle + ", 1)");
		controller.resume();
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("native " + STATE + handle + ", 3)", "native " + STATE + handle + ", 0)",
				"native " + STATE + handle + ", 1)", "native " + STATE + handle + ", 0)"), EngineLog.calls(STATE));
	}
}
