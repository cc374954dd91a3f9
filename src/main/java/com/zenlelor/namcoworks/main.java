/*
 * Hosts the game: onCreate loads the native libraries, connects the helper libraries, and builds a
 * layout holding a GL surface view whose drawing buffer may be smaller than the screen and is
 * stretched to fill it. Native pause and resume are not tied directly to onPause and onResume; a
 * set of flags lets lifecycle callbacks, window focus changes and the screen on/off state agree on
 * when executePauseApp and executeResumeApp run. The FMOD audio device is started and stopped on
 * focus, audio focus and stop events, and m_bFMODAudioDeviceStoped tracks its state. Static fields
 * expose the instance, context, package name and device identifiers to other code, and a
 * permission request halts the renderer until a result or a cancel clears it.
 */
package com.zenlelor.namcoworks;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norvitra.google.digimonheroes.R;
import com.norvitra.httplib.NwHttpLib;
import com.norvitra.nwcustomstories.NwCustomStoriesLibDelegateNative;
import com.norvitra.nwcustomstorieslib.NwCustomStoriesLib;
import com.norvitra.nwresults.NwResultsLibDelegateNative;
import com.norvitra.nwsocial.NwSocialLibDelegateNative;
import com.norvitra.nwutility.NwUtilityLibDelegateNative;
import com.norvitra.nwutilitylib.NwUtilityLib;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.getkeepsafe.relinker.ReLinker;
import com.zenlelor.ads.NMALib;
import com.zenlelor.debuglog.debugLog;
import com.zenlelor.iap.IAPManager;
import com.zenlelor.network.NetworkObserver;
import com.vellafen.legal.NwLegal;
import com.vellafen.nwresultslib.NwResultsLib;
import com.vellafen.nwsociallib.NwSocialLib;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.fmod.FMODAudioDevice;

public class main extends Activity implements SensorEventListener, AudioManager.OnAudioFocusChangeListener, ActivityCompat.OnRequestPermissionsResultCallback {

	/**
	 * Request code passed to ActivityCompat.requestPermissions; onRequestPermissionsResult acts
	 * only on results carrying this same code.
	 */
	private static final int	PERMISSION_REQUEST		= 1475;

	/**
	 * Set when any library load in onCreate throws; onCreate itself carries on after setting it.
	 */
	static boolean				m_bLoadLibraryError		= false;

	static boolean				m_bAllowFreeContinue	= false;

	/**
	 * Created during class initialization, so it posts to the looper of the thread that first
	 * loads this class; InitIAPManager relies on it to move work off its caller's thread.
	 */
	public static Handler		mainHandler				= new Handler();

	public static String		sInternalDirectory		= null;
	public static String		sInternalLibDirectory	= null;

	public static String		sApkFilePath			= null;

	public static boolean		m_bTrackNetworkChange	= false;
	public static boolean		m_bIgnoreFirstKeyUp		= false;

	/**
	 * Set in onCreate before super.onCreate, so the helper libraries given instance later in
	 * onCreate, and the static methods here, see this activity.
	 */
	public static main			instance				= null;
	private static Context		appContext;
	public static String		PACKAGE_NAME;

	public mainGLSurfaceView	mGLView;
	RelativeLayout				rl						= null;
	SensorManager				sensorManager			= null;
	Sensor						accelerometer			= null;
	/**
	 * A single device for the activity's whole life; it is started and stopped in place rather
	 * than recreated.
	 */
	private FMODAudioDevice		mFMODAudioDevice		= new FMODAudioDevice();
	private AudioManager		mAudioManager;
	/**
	 * Telephony values start as empty strings from SetDeviceIdentifiers and are only filled by
	 * ReadPhoneData once phone-state permission is granted.
	 */
	static String				m_sDeviceIMSI			= null;
	static String				m_sDeviceICCID			= null;
	static String				m_sDeviceID				= null;
	static String				m_sDeviceMACAddr		= null;
	static String				m_sDeviceAndroidID		= null;

