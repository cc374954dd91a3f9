package com.sec.android.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sec.android.ad.info.AdInfo;
import com.sec.android.ad.info.AdRequest;
import com.sec.android.ad.info.AdSize;
import com.sec.android.ad.state.AdState;
import com.sec.android.ad.util.AdLog;
import com.sec.android.ad.util.AdUtils;
import com.sec.android.ad.view.AdMessageHandler;
import com.sec.android.ad.view.InterstitialAdView;

/**
 * <p>
 * Title: InterstitialAd
 * Description:
 * A method to display intersitial ad after loading
 * 1) does not use ad hub view, uses only the fetcher to get ad data.
 * 2) if ad data exists, shows it in AdActivity, if not calls the listener methods
 * </p>
 */
public class InterstitialAd {

    /** Display context */
    private final Context context;

    /** Ad Request Message Manager */
    private AdRequest adRequest = null;

    /** AdInfo structure */
    private AdInfo adInfo = null;

    /** AdSize */
    private AdSize adSize = null;

    /** InterstitialAdListener preservation */
    private InterstitialListener listener = null;

    /** AdState preservation */
    private AdState adState = new AdState(AdState.Status.AD_READY);

    /** Ad Fetcher */
    private ConnectionManager fetcher = null;

    /** Handler for ad events */
    private InterstitialHandler eventHandler;

    /**
     * <p>
     * Method Name : InterstitialAd
     * </p>
     * <p>
     * Description ; This function is to set the context and the inventory ID.
     * </p>
     *
     * @param context The context of the advertised site.
     * @param inventoryID The inventory id
     */
    public InterstitialAd(final Context context, final String inventoryID) {

        // With a null context, or an inventory ID that is null or blank after trimming, init is
        // skipped. adInfo and eventHandler then stay null, so startLoad does nothing.
        if (context == null) {
            Log.e("SamsungAdHub", "Invalid context");
            this.context = null;
        } else {
            this.context = context;

            if (inventoryID != null) {
                String trimmedInventoryId = inventoryID.trim();
                if (!"".equalsIgnoreCase(trimmedInventoryId)) {
                    this.init(context, trimmedInventoryId);
                } else {
                    Log.e("SamsungAdHub", "Invalid InventoryId");
                }
            } else {
                Log.e("SamsungAdHub", "Invalid InventoryId");
            }
        }
    }

    /**
     * adState is never null here because the field has an initializer, so the AD_READY reset is
     * what runs.
     */
    private void init(final Context context, final String inventoryID) {
        this.adInfo = new AdInfo();
        if (adState == null) {
            this.adState = new AdState(AdState.Status.AD_READY);
        } else {
            this.adState.setState(AdState.Status.AD_READY);
        }
        eventHandler = new InterstitialHandler();

        // create adRequest structure
        adRequest = new AdRequest();
        adRequest.setContext(context);
        adRequest.setInventoryId(inventoryID);
        adRequest.setAdFormat(1);
        this.fetcher = new ConnectionManager(adRequest);
        // The WebView is created only to read the default user agent. WebView belongs on the main
        // thread, so the constructor should run there.
        WebView webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        String defaultUA = settings.getUserAgentString();
        adRequest.setUserAgent(defaultUA);
        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        // Height comes first: a 720x1280 portrait screen gives "1280x720".
        String resolution = Integer.toString(dm.heightPixels) + "x"
                + Integer.toString(dm.widthPixels);
        adRequest.setResolution(resolution);
    }

    /**
     * <p>
     * Method Name : loadAd
     * </p>
     * <p>
     * Description : This function is to load the interstitial ad.
     * </p>
     */
    public void loadAd() {
        // Without the permission, the failure reaches the handler as message 9 only when a
        // listener is set. Otherwise it is only logged. The handler never reads arg1.
        if (AdUtils.hasPermission(context)) {
        	startLoad(1);
        } else {
            if (listener != null) {
                if (eventHandler != null) {
                    final Message msg = Message.obtain();
                    msg.what = 9;
                    msg.arg1 = 2;
                    msg.obj = new AdException(null, "please check your permission");
                    eventHandler.sendMessage(msg);
                }
            } else {
                Log.e("SamsungAdHub", "please check your permission");
            }
        }
    }

    /**
     * <p>
     * Method Name : startLoad
     * </p>
     * <p>
     * Description : This is the function to load the ad.
     * </p>
     *
     * @param requestMode request mode passed to the fetcher
     */
    private void startLoad(final int requestMode) {
        // If it is in the loading state it doesnot load the ad.
        if ((this.adState != null) && !this.adState.isLoading()) {
            // AD_LOADING blocks further loads until the handler gets 9, 7 or 11 and resets to
            // AD_READY. After a successful fetch, only messages from the shown view reset it.
            if (this.adInfo != null) {
                this.adState.setState(AdState.Status.AD_LOADING);
                this.adSize = AdSize.INTERSTITIAL_768x1024;
                adInfo.setAdSize(adSize);
                // Registered before the fetch so that events from the view shown later reach this
                // handler.
                attachListener();
                // The same AdInfo instance goes to the loader thread and later to AdActivity.
                adInfo.reset();
                Thread thread = new Thread(new InterstitialLoader(requestMode, adInfo));
                thread.setDaemon(true);
                thread.start();
            }
        }
    }

