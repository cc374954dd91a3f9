package com.zenlelor.ads;

import android.app.Activity;
import android.content.Intent;
import android.widget.RelativeLayout;

/**
 * Java side of the NMALib native library. main starts it and forwards its lifecycle; the engine
 * asks for ads through the public static cache and launch calls, naming the manager by its
 * ManagerType ordinal (PLAYHAVEN shows the local house ad); ad events and rewards go back to the
 * engine through the native callbacks. Settings are the string resources of the same name
 * (res/values/ads_settings.xml).
 */
public class NMALib {

	private static final String DEBUG_TAG = "NMALib";

	public enum DevelopementLevel { RELEASE, DEBUG, CREDENTIALS }

	public enum Store { GOOGLE_PLAY, AMAZON, SAMSUNG }

	public enum ManagerType { ADMOB, FYBER, PLAYHAVEN }

	public enum ADType { INTERSTITIAL, OFFER_WALL, REWARDED_VIDEO }

	public enum NMAStatus {
		NMA_FAILED_STATUS_INTERNAL_ERROR,
		NMA_FAILED_STATUS_UNKNOWN_ERROR,
		NMA_FAILED_STATUS_NETWORK_ERROR,
		NMA_FAILED_STATUS_NO_FILL,
		NMA_FAILED_STATUS_REQUEST_ERROR,
		NMA_DISMISS_STATUS_CLOSED,
		NMA_DISMISS_STATUS_COMPLETED,
		NMA_DISMISS_STATUS_ABORTED,
		NMA_DISMISS_STATUS_CLOSED_WITH_ERROR
	}

	public static boolean isAppFocused = false;

	private static DevelopementLevel s_developementLevel = DevelopementLevel.RELEASE;
	private static Activity s_mainActivity = null;
	private static boolean s_isTestDevice = false;
	private static boolean s_showAd = true;
	private static boolean s_isAdOnScreen = false;
	private static ManagerBase[] s_managers = new ManagerBase[0];

	private static native void nativeOnAdDisplay(String placement, int managerType, int adType);
	private static native void nativeOnAdDismiss(String placement, int managerType, int status, int adType);
	private static native void nativeOnAdFailure(String placement, int managerType, int status, int adType, String message);
	private static native void nativeOnAdClicked(String placement, int managerType, int adType);
	private static native void nativeOnRewardReceived(double amount, boolean isOfferWall);

	public static void setDevelopement(DevelopementLevel level) {
		s_developementLevel = level;
	}

	/** The player's id that SponsorPay starts with; the engine calls this before main's init. */
	public static void initFyberUserId(String fyberUserId) {
		FyberManager.initFyberUserId(fyberUserId);
	}

	/**
	 * cachingEnabled lets the engine's cache requests through; isTestDevice marks ad requests as
	 * coming from a test device. A manager without its settings stays uninitialised.
	 */
	public static void init(String appId, Store store, Activity activity, RelativeLayout layout,
			boolean cachingEnabled, boolean isTestDevice) {
		Log.credentials(DEBUG_TAG, "NMA app id: " + appId + ", store: " + store);
		s_mainActivity = activity;
		s_isTestDevice = isTestDevice;
		// Indexed by ManagerType ordinal
		s_managers = new ManagerBase[] { AdMobManager.getInstance(), FyberManager.getInstance() };
		for (ManagerBase manager : s_managers) {
			manager.setCachingEnabled(cachingEnabled);
			manager.init();
		}
	}

	private static ManagerBase getManager(int managerType) {
		return managerType >= 0 && managerType < s_managers.length ? s_managers[managerType] : null;
	}

	//
	// Requests from the engine
	//

	public static void cacheInterstitial(int managerType, String placement) {
		ManagerBase manager = getManager(managerType);
		if (manager != null && manager.isCachingEnabled())
			manager.cacheInterstitial(placement);
	}

