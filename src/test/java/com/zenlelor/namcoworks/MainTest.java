/*
 * Tests main, the game screen, which GameStart.controller starts on the configured display, mostly
 * by the engine calls that EngineLog records. No GL thread runs under Robolectric, so surfaceReady
 * makes the renderer's surface calls by hand for tests that need a running engine. The tests cover
 * view scaling at start, the pause and resume handshake with window focus and audio focus, touch
 * and key forwarding, the permission dialog that halts the renderer, device identifiers, and
 * analytics sessions. fmod reads a private field by reflection, and idle runs pending main-looper
 * work such as broadcasts and clicks.
 */
package com.zenlelor.namcoworks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.adjust.sdk.Adjust;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.flurry.android.FlurryAgent;
import com.tune.Tune;
import com.zenlelor.ads.NMALib;
import com.zenlelor.iap.IAPManager;
import com.zenlelor.network.NetworkObserver;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Field;

import org.fmod.FMODAudioDevice;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWifiInfo;

/** The game screen's jobs, each run from main's start on a 1440x2400 display. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-xxhdpi")
public class MainTest {
	/**
	 * The controller is kept so that each test can push main through focus, pause, resume, stop
	 * and destroy.
	 */
	private ActivityController<main>	game;
	private main						activity;

	@Before
	public void setUp() {
		// Recording starts before main is built, so the nativeInit lines from startup are kept for
		// startLoadsInitialisesAndScalesTheGLView to await.
		EngineLog.start();
		game = GameStart.controller();
		activity = game.get();
	}

	/** The GL thread's first calls, which no GL thread makes under Robolectric. */
	private mainRenderer surfaceReady() {
		mainRenderer renderer = activity.mGLView.mRenderer;
		renderer.onSurfaceCreated(null, null);
		// 864x1440 is the scaled buffer: 1440x2400 times 0.6.
		renderer.onSurfaceChanged(null, 864, 1440);
		return renderer;
	}

	private FMODAudioDevice fmod() throws Exception {
		// main has no accessor for the FMOD device, so the private field is opened with
		// setAccessible before it is read.
		Field field = main.class.getDeclaredField("mFMODAudioDevice");
		field.setAccessible(true);
		return (FMODAudioDevice) field.get(activity);
	}

	private void idle() {
		// Broadcasts such as ACTION_SCREEN_OFF and work posted by dialog clicks are delivered
		// through the main looper, so they take effect only after this runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startLoadsInitialisesAndScalesTheGLView() throws Exception {
		assertFalse(main.m_bLoadLibraryError);
		// Each init call is awaited rather than read once, so calls that reach the log after setup
		// returns still count.
		EngineLog.await("NwUtilityLib.nativeInit");
		EngineLog.await("NwCustomStoriesLib.nativeInit");
		EngineLog.await("NwLegal.nativeInit");
		assertSame(activity, main.instance);
		assertSame(activity, NMALib.getMainActivity());
		assertTrue(IAPManager.isNativeEnabled());
		// 1440x2400 exceeds 1.2 x 640x960: the buffer is scaled by 0.6 (864x1440), the view fills the display
		assertEquals(0.6f, activity.mGLView.mScale, 0.001f);
		// The buffer is scaled while the layout still spans the full 1440x2400 display.
		assertEquals(1440, activity.mGLView.getLayoutParams().width);
		assertEquals(2400, activity.mGLView.getLayoutParams().height);
	}

	@Test
	public void pauseAndResumeFollowTheFocusHandshake() throws Exception {
		// The surface and window focus come first, since the FMOD and network checks below expect
		// both to be running.
		surfaceReady();
		game.windowFocusChanged(true);
		assertTrue(fmod().isRunning());
		assertTrue(NetworkObserver.getNetworkCurrentStatus());

		// Restarting the log drops the startup lines, so the awaits and the empty check below see
		// only calls made after this point.
		EngineLog.start();
		game.pause();
		EngineLog.await("mainRenderer.nativePause");
		assertFalse(fmod().isRunning());
		assertFalse(NetworkObserver.getNetworkCurrentStatus());
		assertFalse(FlurryAgent.isSessionActive());

		// with the screen on, resuming waits for the focus
		game.resume();
		// An empty list here proves that resume alone did not restart the engine.
		assertTrue(EngineLog.calls("mainRenderer.nativeResume").isEmpty());
		game.windowFocusChanged(true);
		EngineLog.await("mainRenderer.nativeResume");
		assertTrue(fmod().isRunning());
		assertTrue(NetworkObserver.getNetworkCurrentStatus());
		assertTrue(FlurryAgent.isSessionActive());

		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// The listener comes from the last audio focus request main made; a transient loss stops
		// the FMOD device and a gain starts it again.
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertFalse(fmod().isRunning());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertTrue(fmod().isRunning());

		// Back is consumed and does not finish the activity.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(activity.isFinishing());

		// Destroy sends nativeAppDestroy(false), gives up audio focus with main itself as the
		// listener, and asks for its own process to be killed; ShadowProcess only records that.
		game.pause().stop().destroy();
		EngineLog.await("mainRenderer.nativeAppDestroy(false)");
		assertSame(activity, shadowOf(audio).getLastAbandonedAudioFocusListener());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void afterTheScreenWentOffResumeNeedsNoFocus() throws Exception {
		surfaceReady();
		game.windowFocusChanged(true);
		// The screen-off broadcast must be delivered before pause, so a later resume needs no
		// focus change, unlike in the handshake test.
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		game.pause();
		EngineLog.await("mainRenderer.nativePause");
		game.resume();
		EngineLog.await("mainRenderer.nativeResume");
	}

	@Test
	public void touchAndBackReachTheRendererScaled() throws Exception {
		surfaceReady();
		mainGLSurfaceView view = activity.mGLView;
		// Coordinates are scaled by 0.6, so (100, 200) becomes (60, 120); the second value follows
		// MotionEvent's action numbers: 0 for down, 2 for move, 1 for up.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
		EngineLog.await("mainRenderer.nativeTouchEvent(0, 0, 60, 120)");
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 150, 250, 0));
		EngineLog.await("mainRenderer.nativeTouchEvent(0, 2, 90, 150)");

		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		ids[1].id = 1;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		at[1].x = 50;
		at[1].y = 70;
		// Putting pointer index 1 into the action bits makes this a second finger's down and up.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// The second pointer has id 1 at (50, 70), which reaches the engine as id 1 at (30, 42),
		// since 50*0.6 = 30 and 70*0.6 = 42.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | second, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		EngineLog.await("mainRenderer.nativeTouchEvent(1, 0, 30, 42)");
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_UP | second, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		EngineLog.await("mainRenderer.nativeTouchEvent(1, 1, 30, 42)");
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 200, 0));
		EngineLog.await("mainRenderer.nativeTouchEvent(0, 1, 60, 120)");

		assertTrue(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// 4 is KeyEvent.KEYCODE_BACK.
		EngineLog.await("mainRenderer.nativeKeyPressed(4)");
		assertTrue(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		EngineLog.await("mainRenderer.nativeKeyReleased(0)");
	}

	@Test
	public void backBeforeTheEngineRunsAsksForShutDown() throws Exception {
		// surfaceReady is skipped here, so the touch is dropped and releasing back asks for
		// shutdown instead.
		activity.mGLView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
		activity.mGLView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		EngineLog.await("mainRenderer.nativeSetGameShouldShutDown");
		assertTrue(EngineLog.calls("mainRenderer.nativeTouchEvent").isEmpty());
	}

	@Test
	public void permissionsAskFirstAndHaltTheRendererUntilAnswered() throws Exception {
		mainRenderer renderer = surfaceReady();
		String[] asked = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE };
		// The first request shows main's own dialog, titled after the first permission, and halts
		// the renderer, so onDrawFrame renders nothing.
		activity.requestPermissions(asked);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Write External Storage", shadowOf(dialog).getTitle());
		assertTrue(renderer.m_bNativeHalted);
		renderer.onDrawFrame(null);
		assertTrue(EngineLog.calls("mainRenderer.nativeRender").isEmpty());

		// Only the positive click, once its posted work has run, passes the same permission array
		// on to the system.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(asked, request.requestedPermissions);

		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// The subscriber id and the grants are set before the result comes in, so the IMSI can be
		// read once the renderer is released.
		shadowOf(phone).setSubscriberId("310150123456789");
		shadowOf(activity.getApplication()).grantPermissions(asked);
		int granted = PackageManager.PERMISSION_GRANTED;
		activity.onRequestPermissionsResult(request.requestCode, asked, new int[] { granted, granted });
		assertFalse(renderer.m_bNativeHalted);
		EngineLog.await("main.nativeFreeContinueStatusChanged(true)");
		assertEquals("310150123456789", activity.getDeviceIMSI());
		renderer.onDrawFrame(null);
		EngineLog.await("mainRenderer.nativeRender");
	}

	@Test
	public void laterRequestsGoStraightToTheSystem() {
		// This test asks without a dialog click, then asks again after ShadowDialog.reset, so it
		// can show that no new dialog appears and that the renderer stays halted while the system
		// request is open.
		String[] asked = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
		activity.requestPermissions(asked);
		ShadowDialog.getLatestDialog().dismiss();
		ShadowDialog.reset();
		activity.requestPermissions(asked);
		assertEquals(null, ShadowDialog.getLatestDialog());
		assertTrue(activity.mGLView.mRenderer.m_bNativeHalted);
		assertArrayEquals(asked, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
	}

	@Test
	public void deviceDataAnswersTheEngine() throws Exception {
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("02:1a:11:f0:5c:e2");
		shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		activity.SetDeviceIdentifiers();
		assertEquals("02:1a:11:f0:5c:e2", activity.getDeviceMACAddr());
		assertEquals("9774d56d682e549c", activity.getDeviceAndroidID());
		// No subscriber id is set in this test, so the IMSI is empty.
		assertEquals("", activity.getDeviceIMSI());
		assertEquals("Android " + Build.VERSION.RELEASE + ";sdk=" + Build.VERSION.SDK_INT, activity.getDeviceAndroidOS());
		ShadowBuild.setManufacturer("samsung");
		ShadowBuild.setModel("galaxy s7");
		// The manufacturer's first letter is capitalised: "samsung" becomes "Samsung", while the
		// model stays unchanged.
		assertEquals("Samsung/galaxy s7", main.getDeviceModelManufacturer());

		activity.requestTelephonyIdentifiers();
		// Unlike the granted run in the permissions test, this call reports false.
		EngineLog.await("main.nativeFreeContinueStatusChanged(false)");

		assertFalse(main.HasFacebookAppInstalled());
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		// The check follows whether the package is installed: false before this line and true
		// after.
		shadowOf(activity.getPackageManager()).installPackage(facebook);
		assertTrue(main.HasFacebookAppInstalled());
	}

	@Test
	public void analyticsSessionsFollowMainAndCrashReportingStarts() {
		// Crashlytics and its NDK kit are registered by the time setup returns, before any surface
		// or focus.
		assertTrue(Fabric.isInitialized());
		assertNotNull(Fabric.getKit(Crashlytics.class));
		assertNotNull(Fabric.getKit(CrashlyticsNdk.class));

		surfaceReady();
		game.windowFocusChanged(true);
		assertTrue(FlurryAgent.isSessionActive());
		assertTrue(Adjust.isSessionActive());
		// One Tune session is counted after focus; Flurry and Adjust sessions close on pause.
		assertEquals(1, Tune.getInstance().getSessionCount());
		game.pause();
		assertFalse(FlurryAgent.isSessionActive());
		assertFalse(Adjust.isSessionActive());
	}
}