	/**
	 * Pause flag set by onPause and cleared by executePauseApp and onResume;
	 * onWindowFocusChanged(false) reads it to decide whether pausing can run now.
	 */
	private boolean				m_bOnPauseCalled				= false;
	/**
	 * Set by onResume and cleared by onPause and executeResumeApp; if focus arrives after onResume
	 * it lets onWindowFocusChanged(true) resume at once.
	 */
	private boolean				m_bOnResumeCalled				= false;
	/**
	 * Records a focus gain that arrived before onResume, so onResume knows to finish the resume; a
	 * focus loss and executeResumeApp clear it.
	 */
	private boolean				m_bOnWindowFocusChangedTrueCalled	= false;
	private boolean				m_bPauseAppExecuted				= false; //this boolean musnt be reset at onResume.
	/**
	 * Starts true so the first focus gain starts the audio device.
	 */
	private boolean				m_bFMODAudioDeviceStoped		= true;

	public DisplayMetrics		mGLViewDisplayMetrics;

	public Handler				mImmersiveHandler;
	public Display				mDefaultDisplay;

	/**
	 * Static and not assigned anywhere in the shown code.
	 */
	public static boolean		m_bNaturalOrientationLandscape; // device's natural orientation

	public InputMethodManager	mApplicationInputManager;

	/**
	 * When run, puts the decor view into sticky immersive full screen, hiding the status and
	 * navigation bars while laying content out beneath them.
	 */
	public Runnable				decor_view_settings	= new Runnable() {
														@Override
														public void run() {
															getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
																																													 View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN |
																																													 View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
														}
													};

