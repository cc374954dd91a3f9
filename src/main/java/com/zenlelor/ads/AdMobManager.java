/*
 * Runs AdMob interstitials for NMALib and reports their results back to it; offer walls, rewarded
 * video and more games are not supported and return false. init reads the "PublisherKey" setting,
 * creates an InterstitialAd wired to a shared listener and builds one AdRequest that every later
 * load reuses. launchInterstitial records the placement, swaps in a new InterstitialAd whenever
 * the placement differs from the current ad unit ID, and posts loadAd to the UI thread. The
 * listener then shows the ad as soon as it loads, and reports display, dismissal and failures to
 * NMALib under the last placement. All state is static, and init must succeed before any launch
 * does anything.
 */
package com.zenlelor.ads;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zenlelor.ads.NMALib.ADType;
import com.zenlelor.ads.NMALib.ManagerType;
import com.zenlelor.ads.NMALib.NMAStatus;

public class AdMobManager extends ManagerBase {
    private static final String TAG = "AdMobManager";

    /**
     * Created lazily by the first getInstance call; every later call returns this same object.
     */
    private static AdMobManager sharedInstance = null;

    /**
     * The listener reads this field rather than holding its own reference, so it always acts on
     * the most recently created ad.
     */
    private static  InterstitialAd mInterstitialAd = null;

    /**
     * Every listener event reports this value, which is the placement given to the most recent
     * launchInterstitial call.
     */
    private static String m_sLastLaunchedPlacement = null;
    private static AdRequest m_pAdRequest = null;
    private static String m_sAdMobPublisherKey = null;

