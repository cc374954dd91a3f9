/*
 * Shows ads, fetching them on background threads and refreshing them on a timer. init must run
 * first (the attribute constructor calls it) and builds the UI handler, request info, connection
 * manager, screen receiver and pixel size; startAd then starts the timer. Each tick spawns a
 * worker running AdRequestRunnable, which fetches into a fresh AdInfo and posts a load message to
 * AdUiHandler; on message 7 showAd publishes the ad, schedules the next tick and sends an
 * impression request. Clicks pass through handleClick, an optional ClickRunnable request and
 * performClick. AdState, adInfo and adRequestInfo are shared across these threads, and screen,
 * visibility and focus events pause or resume the timer.
 */
package com.sec.android.ad;

import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.sec.android.ad.config.AdConfig;
import com.sec.android.ad.state.AdState;
import com.sec.android.ad.state.AdViewListener;
import com.sec.android.ad.util.AdLog;
import com.sec.android.ad.util.AdUtils;
import com.sec.android.ad.info.AdInfo;
import com.sec.android.ad.info.AdSize;
import com.sec.android.ad.info.AdSizeInterface;
import com.sec.android.ad.info.DeviceInfo;
import com.sec.android.ad.targeting.UserProfile;
import com.sec.android.ad.view.AdContainer;
import com.sec.android.ad.view.AdMessageHandler;
import com.sec.android.ad.vast.AdVideoPlayer;

/**
 * <p>
 * 본 protocol을 통해 다른 AD(배너)를 호출하며, 기본적으로 15초 간격으로 타이머를 두고 호출
 * </p>
 */

public final class AdHubView extends RelativeLayout {
	