    /**
     * <p>
     * Method Name : attachListener
     * </p>
     * <p>
     * Description : This is the function to attach the event handler to the interstitial view.
     * </p>
     */
    private void attachListener() {
    	if (eventHandler != null) {
    		InterstitialAdView.setNotificationListener(eventHandler);
    	}
    }

    /**
     * Handler for ad events
     */
    private class InterstitialHandler extends AdMessageHandler {
    	@Override
    	public void handleMessage(final Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
    		case 9: // load failed
    			AdLog.info(false, "[IA] UI_LOAD_FAILED");
    			adState.setState(AdState.Status.AD_READY);
    			final Exception exception = (Exception) msg.obj;
    			final Exception listenerException = exception == null ? new AdException(null,
    					"unknown error") : exception;
    			if (listener != null) {
    				listener.onAdInterstitialFailed(InterstitialAd.this, listenerException);
    			}
    			Log.d("SamsungAdHub", "interstitialAd failed: " + listenerException.toString());
    			break;
    		case 7: // load finished
    			AdLog.info(false, "[IA] UI_LOAD_FINISHED");
    			adState.setState(AdState.Status.AD_READY);
    			if (listener != null) {
    				listener.onAdInterstitialReceived(InterstitialAd.this);
    			}
    			Log.d("SamsungAdHub", "interstitialAd received");
    			break;
    		case 11: // closed
    			AdLog.info(false, "[IA] UI_CLOSED");
    			adState.setState(AdState.Status.AD_READY);
    			if (listener != null) {
    				listener.onAdInterstitialClosed(InterstitialAd.this);
    			}
    			Log.d("SamsungAdHub", "interstitialAd closed");
    			break;
    		default:
    			break;
    		}
    	}
    }

    /**
     * <p>
     * Title: InterstitialLoader
     * Description: Thread for loading Ads
     * </p>
     */
    private class InterstitialLoader implements Runnable {

        /** request Mode */
        private final int requestMode;

        /** AdInfo in use */
        private final AdInfo requestInfo;

        /**
         * @param requestMode request Mode
         * @param requestInfo AdInfo in use
         */
        public InterstitialLoader(final int requestMode, final AdInfo requestInfo) {
            this.requestMode = requestMode;
            this.requestInfo = requestInfo;
        }

        /*
         * (non-Javadoc)
         *
         * @see java.lang.Runnable#run()
         */
        @Override
        public void run() {
            int result;
            Exception exception = null;
            Log.d("SamsungAdHub", "interstitialAd request");
            try {
                // Only result 1 counts as success. Any other value, or an exception mapped to 2,
                // becomes message 9. On success, showAd runs on this background thread.
                result = fetcher.request(requestMode, requestInfo);
            } catch (final Exception e) {
                result = 2;
                exception = e;
                AdLog.info(false, "[InterstitialAd] e: " + e.toString());
            }

            if (1 == result) {
                showAd();
            } else {
                if (eventHandler != null) {
                    final Message msg = Message.obtain();
                    msg.what = 9;
                    // A null exception is replaced so that failure reports always carry an
                    // exception.
                    msg.obj = exception == null ? new AdException(null, "unknown error") : exception;
                    eventHandler.sendMessage(msg);
                } else if (exception != null) {
                    Log.e("SamsungAdHub", exception.toString());
                }
            }
        }
    }

    /**
     * Show intersitial ad
     */
    private void showAd() {
        AdLog.info(false, "Interstitial show");
        try {
            if ((this.adInfo != null) && (this.context != null)) {
                AdLog.info(false, "[AdHubInterstitial] " + this.adInfo.getDescription());
                final Intent showActivity = new Intent(this.context, AdActivity.class);
                showActivity.putExtra("mode", 1001);
                // NEW_TASK lets startActivity work from a non-Activity context such as the
                // application context.
                showActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                showActivity.putExtra("useCustomClose", false);
                // These must be set before startActivity, because AdActivity reads them in
                // onCreate.
                AdActivity.setAdInfo(this.adInfo);
                AdActivity.setAdFetcher(this.fetcher);
                AdActivity.setAdRequest(adRequest);
                this.context.startActivity(showActivity);
            }
        } catch (final Exception e) {
            // Launch failures go through the handler, which ends the loading state and tells the
            // listener if one is set.
            if (eventHandler != null) {
                final Message msg = Message.obtain();
                msg.what = 9;
                msg.arg1 = 2;
                msg.obj = e;
                eventHandler.sendMessage(msg);
            } else {
                Log.e("SamsungAdHub", e.toString());
            }
        }
    }

    /**
     * <p>
     * Method Name : setListener
     * </p>
     * <p>
     * Description ; Function to set the listener of the class
     * </p>
     *
     * @param listener The implementation of InterstitialListener interface
     */
    public void setListener(final InterstitialListener listener) {
        // A null argument is ignored, so an existing listener cannot be cleared.
        if (listener != null) {
            this.listener = listener;
        }
    }

}