	public static boolean launchInterstitial(int managerType, String placement) {
		if (managerType == ManagerType.PLAYHAVEN.ordinal()) {
			if (LocalInterstitialActivity.s_showingInterstitial)
				return false;
			LocalInterstitialActivity.startInterstitial(s_mainActivity);
			return true;
		}
		ManagerBase manager = getManager(managerType);
		return manager != null && manager.launchInterstitial(s_mainActivity, placement);
	}

	public static boolean launchOfferWall(int managerType, String placement, String notificationMsg, boolean showNotification) {
		ManagerBase manager = getManager(managerType);
		return manager != null && manager.launchOfferWall(s_mainActivity, placement, notificationMsg, showNotification);
	}

	public static boolean launchRewardedVideo(int managerType, String placement, String notificationMsg, boolean showNotification) {
		ManagerBase manager = getManager(managerType);
		return manager != null && manager.launchRewardedVideo(s_mainActivity, placement, notificationMsg, showNotification);
	}

	/** The engine cancels (false) or allows (true) the display of ads that finish loading. */
	public static void setShowAd(boolean showAd) {
		s_showAd = showAd;
	}

	//
	// Lifecycle, from main
	//

	public static void onStart() {
		for (ManagerBase manager : s_managers)
			manager.onStart();
	}

	public static void onPause() {
		isAppFocused = false;
		for (ManagerBase manager : s_managers)
			manager.onPause();
	}

	public static void onResume() {
		isAppFocused = true;
		for (ManagerBase manager : s_managers)
			manager.onResume();
	}

	public static void onDestroy() {
		for (ManagerBase manager : s_managers)
			manager.onDestroy();
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (ManagerBase manager : s_managers)
			manager.onActivityResult(requestCode, resultCode, data);
	}

	//
	// For the managers
	//

	public static Activity getMainActivity() {
		return s_mainActivity;
	}

	/** The string resource named key, or null if there is none. */
	public static String getSetting(String key) {
		if (s_mainActivity == null)
			return null;
		int id = s_mainActivity.getResources().getIdentifier(key, "string", s_mainActivity.getPackageName());
		return id == 0 ? null : s_mainActivity.getString(id);
	}

	public static String getLocalInterstitalsFolder() {
		return getSetting("LocalInterstitialsFolder");
	}

	public static boolean isTestDevice() {
		return s_isTestDevice;
	}

	public static boolean isDebugEnabled() {
		return s_developementLevel != DevelopementLevel.RELEASE;
	}

	public static boolean getShowAd() {
		return s_showAd;
	}

	public static void setIsAdOnScreen(boolean isAdOnScreen) {
		s_isAdOnScreen = isAdOnScreen;
	}

	//
	// Ad events, to the engine
	//

	public static void onAdDisplay(String placement, ManagerType managerType, ADType adType) {
		nativeOnAdDisplay(placement, managerType.ordinal(), adType.ordinal());
	}

	public static void onAdDismiss(String placement, ManagerType managerType, NMAStatus status, ADType adType) {
		nativeOnAdDismiss(placement, managerType.ordinal(), status.ordinal(), adType.ordinal());
	}

	public static void onAdFailure(String placement, ManagerType managerType, NMAStatus status, ADType adType, String message) {
		nativeOnAdFailure(placement, managerType.ordinal(), status.ordinal(), adType.ordinal(), message);
	}

	public static void onAdClicked(String placement, ManagerType managerType, ADType adType) {
		nativeOnAdClicked(placement, managerType.ordinal(), adType.ordinal());
	}

	public static void onRewardReceived(double amount, boolean isOfferWall) {
		nativeOnRewardReceived(amount, isOfferWall);
	}

	public static class Log {
		public static void d(String tag, String msg) {
			if (isDebugEnabled())
				android.util.Log.d(tag, msg);
		}

		public static void e(String tag, String msg) {
			android.util.Log.e(tag, msg);
		}

		/** Credentials are logged only at the CREDENTIALS level. */
		public static void credentials(String tag, String msg) {
			if (s_developementLevel == DevelopementLevel.CREDENTIALS)
				android.util.Log.d(tag, msg);
		}
	}
}