	private Context context;
	private AdUiHandler adUiHandler = null;
	private AdNotificationListener notificationListener = null;
	private TimerListener timerListener = null;
	private ConnectionManager adRequester = null;
	private DeviceInfo adRequestInfo = null;
	private AdRequestRunnable adRequestRunnable = null;
	private ImpressionRunnable impressionRunnable = null;
	private ClickRunnable clickRunnable = null;
	/**
	 * Created in init and given adUiHandler by each create...View call, so it can post messages
	 * back to the UI thread; null until init runs.
	 */
	private AdContainer adRenderer = null;
	/**
	 * The ad being loaded or shown; the worker replaces it on each successful fetch, and showAd
	 * copies it into adRequestInfo once it is displayed.
	 */
	private AdInfo adInfo = null;
	private float density;
	private ProgressBar progressBar = null;
	private FrameLayout progressContainer;
	/**
	 * Priority given to the load, click and impression threads; setThreadPriority clamps it into
	 * the Thread priority range. The click-audit thread keeps the default priority.
	 */
	private int threadPriority = Thread.NORM_PRIORITY;
	private int adWidth = 0; // ppx까지 나오는 항목이 들어오므로 float형으 변환이 필요하다.
	private int adHeight = 0; // ppx까지 나오는 항목이 들어오므로 float형으 변환이 필요하다.
	private RefreshTimerHandler refreshTimerHandler;
	private ScreenBroadcastReceiver screenReceiver = null;
	/**
	 * The current load thread; startAdLoad refuses to start another while this one is alive.
	 */
	private Thread workerThread = null;
	/**
	 * Guards refreshTimerHandler and the queuing of refresh messages, which happens both on the UI
	 * thread and on worker threads.
	 */
	private final Object timerLock;
	/**
	 * Held while showAd publishes the displayed ad into adRequestInfo.
	 */
	private final Object uiLock;
	/**
	 * Shared by the UI thread and the load, click and impression threads; its stopped, suspended,
	 * initialized, screen-off, size-insufficient and status flags are checked by every scheduling
	 * decision.
	 */
	private AdState adState = new AdState(AdState.Status.AD_READY);
	/**
	 * Lets onWindowVisibilityChanged ignore the first callback it receives.
	 */
	private boolean skipFirstVisibilityChange = true;
	private boolean receiverRegistered = false;
	int lastRefreshRate = -1;
	private boolean useCustomClose = false;
	/**
	 * customWidth and customHeight are filled from message 10's data and passed to the activity
	 * for ad type 94; they stay -1 until that message arrives.
	 */
	private int customWidth = -1;
	private int customHeight = -1;
	// 클릭 시 현재 orientation을 인식하여 Video Ad를 처리하기 위해서.
	private int orientation = Configuration.ORIENTATION_UNDEFINED;


	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			handleClick();
		}
	};
	/**
	 * Set by every click attempt and never cleared here, so from then on each window focus gain
	 * restarts the timer.
	 */
	private boolean clickRequested = false;
	private Thread clickThread = null;

	/**
	 * A refresh interval in milliseconds set through setRefreshRate; used instead of the ad's own
	 * rate once isUserRefresh is true.
	 */
	private int userRefreshRate = -1;
	private boolean isUserRefresh = false;
	
	/**
	 * Receives screen-on, screen-off and user-present events through ScreenBroadcastReceiver,
	 * which init registers. Each handler records the screen state first, so shouldHandle sees the
	 * new value.
	 */
	AdViewListener adViewListener = new AdViewListener() {

		@Override
		public void onUserPresent() {
			adState.setScreenOff(false);
			if (shouldHandle()) {
				startTimer();
				if (adRequestInfo != null && adRequestInfo.getAdInfo() != null) {
					switch (adRequestInfo.getAdInfo().getAdType()) {
					case 6:
					case 7:
						// Only types 6 and 7 have screen events forwarded to the renderer.
						adRenderer.onUserPresent();
						break;
					}
				}
			}
		}
		
		@Override
		public void onScreenOn() {
			// While the keyguard is up the timer stays off; the later user-present broadcast
			// restarts it.
			KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			
			adState.setScreenOff(false);
						
			if (shouldHandle() && !km.inKeyguardRestrictedInputMode()) {
				startTimer();
				if (adRequestInfo != null && adRequestInfo.getAdInfo() != null) {
					switch (adRequestInfo.getAdInfo().getAdType()) {
					case 6:
					case 7:
						adRenderer.onScreenOn();
						break;
					}			
				}
			}
		}
		
		@Override
		public void onScreenOff() {
			adState.setScreenOff(true);
			if (shouldHandle()) {
				stopTimer();
				if (adRequestInfo != null && adRequestInfo.getAdInfo() != null) {
					switch (adRequestInfo.getAdInfo().getAdType()) {
					case 6:
					case 7:
						adRenderer.onScreenOff();
						break;
					}
				}
			}
		}
		
		// True when not stopped, the window is visible, and either no ad has been shown yet or the
		// view is initialized with the screen on. Example: with an ad shown and the screen off,
		// the last clause is true, so the result is false.
		public boolean shouldHandle() {
			return !adState.isStopped() && 
						getWindowVisibility() == View.VISIBLE &&
							!(hasAdInfo() &&
								(!adState.isInitialized() || adState.isScreenOff()));
		}
	};	

	/**
	 * Does not call init; a caller must call init and then startAd before any ad loads.
	 */
	@Deprecated
	public AdHubView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.timerLock = new Object();
		this.uiLock = new Object();
	}

	public AdHubView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		timerLock = new Object();
		uiLock = new Object();

		// Custom attributes are read from the application's own resource namespace, so the layout
		// must declare them under that package.
		String namespace = "http://schemas.android.com/apk/res/"
				+ context.getPackageName();
		String inventory = attrs.getAttributeValue(namespace, "inventoryId");
		String adSizeStr = attrs.getAttributeValue(namespace, "adSize");
		boolean onlyXml = attrs.getAttributeBooleanValue(namespace,
				"onlyXml", false);
		
		String gender = attrs.getAttributeValue(namespace, "gender");
		int age = attrs.getAttributeIntValue(namespace, "age", -1);
		String interests = attrs.getAttributeValue(namespace, "interests");

		// A missing size or blank inventory id leaves the view uninitialized and only logs;
		// startAd will then refuse to run.
		if (adSizeStr == null || inventory == null
				|| "".equals(inventory.trim())) {
			AdLog.debug(false, "error ============================");
			AdLog.debug(false, "Attribute InventoryId: " + inventory);
			AdLog.debug(false, "Attribute AdSize: " + adSizeStr);

			return;
		}

		AdSize adSize;
		// Matching ignores case, so "banner_320x50" selects BANNER_320x50; any other string
		// returns without init.
		if (adSizeStr.equalsIgnoreCase("BANNER_320x50")) {
			adSize = AdSize.BANNER_320x50;
		} else if (adSizeStr.equalsIgnoreCase("BANNER_640x100")) {
			adSize = AdSize.BANNER_640x100;
		} else if (adSizeStr.equalsIgnoreCase("TABLET_728x90")) {
			adSize = AdSize.TABLET_728x90;
		} else if (adSizeStr.equalsIgnoreCase("TABLET_300x250")) {
			adSize = AdSize.TABLET_300x250;
		} else {
			return;
		}

		AdLog.debug(false, "NameSpace: " + namespace);
		AdLog.debug(false, "Attr inventoryId: " + inventory);
		AdLog.debug(false, "Attr adSize: " + adSizeStr);

		// A UserProfile is built only when at least one targeting attribute is present; age uses
		// -1 as its absent marker.
		if ( gender != null || age != -1 || interests != null ) {
			UserProfile targetInfo = new UserProfile();
			if ( gender != null ) {
				targetInfo.setGender(gender);
				AdLog.debug(false, "Attr gender: " + gender);
			}
			
			if ( age != -1 ) {
				targetInfo.setAge(age);
				AdLog.debug(false, "Attr age: " + age);
			}
			
			if ( interests != null ) {
				targetInfo.setInterests(interests);
			}
			this.setUserProfile(targetInfo);
		}

		init(context, inventory, adSize);

		// With onlyXml set, ads start without any code call; otherwise the caller still has to
		// call startAd.
		if (onlyXml) {
			startAd();
		}
	}

	/**
	 * <p>
	 * 내부적으로 사용되고 있는 클래스. 별도로 이들에 대하여 사용할 부분은 없다.
	 * </p>
	 */
	private class AdUiHandler extends AdMessageHandler {

		/**
		 * Runs on the UI thread for message 7. It reports success to the listener synchronously,
		 * replaces the view's children with the renderer's layout, then publishes the ad so
		 * hasAdInfo and the refresh rate see it, queues the next refresh and starts an impression
		 * request.
		 */
		private void showAd(Message msg) {

			setProgressBarVisibility(View.INVISIBLE);

			Message listenerMsg = Message.obtain();
			listenerMsg.what = 8;
			listenerMsg.arg1 = 1;
			notifyListener(listenerMsg);

			adRenderer.startAd();
			// Removing all children also drops the progress container, so no separate hide is
			// needed here.
			removeAllViews();
			
			// Types 1 and 6 get the image background; 2, 7, 8, 91, 92 and 94 get a colour
			// background.
			switch (adInfo.getAdType()) {
			case 1:
			case 6:
				adRenderer.setImageBackground(getContext(), adHeight, adInfo.getBackgroundImage(),
						adInfo.getBackgroundLink(), adInfo.getAdSize());
				adRenderer.stopAd();
				adRenderer.addAdToLayout(AdHubView.this);
				break;

			case 2:
			case 7:
			case 8:
			case 91:
			case 92:
			case 94:
				adRenderer.setColorBackground(getContext(), adHeight,
						adInfo.getBackgroundColor(), adInfo.getAdSize());
				adRenderer.stopAd();
				adRenderer.addAdToLayout(AdHubView.this);
				break;
			}

			// buildProgressLayout left the view GONE; it first becomes visible here.
			AdHubView.this.setVisibility(View.VISIBLE);

			synchronized (uiLock) {
				adRequestInfo.setAdInfo(adInfo);
			}

			// No next refresh is queued while stopped or suspended; startTimer queues one later.
			if (!adState.isStopped() && !adState.isSuspended() ){
				synchronized (timerLock) {
					// For type 7 the delay is at least the video length: a 15000 ms rate with a
					// 30000 ms video gives 30000.
					if (adInfo.getAdType() == 7) {
						int adDuration = adRenderer.getVideoDuration();
						int adRate = getRefreshRate();
						
						// a video ad is refreshed no earlier than the end of its playback
						if (adRate <= adDuration) {
							adRate = adDuration;
						}
						
						scheduleTimerMessage(1, adRate);
					} else {
						AdHubView.this.scheduleRefresh(1);
					}
				}
			}
			
			adState.setStatus(AdState.Status.AD_READY);
			
			if (impressionRunnable == null)
				impressionRunnable = new ImpressionRunnable();

			// The impression thread reads adRequestInfo's ad, so it has to start after the publish
			// above.
			Thread impressionThread = new Thread(impressionRunnable);
			impressionThread.setPriority(threadPriority);
			impressionThread.setDaemon(true);
			impressionThread.start();
		}

		/**
		 * Runs on the UI thread for message 4 and opens a target chosen by the ad action. Any
		 * exception is rethrown as AdException, which handleMessage turns into a queued refresh.
		 */
		private void performClick() throws AdException {			
			AdLog.debugWithTag(false, "jb", "start click action : " + adRequestInfo.getAdInfo().getAdAction());
			try {
				String actionTarget = adRequestInfo.getAdInfo().getActionTarget();

				switch (adRequestInfo.getAdInfo().getAdAction()) {
				case 1:
				case 6:
					StringBuffer clickUrl = new StringBuffer();
					// For actions 1 and 6 the URL is the click URL, return URL and click
					// parameters joined by buildClickUrl.
					clickUrl.append(buildClickUrl(adRequestInfo));
						
					sendClickAudit();
					
					// product 1102 does not open a browser
					if (AdConfig.product.getId() != 1102) {
						AdLog.debug(false, "clickURL for web: " + clickUrl);
						Intent launchBrowser = new Intent(Intent.ACTION_VIEW,
								Uri.parse(clickUrl.toString()));
						launchBrowser
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);

						getContext().startActivity(launchBrowser);
					}
					break;
				case 2:
					// With no target the click only queues the next refresh; otherwise the audit
					// is sent before the dialer opens.
					if (actionTarget == null || "".equalsIgnoreCase(actionTarget)) {
						// Schedule next ad refresh
						scheduleRefresh(1);
					} else {
						sendClickAudit();
						
						Intent call = new Intent(Intent.ACTION_DIAL, Uri
								.parse(actionTarget));
						call.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						getContext().startActivity(call);
					}
					break;
				case 3:
					if (actionTarget == null || "".equalsIgnoreCase(actionTarget)) {
						scheduleRefresh(1);
					} else {
						sendClickAudit();

						// Targets with this scheme go out in an intent with no action; if no
						// activity takes it, a web page is opened instead.
						if (actionTarget.startsWith("samsungapps:")) {
							try {
								Intent appStore = new Intent();
								appStore.setData(Uri.parse(actionTarget));
								appStore.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								getContext().startActivity(appStore);
							} catch (ActivityNotFoundException ke) {
								Intent appStore = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("http://www.samsungapps.com"));
								appStore.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								getContext().startActivity(appStore);
							}
						} else {
							Intent appStore = new Intent(Intent.ACTION_VIEW, Uri
									.parse(actionTarget));
							appStore.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_NEW_TASK);
							getContext().startActivity(appStore);
						}
					}
					break;
				case 5:
					AdLog.debugWithTag(false, "jb", "taking microsite");
					StringBuffer micrositeClickUrl = new StringBuffer();
					micrositeClickUrl.append(buildClickUrl(adRequestInfo));
					// Without an active or connecting network no activity opens and no audit is
					// sent; only the URL is logged.
					if (isNetworkAvailable()) {
						sendClickAudit();
						Intent microSite = new Intent(context, AdActivity.class);
						if (adRequestInfo.getAdInfo().getAdType() == 94) {
							microSite.putExtra("mode", 1004);
							microSite.putExtra("useCustomClose", useCustomClose);
							microSite.putExtra("width", customWidth);
							microSite.putExtra("height", customHeight);
						} else {
							microSite.putExtra("mode", 1003);
						}
						microSite.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// The ad and the connection manager are handed to AdActivity through
						// static setters before it is started.
						AdActivity.setAdInfo(adRequestInfo.getAdInfo());
						AdActivity.setAdFetcher(adRequester);
						context.startActivity(microSite);
					}
					
					AdLog.debug(false, "clickURL: " + micrositeClickUrl);
					break;
				case 8:
					AdLog.debugWithTag(false, "jb", "taking video play");
					if (actionTarget == null || "".equalsIgnoreCase(actionTarget)) {
						scheduleRefresh(1);
					} else {
						sendClickAudit();
						AdVideoPlayer videoPlayer = new AdVideoPlayer(getContext(), adRequestInfo.getVideoParams());
						// The player is given the target prefixed with this key.
						String tracking_key = "cktvo";
						videoPlayer.loadAd(tracking_key + actionTarget, "");						
					}					
					break;					
					
				default:
					scheduleRefresh(1);

					break;
				}
			} catch (Exception e) {
				throw new AdException(null, e.toString());
			}
		}

		/**
		 * True only when an active network exists and is connected or connecting; no active
		 * network gives false.
		 */
		public boolean isNetworkAvailable() {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
		}

		/**
		 * Handles message 9. The failure report is posted as message 8 rather than delivered here,
		 * and then the next refresh is queued unless stopped or suspended.
		 */
		private void handleAdFailed(Message msg) {
			setProgressBarVisibility(View.INVISIBLE);

			if (notificationListener != null) {

				Message listenerMsg = Message.obtain();
				listenerMsg.what = 8;
				listenerMsg.arg1 = 2;
				// A missing cause becomes an "unknown error" AdException, so the listener always
				// receives an exception.
				if (msg.obj == null) {
					listenerMsg.obj = new AdException(null, "unknown error");
				} else {
					listenerMsg.obj = msg.obj;
				}

				adUiHandler.sendMessage(listenerMsg);
			}

			if (!adState.isStopped() && !adState.isSuspended()) {
				synchronized (timerLock) {
					scheduleRefresh(1);
				}
			}

			adState.setStatus(AdState.Status.AD_READY);
		}

		/**
		 * Delivers message 8: arg1 1 means received, 2 means failed with obj as the cause. While
		 * the size is insufficient every report becomes a failure with a size message; with no
		 * listener only that size case is logged.
		 */
		private void notifyListener(Message msg) {
			int type = msg.arg1;
			Exception exception = (Exception) msg.obj;
			if (notificationListener != null) {
				if(adState.isSizeInsufficient()) {
					type = 2;
					exception = new AdException(null, "cannot display because of the lack of Inventory Size");
				}
				
				switch (type) {
				case 1:
					Log.d("SamsungAdHub", "ad received");
					notificationListener.onAdReceived(AdHubView.this);
					break;
				case 2:
					if (exception == null) {
						exception = new AdException(null, "Unknown Exception");
					}
					Log.d("SamsungAdHub", "ad failed: " + exception.toString());
					notificationListener.onAdFailed(AdHubView.this, exception);
					break;
				}
			} else {
				if(adState.isSizeInsufficient()) {
					Log.e("SamsungAdHub", "cannot display because of the lack of Inventory Size");
				}
			}
		}

		/**
		 * Runs on the UI thread. Messages 1 and 3 are skipped while a click is in progress, so a
		 * pending load does not replace the ad being clicked.
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // load ad
				if (!adState.isClicking()) {
					if (adInfo.getAdType() == 7) {
						// The orientation is kept for the click path and picks which screen width
						// the video view spans.
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							orientation = Configuration.ORIENTATION_LANDSCAPE;
						} else {
							orientation = Configuration.ORIENTATION_PORTRAIT;
						}
						
						int screenWidth = AdUtils.getScreenWidth(getContext(), orientation); 

						adRenderer.createVideoView(getContext(), adUiHandler, 
								adWidth, adHeight, 
								screenWidth, adHeight, 
								adInfo.getBackgroundColor());

						adRenderer.selectAdView(adInfo);
					}

					else if(adInfo.getAdType() == 91 
						|| adInfo.getAdType() == 92) {
						adRenderer.createHtmlView(getContext(), adUiHandler,
								adWidth, adHeight);
						adRenderer.selectAdView(adInfo);
					}
					else if(adInfo.getAdType() == 94) {
						adRenderer.createVastView(getContext(), adUiHandler, adWidth, adHeight);
						adRenderer.selectAdView(adInfo);
					}

					adRenderer.loadAd(adInfo);
				}
				break;

			case 3: // display banner
				if (!adState.isClicking()) {
					adRenderer.loadAd(adInfo);
				}
				break;

			// Reached after handleClick for actions 1, 5 and 6, or after ClickRunnable's request
			// for 2, 3 and 8; in every case it then hides the progress bar and returns the state
			// to ready.
			case 4: // perform click
				try {
					performClick();
				} catch (Exception cke) {
					scheduleRefresh(1);
				}

				setProgressBarVisibility(View.INVISIBLE);
				adState.setStatus(AdState.Status.AD_READY);
				break;

			case 8: // notify listener
				notifyListener(msg);
				break;

			case 21: // show progress
				setProgressBarVisibility(View.VISIBLE);
				break;

			case 9: // ad failed
				handleAdFailed(msg);
				break;

			case 7: // ad info retrieved
				showAd(msg);
				break;

			case 22: // hide progress
				setProgressBarVisibility(View.INVISIBLE);
				break;
			case 10: // micro site
				Bundle msData = msg.getData(); 
				// Missing keys give false and 0, so a message without data resets custom close and
				// both sizes to 0.
				if ( msData.getBoolean("useCustomClose", false) ) {
					useCustomClose = true;
				} else {
					useCustomClose = false;
				}
				customWidth = msData.getInt("width", 0);
				customHeight = msData.getInt("height", 0);
				AdHubView.this.handleClick();
				break;
			default:
				break;
			}
		}
	}




	/**
	 * Runs on a worker thread for each load. It fetches into a new AdInfo, hands it to the view on
	 * success and posts the render message; failures reach handleAdFailed through message 9 or,
	 * without a listener, go straight to scheduleRefresh.
	 */
	private class AdRequestRunnable implements Runnable {
		private final int requestType;
		private final Handler handler;
		private AdInfo adInfo;

		public AdRequestRunnable(Handler handler, AdInfo adInfo, int requestType) {
			this.handler = handler;
			this.requestType = requestType;
			this.adInfo = adInfo;
		}

		// returns 1 when the ad type is known, otherwise 2
		private int prepareAd() {
			// Starts as success; only an unknown ad type below changes it to 2.
			int adfetchStatus = 1;
			
			// A user-set rate overrides the rate that came with the ad, so getRefreshRateInternal
			// later returns it.
			if (isUserRefreshRate()) {
				adInfo.setRefreshRate(getUserRefreshRate());
			}

			adRenderer.selectAdView(adInfo);
			
			// Response types 101 and 102 become type 92 and 103 becomes 94; e.g. 103 makes the
			// switch below send message 1, which builds the view from createVastView.
			switch (adInfo.getResponseType()) {
			case 101:
			case 102:
				adInfo.setAdType(92);
				break;
			case 103:
				adInfo.setAdType(94);
				break;
			}
			
			// Types 1 and 6 go straight to message 3; the rest go through message 1, which builds
			// a new view for types 7, 91, 92 and 94 before loading.
			switch (adInfo.getAdType()) {
			case 1:
			case 6:
				handler.sendEmptyMessage(3);
				break;
			case 2:
			case 7:
			case 8:
			case 91:
			case 92:
			case 94:
				handler.sendEmptyMessage(1);
				break;
			default:
				adfetchStatus = 2;
				break;
			}

			return adfetchStatus;
		}

		@Override
		public void run() {
			Log.d("SamsungAdHub", "ad request");

			// Each request fills a fresh AdInfo, so the one being shown, which the UI, click and
			// impression threads read, is never cleared or refilled here.
			adInfo = new AdInfo();
			// Only the size carries over from the previous ad.
			adInfo.setAdSize(AdHubView.this.adInfo.getAdSize());
			Exception requestError;
			int result;
			try {
				result = adRequester.request(requestType, adInfo);
				requestError = null;
			} catch (Exception e) {
				requestError = e;
				result = 2;
			}

			if (1 == result) {
				// Handed over before prepareAd posts the message that renders it.
				AdHubView.this.adInfo = adInfo;
				result = prepareAd();
			}

			if (result != 1) {
				// With a listener, the failure ends in handleAdFailed, which queues the refresh
				// itself; without one the refresh is queued here from the worker thread.
				if (notificationListener != null) {
					Message message = Message.obtain();
					message.what = 9;
					if (requestError == null) {
						message.obj = new AdException(null, "unknown ad type");
					} else {
						message.obj = requestError;
					}
					handler.sendMessage(message);
				} else {
					scheduleRefresh(1);
				}
			}
		}
	}

	
	/**
	 * Supplied by the connection manager; told when the timer starts or stops and when a load or
	 * click begins.
	 */
	protected interface TimerListener {
		void onTimerStopped();
		void onTimerStarted();
	}

	/**
	 * Sends request kind 2 for the shown ad off the UI thread, then posts message 4 so
	 * performClick runs on the UI thread. On failure it resets the state, hides the progress bar
	 * and queues a refresh instead.
	 */
	private class ClickRunnable implements Runnable {
		@Override
		public void run() {
			try {
				adRequester.request(2,
						adRequestInfo.getAdInfo());
			} catch (Exception e) {
				adState.setStatus(AdState.Status.AD_READY);
				AdHubView.this.sendUiMessage(22);
				scheduleRefresh(1);
				return;
			}
			AdHubView.this.sendUiMessage(4);
		}
	}

	/**
	 * Started by showAd after every displayed ad; sends request kind 6 unless the view is too
	 * small, and ignores any failure.
	 */
	private class ImpressionRunnable implements Runnable {
		@Override
		public void run() {
			AdLog.verbose(false, "Impression run");
			
			try {
				if(!adState.isSizeInsufficient()) {
					adRequester.request(6,
						adRequestInfo.getAdInfo());
				}					
			} catch (Exception e) {

			}
		}
	}
	
	/**
	 * Sends request kind 8 for the shown ad; failures are dropped, so the click action goes on
	 * regardless.
	 */
	private class ClickAuditRunnable implements Runnable {
		@Override
		public void run() {
			try {
				AdLog.debug(false, "[AdHubView] ClickAuditRunnable :: CALL mConnectionManager.requestAd(ConnectionManager.AD_MODE_CLICKAUDIT, mDeviceInfo.getAdInfo())");
				adRequester.request(8,
						adRequestInfo.getAdInfo());
			} catch (Exception e) {
			}
		}
	}


	/**
	 * Created on the thread that calls init or startTimer, whose Looper runs its messages. Message
	 * 1 starts a load only while the window is visible; otherwise the refresh chain stops until
	 * startTimer runs again.
	 */
	private class RefreshTimerHandler extends Handler {		
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				if (getWindowVisibility() == View.VISIBLE) {
					startAdLoad(1);
				}
				break;
			default:
				break;

			}

		}
	}

	private int startAdLoad(int requestType) {
		// A worker in any live state blocks a second load, as does a missing timer listener, which
		// is the case before init; both return -1.
		if ((workerThread != null
				&& (workerThread.getState() == Thread.State.RUNNABLE
						|| workerThread.getState() == Thread.State.TIMED_WAITING
						|| workerThread.getState() == Thread.State.WAITING || workerThread
						.getState() == Thread.State.BLOCKED))
				|| (timerListener == null)) {
			return -1;
		}

		// The state is set to loading before the worker starts; showAd or handleAdFailed sets it
		// back to ready.
		timerListener.onTimerStarted();
		adState.setStatus(AdState.Status.AD_LOADING);
		// The runnable is built once and reused, so it keeps the handler and requestType of the
		// first call.
		if (adRequestRunnable == null) {
			adRequestRunnable = new AdRequestRunnable(adUiHandler, adInfo,
					requestType);
		}

		workerThread = new Thread(adRequestRunnable);
		workerThread.setDaemon(true);
		workerThread.setPriority(threadPriority);
		workerThread.start();
		return 0;
	}	
	
	/**
	 * Only removes queued refresh messages; a load thread already running still finishes, and its
	 * showAd can queue a new one unless stopped or suspended.
	 */
	protected void stopTimer() {
		AdLog.debug(false, "StopTimer");
		if (timerListener != null) {
			timerListener.onTimerStopped();
		}
		synchronized (timerLock) {
			if (refreshTimerHandler != null) {
				AdLog.debug(false, "StopTimer real");
				refreshTimerHandler
						.removeMessages(1);
			}
		}
	}

	/**
	 * Creates the timer handler if missing, then loads at once when no ad has been shown, or
	 * queues the next refresh after getRefreshRate otherwise. Before init no load starts:
	 * adRequestInfo is null or startAdLoad finds no timer listener.
	 */
	protected void startTimer() {
		AdLog.debug(false, "StartTimer()");

		if (timerListener != null) {
			timerListener.onTimerStarted();
		}

		synchronized (timerLock) {
			if (refreshTimerHandler == null) {
				refreshTimerHandler = new RefreshTimerHandler();
			}
		}

		if (adRequestInfo != null) {
			if (adRequestInfo.getAdInfo() == null) {
				startAdLoad(1);
			} else {
				AdLog.debug(false, "StartTimer() real");
				scheduleRefresh(1);
			}
		}
	}
	
	/**
	 * <p>
	 * Timer message 전송의 실체 부분이다.
	 * </p>
	 */
	private void scheduleTimerMessage(int msgId, int delay) {
		// Does nothing while stopped; expects init to have created refreshTimerHandler and
		// adRequestInfo.
		if (!adState.isStopped()) {
			synchronized (timerLock) {
				// Removing any pending message first keeps at most one refresh queued per id.
				if (refreshTimerHandler.hasMessages(msgId)) {
					refreshTimerHandler.removeMessages(msgId);
				}
				
				if (adRequestInfo.getAdInfo() != null
						&& adRequestInfo.getAdInfo().getAdType() == 7) {
					// a video ad is refreshed no earlier than the end of its playback
					int duration = adRenderer.getVideoDuration();
					if (delay <= duration) {
						delay = duration;
					}
				}

				refreshTimerHandler.sendEmptyMessageDelayed(msgId, delay);
				AdLog.debug(false, "sendTimerHandlerMsgDelayed called, MSG: "
						+ msgId + " rate: " + delay);
			}
		}
	}
	
	

	
	/**
	 * Builds, but does not attach, a centered small progress bar inside an ad-sized frame;
	 * setProgressBarVisibility attaches it. The view itself starts GONE until showAd.
	 */
	private void buildProgressLayout() {
		setGravity(Gravity.CENTER);
		setVisibility(View.GONE);
		setFocusable(false);
		RelativeLayout progress = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(
				adWidth, adHeight);
		progress.setLayoutParams(progressLayoutParams);
		progress.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		progressBar = new ProgressBar(getContext(), null,
				android.R.attr.progressBarStyleSmallInverse);
		progressBar.setLayoutParams(layoutParams);
		progressBar.setVisibility(View.INVISIBLE);
		progress.addView(progressBar);
		progressContainer = new FrameLayout(this.getContext());
		progressContainer.setLayoutParams(new FrameLayout.LayoutParams(
				adWidth, adHeight));
		progressContainer.addView(progress);
	}

	/**
	 * Joins click URL, return URL and click parameters in that order, skipping null or empty
	 * parts; e.g. "a", "" and "c" give "ac", and all empty give "".
	 */
	private String buildClickUrl(DeviceInfo requestInfo) {
		String clickUrl = "";
		
		if(requestInfo.getAdInfo().getClickUrl() != null && (!"".equals(adRequestInfo.getAdInfo().getClickUrl()))) {
			clickUrl = requestInfo.getAdInfo().getClickUrl();
		}
		if(requestInfo.getAdInfo().getReturnUrl() != null && (!"".equals(adRequestInfo.getAdInfo().getReturnUrl()))) {
			clickUrl += requestInfo.getAdInfo().getReturnUrl();
		}	
		if(requestInfo.getAdInfo().getClickParams() != null && (!"".equals(adRequestInfo.getAdInfo().getClickParams()))) {
			clickUrl += requestInfo.getAdInfo().getClickParams();
		}		

		AdLog.verbose(false, "[AdHubView] appendClickUrl :: fullClickUrl = "
				+ clickUrl);
		return clickUrl;
	}

	/**
	 * Queues a tick after getRefreshRate milliseconds.
	 */
	private void scheduleRefresh(int msgId) {
		scheduleTimerMessage(msgId, getRefreshRate());
	}

	/**
	 * 15000 ms applies until showAd has published the first ad.
	 */
	private int getRefreshRateInternal() {
		AdInfo info = adRequestInfo.getAdInfo();
		
		if(info == null) {
			return 15000;
		}
		
		return info.getRefreshRate();
	}

	/**
	 * Runs on the UI thread from the renderer's click listener or message 10. It ignores the click
	 * while a click thread is alive, no ad has been shown, or a click is already under way;
	 * otherwise it marks the click, shows progress, stops the timer and routes by ad action.
	 */
	private void handleClick() {
		AdLog.debug(false, "[AdHubView] requestClick:: AdAction = "
				+ adRequestInfo.getAdInfo().getAdAction());
		// Set before the checks, so even an ignored click makes later focus gains restart the
		// timer.
		clickRequested = true;

		if ((clickThread != null
				&& (clickThread.getState() == Thread.State.RUNNABLE
						|| clickThread.getState() == Thread.State.TIMED_WAITING
						|| clickThread.getState() == Thread.State.WAITING || clickThread
						.getState() == Thread.State.BLOCKED))
				|| (adRequestInfo.getAdInfo() == null)) {
			return;
		}

		if (adState.isClicking()) {
			return;
		}

		adState.setStatus(AdState.Status.AD_CLICK);

		if (timerListener != null) {
			timerListener.onTimerStopped();
		}
		
		sendUiMessage(21);
		this.stopTimer();
		
		if (clickRunnable == null) {
			clickRunnable = new ClickRunnable();
		}

		// Actions 1, 5 and 6 go straight to performClick; 2, 3 and 8 first send the click request
		// on clickThread. Any other action just resumes refreshing.
		switch (adRequestInfo.getAdInfo().getAdAction()) {
		case 1:
		case 5:
		case 6:
			sendUiMessage(4);
			break;
		case 2:
		case 3:
		case 8:
			clickThread = new Thread(clickRunnable);
			clickThread.setDaemon(true);
			clickThread.setPriority(threadPriority);
			clickThread.start();
			break;			

		default:
			adState.setStatus(AdState.Status.AD_READY);
			sendUiMessage(22);
			scheduleRefresh(1);
			break;
		}

	}
	

	


	/**
	 * Each call starts a new daemon thread at default priority and does not wait for it.
	 */
	private void sendClickAudit() {
		AdLog.debug(false, "[AdHubView] requestClickAudit()");
		Thread clickAuditThread = new Thread(new ClickAuditRunnable());
		clickAuditThread.setDaemon(true);
		clickAuditThread.start();
	}
	
	/**
	 * Converts the size to pixels with the display density and shrinks both sides by one ratio if
	 * the width exceeds the maximum. Example: 320x50 at density 2.0 gives 640x100; with a 600 px
	 * maximum the ratio is 0.9375, giving 600x93 after truncation.
	 */
	private void setBannerSize(AdSizeInterface size) {
		adWidth = (int) (size.getWidth() * density);
		adHeight = (int) (size.getHeight() * density);
		
		int maxWidth = AdUtils.getMaxAdWidth(getContext());
		float ratio = 1.0f;
		
		if(adWidth > maxWidth) {
			ratio = ((float) maxWidth / adWidth);
			adWidth = (int)(adWidth * ratio);
			adHeight = (int)(adHeight * ratio);
		}		
	}

	/**
	 * Messages are queued on adUiHandler, which is null until init.
	 */
	private void sendUiMessage(int what) {
		adUiHandler.sendEmptyMessage(what);
	}

	/**
	 * Read under timerLock so callers see the handler that init or startTimer set.
	 */
	protected RefreshTimerHandler getTimerHandler() {
		synchronized (timerLock) {
			return refreshTimerHandler;
		}
	}
	
	/**
	 * Once set, the user rate stays in force; nothing here turns the flag off.
	 */
	private void setUserRefreshRate(int userRefreshRate) {
		this.userRefreshRate = userRefreshRate;
		this.setIsUserRefreshRate(true);
	}

	protected int getUserRefreshRate() {
		return userRefreshRate;
	}
	

	private void setIsUserRefreshRate(boolean isUserRefresh) {
		this.isUserRefresh = isUserRefresh;
	}

	protected boolean isUserRefreshRate() {
		return isUserRefresh;
	}

	/**
	 * Removing before adding keeps the container from being added twice and puts it above the ad
	 * views when shown.
	 */
	private void setProgressBarVisibility(int visibility) {
		if (visibility == View.VISIBLE) {
			if (progressContainer != null) {
				removeView(progressContainer);
				addView(progressContainer);
			}
		} else {
			if (progressContainer != null) {
				removeView(progressContainer);
			}
		}

		progressBar.setVisibility(visibility);
	}

	private void setTimerListener(TimerListener listener) {
		timerListener = listener;
	}

	/**
	 * Runs its setup once: after success later calls return at once. Invalid input logs and
	 * returns before any state changes, so init can be called again. The size is set before the
	 * progress layout and renderer, which read adWidth and adHeight.
	 */
	public void init(Context context, String inventoryId, AdSize adSize) {
		if (adState.isInitialized()) {
			return;
		}
		
		if (inventoryId != null) {
			inventoryId = inventoryId.trim();
			if("".equalsIgnoreCase(inventoryId)) {
				Log.e("SamsungAdHub", "Invalid InventoryId");
				return;				
			}
		}
		else {
			Log.e("SamsungAdHub", "Invalid InventoryId");
			return;
		}
		
		if(adSize == null || !(adSize instanceof AdSize)) {
			Log.e("SamsungAdHub", "Invalid AdSize");
			return;
		}
		
		adUiHandler = new AdUiHandler();

		// The timer handler is created on the calling thread, so that thread's Looper runs the
		// refresh messages.
		synchronized (timerLock) {
			refreshTimerHandler = new RefreshTimerHandler();
		}

		DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
		density = dm.density;

		int width = dm.widthPixels;
		int height = dm.heightPixels;
		
		if (adRequestInfo == null) {
			adRequestInfo = new DeviceInfo();
		}

		adRequestInfo.setContext(getContext());
		adRequestInfo.setInventoryId(inventoryId);
		// The resolution string puts height first, e.g. "1920x1080" for a 1080x1920 portrait
		// screen.
		adRequestInfo.setResolution(height + "x" + width);

		// A throwaway WebView supplies the device's user agent string for requests.
		WebView blankWebView = new WebView(getContext());
		WebSettings settings = blankWebView.getSettings();

		adRequestInfo.setUserAgent(settings.getUserAgentString());
		AdLog.debug(false, "AGENT: " + adRequestInfo.getUserAgent());
		// The connection manager works from this request info and provides the timer listener that
		// startAdLoad requires.
		adRequester = new ConnectionManager(adRequestInfo);
		setTimerListener(adRequester.getTimerListener());
		
		adInfo = new AdInfo();
		
		adInfo.setAdSize(adSize);

		screenReceiver = new ScreenBroadcastReceiver(adViewListener);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_USER_PRESENT);
		// The flag keeps the receiver from being registered twice; onDetachedFromWindow clears it
		// after unregistering.
		if (!receiverRegistered) {
			receiverRegistered = true;
			getContext().registerReceiver(screenReceiver, intentFilter);
		}
		
		setBannerSize(adInfo.getAdSize());
		buildProgressLayout();

		adRenderer = new AdContainer();
		this.adRenderer.setOnClickListener(clickListener);
		adRenderer.createBannerView(getContext(), adUiHandler, adWidth, adHeight);
		adRenderer.createNotificationView(getContext(), adUiHandler, adWidth, adHeight);
		// Marked initialized last, so startAd and the screen handlers act only after every step
		// above has run.
		adState.setInitialized(true);
	}
	

	/**
	 * <p>
	 * ad를 load하는 것을 멈춘다.
	 * </p>
	 */
	public void stopAd() {
		AdLog.debug(false, "[AdHubView] stopAd()");

		// Before init nothing changes; after it, the stopped flag blocks scheduling until startAd
		// clears it.
		if (adState.isInitialized()) {
			adState.setStopped(true);
			stopTimer();
		}
	}

	/**
	 * <p>
	 * ad를 load한다. {@link #init(Context, String, AdSize)} 이전에 사용될 수 없다.
	 * {@link #init(Context, String, AdSize)}이 수행된 후 timer가 동작되어 refresh rate(default
	 * : 15sec) 마다 ad를 load한다.
	 * </p>
	 */
	public void startAd() {
		AdLog.debug(false, "[AdHubView] startAd()");

		// The permission check comes first; without a listener or handler the problem is only
		// logged.
		if (AdUtils.hasRequiredPermissions(this.getContext()) == false) {			
			if (notificationListener != null && this.adUiHandler != null) {
				Message listenerMsg = Message.obtain();
				listenerMsg.what = 8;
				listenerMsg.arg1 = 2;
				listenerMsg.obj = new AdException(null, "please check your permission");
				this.adUiHandler.sendMessage(listenerMsg);
			}
			else {
				Log.e("SamsungAdHub", "please check your permission");
			}
			return;
		}
		
		// A size found too small by onMeasure reports a failure and the timer is not started.
		if(adState.isSizeInsufficient()) {			
			Message listenerMsg = Message.obtain();
			listenerMsg.what = 8;
			listenerMsg.arg1 = 2;
			listenerMsg.obj = new AdException(null, "cannot display because of the lack of Inventory Size");
			this.adUiHandler.sendMessage(listenerMsg);
			return;			
		}
		
		if (!adState.isInitialized()) {
			Log.e("SamsungAdHub", "init(...) is not completed.");
			return;
		}

		// Stopped must be cleared before startTimer, since scheduleTimerMessage does nothing while
		// stopped.
		adState.setStopped(false);
		startTimer();		
	}

	/* ACCESSSORS */
	public void setListener(AdNotificationListener listener) {
		// A null listener is ignored, so an existing listener cannot be removed this way.
		if (listener != null) {
			notificationListener = listener;
		}
	}

	/**
	 * <p>
	 * 목표URL을 처리하는 스레드의 우선순위를 결정한다. default는 Thread.NORM_PRIORITY.
	 * </p>
	 */
	public void setThreadPriority(int priority) {
		// Values are clamped to 1..10: 12 becomes 10 and 0 becomes 1.
		if (Thread.MAX_PRIORITY < priority) {
			this.threadPriority = Thread.MAX_PRIORITY;
		} else if (Thread.MIN_PRIORITY > priority) {
			this.threadPriority = Thread.MIN_PRIORITY;
		} else {
			this.threadPriority = priority;
		}
	}
	
	public final int getThreadPriority() {
		return threadPriority;
	}
	
	/**
	 * True once showAd has published an ad into adRequestInfo.
	 */
	protected boolean hasAdInfo() {
		return adRequestInfo.getAdInfo() != null;
	}
	
	/**
	 * Creates the request info if needed, so a profile can be set before init, which then keeps
	 * that object.
	 */
	public void setUserProfile(UserProfile targetInfo) {
		if (targetInfo != null) {
			if (adRequestInfo == null)
				adRequestInfo = new DeviceInfo();

			adRequestInfo.setUserProfile(targetInfo);
		}
	}
	
	/**
	 * In milliseconds: the user rate when set, otherwise the shown ad's rate, otherwise 15000.
	 */
	public int getRefreshRate() {
		return isUserRefreshRate() ? userRefreshRate : getRefreshRateInternal();
	}
	
	protected AdUiHandler getAdUiHandler() {
		return adUiHandler;
	}

	/**
	 * Rates under 15000 ms are refused with a log and the previous rate stays; e.g. 10000 is
	 * refused, 20000 accepted.
	 */
	public void setRefreshRate(int rate) {
		if (rate >= 15000) {
			setUserRefreshRate(rate);
		} else {
			Log.e("SamsungAdHub", "must be bigger than 15sec");
		}
	}

	/**
	 * Empty body; the progress bar follows UI messages 21 and 22 instead.
	 */
	@Deprecated
	public void setProgressBarVisibility(boolean enable) {
	}

	@Deprecated
	public void setTextAdTextColor(int textColor) {
	}

	/**
	 * Unregisters the screen receiver; if the context rejects it, the flag stays set and super
	 * still runs.
	 */
	@Override
	protected void onDetachedFromWindow() {
		if (receiverRegistered) {
			if (getContext() != null) {
				try {
					getContext().unregisterReceiver(screenReceiver);
				} catch (IllegalArgumentException e) {
					super.onDetachedFromWindow();
					return;
				}
				receiverRegistered = false;
			}
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Only when both dimensions are constrained does it compare the parent's space with the ad's
	 * pixel size. Example: an ad 640 px wide in a 600 px parent sets size-insufficient; it is
	 * cleared again only while initialized, not stopped and not suspended.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int parentWidthMode = MeasureSpec.getMode(widthMeasureSpec);
		int parentHeightMode = MeasureSpec.getMode(heightMeasureSpec);

		int parentWidthSize = MeasureSpec.getSize(widthMeasureSpec);
		int parentHeightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (parentWidthMode != MeasureSpec.UNSPECIFIED
				&& parentHeightMode != MeasureSpec.UNSPECIFIED) {

			if (parentWidthSize < adWidth || parentHeightSize < adHeight) {
				adState.setSizeInsufficient(true);
			}
			else {
				if (!adState.isStopped() &&
						adState.isInitialized() &&
						!adState.isSuspended()) {
					adState.setSizeInsufficient(false);
				}
			}
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Regaining focus after a click restarts the timer.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		AdLog.debug(false, "[AdHubView] onWindowFocusChanged: " + hasFocus);

		if (clickRequested && hasFocus) {
			startTimer();
		}

		// For action 2, which opens the dialer, on a device with no phone radio, losing focus
		// stops the timer; the catch absorbs the case where no ad has been shown yet.
		try {
			if (adRequestInfo != null
					&& adRequestInfo.getAdInfo().getAdAction() == 2) {
				TelephonyManager telephonyManager = (TelephonyManager) getContext()
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE
						&& !hasFocus) {
					stopTimer();
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Only INVISIBLE and VISIBLE act; GONE changes nothing. VISIBLE hides any progress and
	 * restarts the timer.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {

		super.onWindowVisibilityChanged(visibility);

		AdLog.debug(false, "[AdHubView] onWindowVisibilityChanged: " + visibility);

		// the first visibility change is ignored
		if (skipFirstVisibilityChange) {
			skipFirstVisibilityChange = false;
			return;
		}
		
		// Changes are ignored while stopped, before init or with the screen off; the screen
		// handlers drive the timer then.
		if (adState == null || adState.isStopped() || !adState.isInitialized() || adState.isScreenOff()) {
			return;
		}

		switch (visibility) {
		case View.INVISIBLE:
			stopTimer();
			break;

		case View.VISIBLE:
			sendUiMessage(22);
			startTimer();
			break;
		}
	}
	
	/**
	 * Like the three-argument constructor, does not call init.
	 */
	public AdHubView(Context context) {
		super(context);
		this.context = context;
		timerLock = new Object();
		uiLock = new Object();
	}
	
}