	/** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// All loads share one try block, so the first library that throws skips every load after
		// it; only RuntimeException is caught.
		try {
			//note: load in correct order
			ReLinker.loadLibrary(this, "stlport_shared");
			ReLinker.loadLibrary(this, "NwIAP");
			ReLinker.loadLibrary(this, "NwCGSLib");
			ReLinker.loadLibrary(this, "NwCustomStoriesLib");
			ReLinker.loadLibrary(this, "NwResultsLib");
			ReLinker.loadLibrary(this, "NwSocialLib");
			ReLinker.loadLibrary(this, "NwUtilityLib");
			ReLinker.loadLibrary(this, "NMALib");
			ReLinker.loadLibrary(this, "NwLegal");
			ReLinker.loadLibrary(this, "fmodex");
			ReLinker.loadLibrary(this, "DigimonJNI");

		} catch (RuntimeException e) {
			m_bLoadLibraryError = true;
		}

		debugLog.i("main", "onCreate()");
		//register screen receiver
		final IntentFilter theFilter = new IntentFilter();
		theFilter.addAction(Intent.ACTION_SCREEN_ON);
		theFilter.addAction(Intent.ACTION_SCREEN_OFF);

		final ScreenReceiver screenOnOffReceiver = new ScreenReceiver();
		registerReceiver(screenOnOffReceiver, theFilter);

		// Assigned before super.onCreate and before any library is given instance below.
		instance = this;

		super.onCreate(savedInstanceState);

		// Crash reporting for both Java and native crashes is set up right after super.onCreate,
		// so later setup failures can be reported.
		Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());

		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Registers this activity as the audio focus listener; onAudioFocusChange then starts or
		// stops the FMOD device as focus comes and goes.
		mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

		//Identifier for the game
		PACKAGE_NAME = getApplicationContext().getPackageName();
		// getIdentifier reads this context and PACKAGE_NAME, so both must be set before the
		// notification icon lookup a few lines below.
		setGlobalContext(getApplicationContext());

		//IAP
		IAPManager.setNativeEnabled(true);
		IAPManager.onCreate(this);

		// Window features must be requested before setContentView, which happens after the layout
		// is built further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Cached as plain paths in static fields so code without a Context can reach them.
		sInternalDirectory = getFilesDir().getPath();
		sInternalLibDirectory = getInternalLibDirectory(this);

		rl = new RelativeLayout(this);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setBackgroundDrawable(null);

		VideoViewFactory.Init(this, rl);

		NwHttpLib.initAppActivity(this);

		// The utility library is initialized and given its delegate before the notification icons
		// and the launch intent extras are passed to it.
		NwUtilityLib.sharedInstance().initAppContext(this, savedInstanceState);
		NwUtilityLib.sharedInstance().SetDelegate(NwUtilityLibDelegateNative.sharedInstance());
		NwUtilityLib.sharedInstance().setDefaultIconsForNotifications(getIdentifier("notif_icon", "drawable"),
																	  getIdentifier("icon", "drawable"));
		NwUtilityLib.sharedInstance().GetExtraFromIntent(getIntent());

		NwSocialLib.getSharedInstance().addGooglePlusManager(NwSocialLibDelegateNative.sharedInstance(), instance, false);
		NwResultsLib.getSharedInstance().addGooglePlayManager(NwResultsLibDelegateNative.sharedInstance(), instance, false);

		NwSocialLib.getSharedInstance().addFacebookManager(NwSocialLibDelegateNative.sharedInstance(), instance, true);

		NwCustomStoriesLib.init(instance, NwCustomStoriesLibDelegateNative.sharedInstance(), savedInstanceState);

		// Flurry SDK
		FlurryManager.SetContext(instance);
		AdjustManager.SetContext(instance);

		MobileAppTrrackingTuneManager.SetContext(instance);

		NMALib.setDevelopement(NMALib.DevelopementLevel.CREDENTIALS);
		NMALib.init(getString(R.string.nma_app_id), NMALib.Store.GOOGLE_PLAY, this, rl, true, false);

		// The display is kept so the renderer can be given it again when the app resumes.
		mDefaultDisplay = getWindowManager().getDefaultDisplay();

		mGLViewDisplayMetrics = new DisplayMetrics();
		DisplayHelper.getMetrics(mDefaultDisplay, mGLViewDisplayMetrics);
		// Defaults leave the GL buffer at full display size with scale 1 when the screen is no
		// larger than about 1.2 times the 640 by 960 reference.
		float mGLViewScale = 1.0f;
		int mGLViewWidth = mGLViewDisplayMetrics.widthPixels;
		int mGLViewHeight = mGLViewDisplayMetrics.heightPixels;

		final int kMinGLViewWidth = 960;
		final int kMinGLViewHeight = 1440;
		final float kMinScale = 0.9f;

		float equivalent_width_640xy = mGLViewDisplayMetrics.widthPixels / 640.0f;
		float equivalent_height_640xy = mGLViewDisplayMetrics.heightPixels / 960.0f;

		// Each loop starts at 0.9 and lowers the scale by 0.1 until the scaled side fits its
		// minimum, so the check runs at least once. Example 1440x2560: width tries 1296, 1152,
		// 1008 then 864, stopping at about 0.6; height tries down to 1280 at 0.5; the larger scale
		// wins, giving about 864x1536. A 720x1280 screen passes the 1.2 test on height and both
		// loops stop at once, giving 0.9 and 648x1152.
		if (Math.max(equivalent_width_640xy, equivalent_height_640xy) > 1.2f) {
			float scale = kMinScale;
			int tempWidth = 0;
			do {
				tempWidth = (int) (mGLViewDisplayMetrics.widthPixels * scale);
				if (tempWidth > kMinGLViewWidth)
					scale -= 0.1f;
			} while (tempWidth > kMinGLViewWidth);

			float tempScaleXY = scale;

			scale = kMinScale;
			int tempHeight = 0;
			do {
				tempHeight = (int) (mGLViewDisplayMetrics.heightPixels * scale);
				if (tempHeight > kMinGLViewHeight)
					scale -= 0.1f;
			} while (tempHeight > kMinGLViewHeight);

			// The larger of the two scales is kept, so one side may stay above its minimum while
			// the other is not reduced below what its own loop found.
			tempScaleXY = Math.max(tempScaleXY, scale);

			mGLViewScale = tempScaleXY;
			mGLViewWidth = (int) (mGLViewDisplayMetrics.widthPixels * mGLViewScale);
			mGLViewHeight = (int) (mGLViewDisplayMetrics.heightPixels * mGLViewScale);
		}

		mGLView = new mainGLSurfaceView(this);
		// The surface buffer uses the scaled size while the layout params below use the full
		// display size, so the system stretches the smaller buffer to fill the screen.
		mGLView.getHolder().setFixedSize(mGLViewWidth, mGLViewHeight);
		mGLView.mRenderer.mainDisplay = getWindowManager().getDefaultDisplay();
		// The scale is handed to the view, which presumably maps touch positions between the
		// screen and the smaller buffer; this code itself does not use it again.
		mGLView.mScale = mGLViewScale;

		LinearLayout ll = new LinearLayout(this);
		ll.addView(mGLView);
		rl.addView(ll);
		setContentView(rl);

		// Called after setContentView so the root layout it is given is already attached to the
		// window.
		NwLegal.init(this, rl);

		// Layout params exist only after the view was added to a parent, which happened above.
		mGLView.getLayoutParams().width = mGLViewDisplayMetrics.widthPixels;
		mGLView.getLayoutParams().height = mGLViewDisplayMetrics.heightPixels;

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mGLView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
										  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN |
										  View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

			// When the system brings the bars back, which clears the full-screen bit, the same
			// immersive flags are applied again so the bars hide.
			mGLView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
						mGLView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
													  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN |
													  View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
					}
				}
			});

		}

		//variables for keyboard
		mApplicationInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// The sensor fields stay null on devices without an accelerometer, and onStart checks for
		// that before registering.
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)) {
			sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}

		// Only the Wi-Fi MAC address and Android ID are read here; telephony identifiers wait for
		// requestTelephonyIdentifiers or a permission result.
		SetDeviceIdentifiers();

		mImmersiveHandler = new Handler();
	}

	/**
	 * Called only after READ_PHONE_STATE is known to be granted, either checked directly or
	 * reported by a permission result.
	 */
	private void ReadPhoneData() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		m_sDeviceIMSI = tm.getSubscriberId();
		m_sDeviceICCID = tm.getSimSerialNumber();
		m_sDeviceID = tm.getDeviceId();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Any result, granted or not, lets the renderer continue after requestPermissions halted
		// it.
		mGLView.mRenderer.m_bNativeHalted = false;
		if (requestCode == PERMISSION_REQUEST && grantResults.length > 0) {
			for (int i = 0; i < grantResults.length; ++i) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					// permissions and grantResults are matched by index; denied entries and
					// permissions other than these two are ignored.
					switch (permissions[i]) {
					case Manifest.permission.READ_PHONE_STATE:
						ReadPhoneData();
						break;
					case Manifest.permission.WRITE_EXTERNAL_STORAGE:
						// Tells the native side the storage permission was granted;
						// requestTelephonyIdentifiers reports the same status both ways.
						nativeFreeContinueStatusChanged(true);
						break;
					}
				}
			} // end for
		} // end if
	}

	/**
	 * Reads phone data only if permission already exists and never asks for it; the storage status
	 * is always passed to the native side, true or false.
	 */
	public void requestTelephonyIdentifiers() {
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			ReadPhoneData();
		}

		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			nativeFreeContinueStatusChanged(true);
		} else {
			nativeFreeContinueStatusChanged(false);
		}
	}

	public void SetDeviceIdentifiers() {
		// Cleared to empty strings so the getters return "" rather than stale values until
		// ReadPhoneData runs.
		m_sDeviceIMSI = "";
		m_sDeviceICCID = "";
		m_sDeviceID = "";

		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo connectionInfo = wifiManager.getConnectionInfo();

		m_sDeviceMACAddr = connectionInfo.getMacAddress();

		m_sDeviceAndroidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		debugLog.d("jinActivity", "IMSI : " + m_sDeviceIMSI);
		debugLog.d("jinActivity", "ICCID : " + m_sDeviceICCID);
		debugLog.d("jinActivity", "mac address : " + m_sDeviceMACAddr);
		debugLog.d("jinActivity", "Android ID : " + m_sDeviceAndroidID);
	}

	/**
	 * Each getter replaces null with a fixed default string: empty for the telephony values, all
	 * zeros for the MAC address and Android ID.
	 */
	public String getDeviceIMSI() {

		return (m_sDeviceIMSI != null) ? m_sDeviceIMSI : "";
	}

	public String getDeviceICCID() {
		return (m_sDeviceICCID != null) ? m_sDeviceICCID : "";
	}

	public String getDeviceMACAddr() {
		return (m_sDeviceMACAddr != null) ? m_sDeviceMACAddr : "00:00:00:00:00:00";
	}

	public String getDeviceAndroidID() {
		return (m_sDeviceAndroidID != null) ? m_sDeviceAndroidID : "0000000000000000";
	}

	/**
	 * Builds "Android " plus the release string, then scans every constant in Build.VERSION_CODES
	 * by reflection and appends ";sdk=" and the level for each constant equal to the running SDK
	 * level.
	 */
	public String getDeviceAndroidOS() {

		StringBuilder builder = new StringBuilder();

		builder.append("Android ").append(Build.VERSION.RELEASE);

		for (Field field : Build.VERSION_CODES.class.getFields()) {
			int fieldValue = -1;

			try {
				// The fields are static, so the object passed to getInt is ignored; on failure
				// fieldValue stays -1, which never matches a real SDK level.
				fieldValue = field.getInt(new Object());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			if (fieldValue == Build.VERSION.SDK_INT) {
				builder.append(";").append("sdk=").append(fieldValue);
			}
		}

		return builder.toString();
	}

	/**
	 * If the model already starts with the manufacturer name, case-sensitively, only the
	 * capitalized model is returned; otherwise the result is the capitalized manufacturer, a slash
	 * and the raw model, such as "acme" and "X1" giving "Acme/X1".
	 */
	public static String getDeviceModelManufacturer() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		}
		return capitalize(manufacturer) + "/" + model;
	}

	/**
	 * Upper-cases the first letter of each word, where words are split by whitespace; digits or
	 * symbols before a letter keep the flag set, so "1abc def" becomes "1Abc Def". Null or empty
	 * input is returned unchanged.
	 */
	private static String capitalize(String s) {
		if (TextUtils.isEmpty(s)) {
			return s;
		}
		char[] arr = s.toCharArray();
		boolean capitalizeNext = true;
		String phrase = "";
		for (char c : arr) {
			if (capitalizeNext && Character.isLetter(c)) {
				phrase += Character.toUpperCase(c);
				capitalizeNext = false;
				continue;
			} else if (Character.isWhitespace(c)) {
				capitalizeNext = true;
			}
			phrase += c;
		}
		return phrase;
	}

	@Override
	protected void onStart() {
		debugLog.i("main", "onStart()");
		super.onStart();

		IAPManager.onStart();

		NMALib.onStart();

		// Listening is paired with onStop; onSensorChanged ignores every event.
		if (sensorManager != null && accelerometer != null) {
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	@Override
	protected void onStop() {
		debugLog.i("main", "onStop()");

		// The audio device is stopped before super.onStop and marked stopped, so a later focus
		// gain starts it again.
		mFMODAudioDevice.stop();
		m_bFMODAudioDeviceStoped = true;

		super.onStop();

		IAPManager.onStop();

		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	/**
	 * Clears the pending pause flag and marks the pause done before doing anything, so both stay
	 * set even when the native side is not running and nothing is stopped.
	 */
	public void executePauseApp() {
		m_bOnPauseCalled = false;
		m_bPauseAppExecuted = true;

		debugLog.d("DigimonHeroes Interrupt: ", "executePauseApp(): " + System.currentTimeMillis());

		if (mGLView != null) {
			// Audio, network watching, the GL view and the analytics helpers are paused only while
			// the native side runs.
			if (mGLView.mRenderer.m_bNativeRunning) {

				mFMODAudioDevice.stop();
				m_bFMODAudioDeviceStoped = true;

				NetworkObserver.onPause();

				mGLView.onPause();

				FlurryManager.onPause();
				AdjustManager.onPause();
			}
		}
	}

	/**
	 * Clears every handshake flag first, so whichever of onResume or a focus gain triggered it,
	 * the other does not resume a second time.
	 */
	public void executeResumeApp() {
		m_bTrackNetworkChange = false;
		m_bOnResumeCalled = false;
		m_bPauseAppExecuted = false;
		m_bOnWindowFocusChangedTrueCalled = false;

		debugLog.d("DigimonHeroes Interrupt: ", "executeResumeApp(): " + System.currentTimeMillis());

		if (mGLView == null) {
			debugLog.e("DigimonHeroes Interrupt: ", "NULL glview");
		} else {
			NetworkObserver.onResume(this);

			mGLView.onResume();

			// The default display is fetched again on each resume because the display object may
			// change while the app is in the background.
			Display mainDisplay = getWindowManager().getDefaultDisplay();
			mGLView.mRenderer.mainDisplay = mainDisplay;

			FlurryManager.onResume();
			AdjustManager.onResume();

			MobileAppTrrackingTuneManager.onResume();
		}
	}

	@Override
	protected void onPause() {
		// With the screen on, a focus loss is sent first; it clears the focus-gain flag, so the
		// check further down always runs executePauseApp in this case.
		if (ScreenReceiver.wasScreenOn) {
			this.onWindowFocusChanged(false);
		}

		super.onPause();
		debugLog.d("DigimonHeroes Interrupt: ", "onPause(): m_bOnWindowFocusChangedTrueCalled -> " + m_bOnWindowFocusChangedTrueCalled);

		IAPManager.onPause();

		m_bOnPauseCalled = true;
		m_bOnResumeCalled = false;

		VideoViewFactory.onPause();

		// When the screen was off and a focus gain was recorded but not yet used, pausing is
		// skipped here.
		if (!m_bOnWindowFocusChangedTrueCalled) {
			executePauseApp();
			m_bIgnoreFirstKeyUp = true;
		}

		NMALib.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();

		// With the screen off, a focus gain is sent before m_bOnResumeCalled is set, which records
		// the focus flag, so the check below resumes at once.
		if (!ScreenReceiver.wasScreenOn) {
			this.onWindowFocusChanged(true);
		}

		debugLog.d("DigimonHeroes Interrupt: ", "onResume(): m_bOnWindowFocusChangedTrueCalled -> " + m_bOnWindowFocusChangedTrueCalled);
		debugLog.d("DigimonHeroes Interrupt: ", "onResume(): m_bTrackNetworkChange -> " + m_bTrackNetworkChange);
		debugLog.d("DigimonHeroes Interrupt: ", "onResume(): m_bPauseAppExecuted -> " + m_bPauseAppExecuted);

		m_bOnPauseCalled = false;
		m_bOnResumeCalled = true;

		VideoViewFactory.onResume();

		// Java groups this as (network change tracked and pause done and market type not the
		// excluded one) or focus already gained, so either path resumes the app.
		if (m_bTrackNetworkChange && m_bPauseAppExecuted && !(BuildConfig.m_MarketType == BuildConfig.MarketType.MARKET_TYPE_BELMENEX)||
			m_bOnWindowFocusChangedTrueCalled) {
			executeResumeApp();
			m_bIgnoreFirstKeyUp = true;
		}

		NMALib.onResume();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		debugLog.d("DigimonHeroes Interrupt: ", "DigimonHeroes Focus changed: visibility - " + hasFocus + " on " + System.currentTimeMillis());

		if (hasFocus) {
			// Audio restarts on any focus gain, whether or not the native resume runs now.
			if (m_bFMODAudioDeviceStoped) {
				mFMODAudioDevice.start();
				m_bFMODAudioDeviceStoped = false;
			}

			// If onResume has already run, or the market type is Amazon, resuming happens now;
			// otherwise the focus gain is recorded for onResume to finish.
			if (m_bOnResumeCalled || BuildConfig.m_MarketType == BuildConfig.MarketType.MARKET_TYPE_AMAZON) {
				debugLog.d("DigimonHeroes Interrupt: ", "onWindowFocusChanged(): executeResumeApp()");
				executeResumeApp();
			} else {
				m_bOnWindowFocusChangedTrueCalled = true;
				debugLog.d("DigimonHeroes Interrupt: ", "m_bOnResumeCalled: false");
			}
		} else {
			m_bOnWindowFocusChangedTrueCalled = false;

			// For Amazon builds focus loss alone pauses the app; otherwise it pauses only when
			// onPause has already run.
			if (m_bOnPauseCalled || BuildConfig.m_MarketType == BuildConfig.MarketType.MARKET_TYPE_AMAZON) {
				debugLog.d("DigimonHeroes Interrupt: ", "onWindowFocusChanged(): executePauseApp()");
				executePauseApp();
			} else {
				debugLog.d("DigimonHeroes Interrupt: ", "m_bOnPauseCalled: false");
			}

		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		debugLog.i("main", "onRestart()");
	}

	@Override
	protected void onDestroy() {
		debugLog.i("main", "onDestroy()");
		super.onDestroy();

		mAudioManager.abandonAudioFocus(this);

		IAPManager.onDestroy();

		NMALib.onDestroy();

		FlurryManager.onDestroy();
		NetworkObserver.onDestroy();

		// The GL view is shut down only if the native side is running, and the process is ended
		// whenever a GL view exists, so native state never outlives the activity.
		if (mGLView != null) {
			if (mGLView.mRenderer.m_bNativeRunning) {
				mGLView.onDestroy(false);
			}
		}

		if (mGLView != null) {
			// kill native lib
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	// ----- sensors starts here

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void onSensorChanged(SensorEvent event) {
	}

	// ----- sensors ends here

	public static native void nativeFreeContinueStatusChanged(boolean bStatus);

	public static Context getGlobalContext() {
		return appContext;
	}

	public static void setGlobalContext(Context context) {
		appContext = context;
	}

	public static String getAppPackageName() {
		return PACKAGE_NAME;
	}

	public static void setAppPackageName(String pkgName) {
		PACKAGE_NAME = pkgName;
	}

	public static int getIdentifier(String name, String defType) {
		// Looks a resource up by name in this app's package; it needs setGlobalContext and
		// PACKAGE_NAME to have been set, as onCreate does.
		return getGlobalContext().getResources().getIdentifier(name, defType, getAppPackageName());
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Every request code is passed to each library in turn; each one decides whether the
		// result belongs to it.
		super.onActivityResult(requestCode, resultCode, intent);

		IAPManager.onActivityResult(requestCode, resultCode, intent);

		NwResultsLib.onActivityResult(requestCode, resultCode, intent);

		NwSocialLib.onActivityResult(requestCode, resultCode, intent);
		NwUtilityLib.onActivityResult(requestCode, resultCode, intent);
		NwCustomStoriesLib.getSharedInstance().onActivityResult(requestCode, resultCode, intent);

		NMALib.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Does nothing unless IAP is enabled in AppConfig; the flag is stored at once, but the init
	 * itself is posted to mainHandler and happens only when an activity instance exists.
	 */
	public static void InitIAPManager(boolean bEnable) {
		if (!AppConfig.m_bAddIAP) {
			return;
		}

		Log.i("main", "INIT IAP MANAGER");
		AppConfig.m_bEnableIAPTestOrders = bEnable;
		if (main.instance != null) {
			mainHandler.post(new Runnable() {
				public void run() {
					Log.i("main", "INIT IAP MANAGER before init");
					IAPManager.InitFromNative(AppConfig.m_bEnableIAPTestOrders);
					Log.i("main", "INIT IAP MANAGER after init");
				}
			});
		}
	}

	public static void ShowEveryPlayInterface(boolean bShow) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		VideoViewFactory.onConfigurationChanged();

		if (mGLView != null) {
			// Reuses the metrics measured in onCreate and does not measure the display again after
			// the change.
			mGLView.getLayoutParams().width = mGLViewDisplayMetrics.widthPixels;
			mGLView.getLayoutParams().height = mGLViewDisplayMetrics.heightPixels;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key presses are consumed in both directions so the system never finishes the
		// activity on back; every other key returns false for default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return false;
	}

	@Override
	public void onAudioFocusChange(int focusChange) {

		debugLog.d("DigimonHeroes Interrupt: ", "onAudioFocusChange(): " + "focusChange" + focusChange);

		// Loss values are negative and gains positive, so any loss, including the one that allows
		// ducking, fully stops the device rather than lowering its volume; zero is treated as a
		// loss too.
		if (focusChange <= 0) {
			debugLog.d("DigimonHeroes Interrupt: ", "onAudioFocusChange(): PAUSE");

			//DUCK
			if (!m_bFMODAudioDeviceStoped) {
				debugLog.d("mFMODAudioDevice: ", "mFMODAudioDevice.stop");
				mFMODAudioDevice.stop();
				m_bFMODAudioDeviceStoped = true;
			}
		} else {
			// A focus gain while the app is paused leaves audio stopped; the next window focus
			// gain starts it.
			if (!m_bPauseAppExecuted) {
				debugLog.d("DigimonHeroes Interrupt: ", "onAudioFocusChange(): PLAY");

				if (m_bFMODAudioDeviceStoped) {
					debugLog.d("mFMODAudioDevice: ", "mFMODAudioDevice.start");
					mFMODAudioDevice.start();
					m_bFMODAudioDeviceStoped = false;
				}
			}

		}
	}

	/**
	 * Only permissions not yet granted are requested; if all are granted, nothing happens and the
	 * renderer is never halted.
	 */
	public void requestPermissions(final String[] permissionArray) {
		int theme = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			theme = R.style.DialogAlertMaterial;
		} else {
			theme = R.style.DialogAlertHolo;
		}

		boolean showDialog = false;
		boolean needsRequest = false;
		ArrayList<String> permissionsToRequest = new ArrayList<String>();

		for (String permission : permissionArray) {
			if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				permissionsToRequest.add(permission);
				needsRequest = true;
			}
		}

		final String[] requestedPermissions = permissionsToRequest.toArray(new String[permissionsToRequest.size()]);

		if (needsRequest) {
			SharedPreferences settings = instance.getSharedPreferences("com.norvitra.google.digimonheroes", Context.MODE_PRIVATE);

			// The stored flag is true until the first dialog is shown, so the dialog appears the
			// first time and later only when the system asks for a rationale on some permission.
			showDialog = settings.getBoolean("com.norvitra.google.digimonheroes.needspermission", true);
			for (String permission : requestedPermissions) {
				showDialog |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
			}

			if (showDialog) {
				// The title and message are fixed to storage wording whatever permissions are in
				// the list.
				AlertDialog dialog = new AlertDialog.Builder(this, theme)
				.setTitle("Write External Storage")
				.setMessage("This permission is required to write cache files for free continues.")
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						ActivityCompat.requestPermissions(main.instance, requestedPermissions, PERMISSION_REQUEST);
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel only resumes the renderer; no request is made, so no permission
						// result follows.
						mGLView.mRenderer.m_bNativeHalted = false;
					}
				}).create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();

				// The renderer halts while the dialog is open; onRequestPermissionsResult or
				// Cancel clears the halt.
				mGLView.mRenderer.m_bNativeHalted = true;

				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("com.norvitra.google.digimonheroes.needspermission", false);
				// commit writes the flag synchronously so a quick second call does not show the
				// first-time dialog again.
				editor.commit();
			} else {
				mGLView.mRenderer.m_bNativeHalted = true;
				ActivityCompat.requestPermissions(this, requestedPermissions, PERMISSION_REQUEST);
			}
		}
	}

	/**
	 * Newer SDKs report the native library folder directly; older ones build it from the data
	 * folder, and the oldest from a fixed path with the package name.
	 */
	static public String getInternalLibDirectory(Context context) {
		int SDK_VERSION = Build.VERSION.SDK_INT;
		if (SDK_VERSION >= Build.VERSION_CODES.GINGERBREAD) {
			return context.getApplicationInfo().nativeLibraryDir;
		}
		if (SDK_VERSION >= Build.VERSION_CODES.DONUT) {
			return context.getApplicationInfo().dataDir + "/lib";
		}

		return "/data/data/" + context.getPackageName() + "/lib";
	}

	/**
	 * Returns whether the named package is installed: getApplicationInfo throws
	 * NameNotFoundException when it is missing. It needs instance to have been set in onCreate.
	 */
	static public boolean HasFacebookAppInstalled(){
		try
		{
			instance.getPackageManager().getApplicationInfo("com.facebook.katana", 0 );
			return true;
		}
		catch( final PackageManager.NameNotFoundException e )
		{
			return false;
		}
	}
}