    static AdMobManager getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new AdMobManager();
        }
        return sharedInstance;
    }

    @Override
    public void init() {
        if (m_bInitialised == true)
            return;
        m_sAdMobPublisherKey = NMALib.getSetting("PublisherKey");
        // Without a key, init returns before setting the flag, so a later init call tries again
        // and launchInterstitial keeps returning false until one succeeds.
        if(m_sAdMobPublisherKey == null)
        {
            NMALib.Log.d(TAG, "No credentials");
            return;
        }

        mInterstitialAd = new InterstitialAd(NMALib.getMainActivity());
        mInterstitialAd.setAdListener(mInterstitialListener);

        // On a test device, one fixed device ID is added to the request; either way the request is
        // built once here and reused for every load.
        if (NMALib.isTestDevice())
            m_pAdRequest = new AdRequest.Builder().addTestDevice("5357F712254E0FBC8F166C96AD748D43").build();
        else
            m_pAdRequest = new AdRequest.Builder().build();

        m_bInitialised = true;
    }

    /**
     * The lifecycle hooks below do nothing for this provider.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onBannerVisibilityChange(boolean isVisible) {

    }

    @Override
    public void adBannerViewToAdLayout() { }

    @Override
    public boolean launchInterstitial(Activity activity, String placement) {
        // Returns false and leaves all state untouched until init has succeeded.
        if(!m_bInitialised)
            return false;
        m_sLastLaunchedPlacement = placement;
        // The placement is used as the ad unit ID. For example, launching "unitA" twice reuses the
        // same InterstitialAd for the second call, while a following "unitB" builds a new one for
        // the given activity.
        if(!TextUtils.equals(mInterstitialAd.getAdUnitId(), placement))
        {
            mInterstitialAd = new InterstitialAd(activity);
            mInterstitialAd.setAdListener(mInterstitialListener);
            mInterstitialAd.setAdUnitId(placement);
        }
        // True only means the load was posted; its outcome arrives through mInterstitialListener.
        // If there is no main activity it returns false, although the placement and ad object have
        // already been updated.
        if(NMALib.getMainActivity() != null) {
            NMALib.getMainActivity().runOnUiThread(new Runnable() {
                public void run() {
                    mInterstitialAd.loadAd(m_pAdRequest);
                }
            });
        }else
            return false;
        return true;
    }

    /**
     * Loading happens inside launchInterstitial, so caching has nothing to do.
     */
    @Override
    public void cacheInterstitial(String placement){ }

    @Override
    public boolean launchOfferWall(Activity activity, String placement, String notificationMsg, boolean showNotification){
        NMALib.Log.d(TAG, "Offer wall is not supported by this provider");
        return false;
    }

    @Override
    public boolean launchRewardedVideo(Activity activity, String placement, String notificationMsg, boolean showNotification){
        NMALib.Log.d(TAG, "Rewarded video is not supported by this provider");
        return false;
    }

    @Override
    public void cacheMoreGames(String placement){ }

    @Override
    public boolean launchMoreGames(Activity activity, String placement){ return false; }

    /**
     * Listener for interstitial events; shows the ad once it is loaded
     * and forwards the events to NMALib.
     */
    private static AdListener mInterstitialListener = new AdListener() {

        @Override
        public void onAdLoaded() {
            NMALib.Log.d(TAG, "onAdLoaded");
            // A load leads straight to display: the ad is shown only if it is still loaded, the
            // app is focused and the client has not canceled. A cancel is only logged, so NMALib
            // gets neither a display nor a failure for it.
            if (mInterstitialAd.isLoaded()) {
                if (NMALib.isAppFocused == false) {
                    NMALib.Log.d(TAG, "AdMob: Interstitial loaded but isAppFocused = false");
                    NMALib.onAdFailure(m_sLastLaunchedPlacement, ManagerType.ADMOB, NMAStatus.NMA_FAILED_STATUS_INTERNAL_ERROR,
                            ADType.INTERSTITIAL, "App is in pause state");
                } else {
                    if (NMALib.getShowAd())// Check cancel block (called by the client)
                        mInterstitialAd.show();
                    else
                        NMALib.Log.e(TAG, "Ad display canceled by client");
                }
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            NMALib.Log.d(TAG, "onAdFailedToLoad with error code " + errorCode);
            // Status and message are both derived from the same AdMob code, so NMALib receives a
            // matching pair.
            NMAStatus status = getStatusFromAdMobErrorCode(errorCode);
            NMALib.onAdFailure(m_sLastLaunchedPlacement, ManagerType.ADMOB, status, ADType.INTERSTITIAL, getErrorMessageFromAdMobErrorCode(errorCode));
        }

        @Override
        public void onAdOpened() {
            NMALib.Log.d(TAG, "onAdOpened");
            // The on-screen flag is set before NMALib is told about the display.
            NMALib.setIsAdOnScreen(true);
            NMALib.onAdDisplay(m_sLastLaunchedPlacement, ManagerType.ADMOB, ADType.INTERSTITIAL);
        }

        @Override
        public void onAdLeftApplication() {
            NMALib.Log.d(TAG, "onAdLeftApplication");
        }

        @Override
        public void onAdClosed() {
            NMALib.Log.d(TAG, "onAdClosed");
            // Every close is reported as a CLOSED dismissal; the listener has no other way to end
            // an ad.
            NMALib.onAdDismiss(m_sLastLaunchedPlacement, ManagerType.ADMOB, NMAStatus.NMA_DISMISS_STATUS_CLOSED, ADType.INTERSTITIAL);
        }
    };

    /**
     * Maps the four known AdMob codes one to one, e.g. ERROR_CODE_NO_FILL gives
     * NMA_FAILED_STATUS_NO_FILL, and any other value gives NMA_FAILED_STATUS_UNKNOWN_ERROR.
     */
    private static NMAStatus getStatusFromAdMobErrorCode(int inAdMobCode) {
        NMAStatus outStatus = NMAStatus.NMA_FAILED_STATUS_UNKNOWN_ERROR;

        switch (inAdMobCode) {
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                outStatus = NMAStatus.NMA_FAILED_STATUS_NETWORK_ERROR;
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                outStatus = NMAStatus.NMA_FAILED_STATUS_NO_FILL;
                break;
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                outStatus = NMAStatus.NMA_FAILED_STATUS_INTERNAL_ERROR;
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                outStatus = NMAStatus.NMA_FAILED_STATUS_REQUEST_ERROR;
                break;
            default:
                outStatus = NMAStatus.NMA_FAILED_STATUS_UNKNOWN_ERROR;
                break;
        }

        return outStatus;
    }

    /**
     * Mirrors getStatusFromAdMobErrorCode case for case; an unrecognized code keeps the default
     * text set above.
     */
    private static String getErrorMessageFromAdMobErrorCode(int inAdMobCode){
        String errorMessage = "Unknown status code received from provider";

        switch (inAdMobCode) {
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorMessage = "The ad request was unsuccessful due to network connectivity.";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorMessage = "The ad request was successful, but no ad was returned due to lack of ad inventory";
                break;
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorMessage = "Something happened internally; for instance, an invalid response was received from the ad server";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorMessage = "The ad request was invalid; for instance, the ad unit ID was incorrect";
                break;
            default:
                break;
        }

        return errorMessage;
    }

    /**
     * This provider does not use activity results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }
}
