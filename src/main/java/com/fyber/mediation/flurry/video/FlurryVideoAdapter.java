/*
 * Serves Flurry interstitial ads as rewarded videos. checkForVideos reports Success at once for a
 * ready ad; otherwise, when no load is pending, it posts a VideoLoader to the UI thread of the
 * stored context. The outcome of the fetch comes back as a validation result from onFetched or
 * onError. Display, completion and close callbacks map to the framework's video start, completion
 * and close notifications. The placement id is read from the extras key "ad.name.space" each time
 * a loader runs.
 */
package com.fyber.mediation.flurry.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;
import com.flurry.android.ads.FlurryAdTargeting;
import com.fyber.ads.videos.mediation.RewardedVideoMediationAdapter;
import com.fyber.ads.videos.mediation.VideoValidationResult;
import com.fyber.mediation.MediationAdapter;
import com.fyber.mediation.flurry.FlurryAdapter;
import com.fyber.utils.Logger;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class FlurryVideoAdapter extends RewardedVideoMediationAdapter<FlurryAdapter> implements FlurryAdInterstitialListener
{
    private static final String TAG = FlurryVideoAdapter.class.getSimpleName();
    private FlurryAdInterstitial interstitial;
    private SoftReference<Context> contextRef;
    private FlurryAdTargeting targeting = new FlurryAdTargeting();
    private final Map<String, Object> extras;
    /**
     * This is set by the loader after fetchAd and cleared by onFetched or onError; while it is
     * true, checkForVideos neither requests an ad nor reports a result.
     */
    private boolean loading = false;
    private int orientation;


    public FlurryVideoAdapter(FlurryAdapter adapter, Context context, Map<String, Object> extras, String userId)
    {
        super(adapter);
        this.extras = extras;
        this.contextRef = new SoftReference<Context>(context);
        HashMap<String, String> cookies = new HashMap<String, String>();
        cookies.put("user_id", userId);
        targeting.setUserCookies(cookies);
        targeting.setEnableTestAds(adapter.isTestAdsEnabled());
    }

    @Override
    public void checkForVideos(Context context)
    {
        // If a load is pending and no ad is ready, nothing is reported now, and the fetch callback
        // supplies the result later.
        if (interstitial != null && interstitial.isReady())
        {
            setValidationResult(VideoValidationResult.Success);
        }
        else if (!loading)
        {
            requestAd();
        }
    }

    @Override
    public void playVideo(Activity activity)
    {
        if (interstitial.isReady())
        {
            // The orientation is applied only for a ready ad and comes from the value recorded
            // when the loader ran.
            activity.setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            interstitial.displayAd();
        }
        else
        {
            // An ad that is not ready gives a playback error, not a validation result.
            notifyVideoError();
        }
    }

    private String getPlacementId()
    {
        return MediationAdapter.getConfigValue(extras, "ad.name.space", String.class);
    }

    @Override
    public void onAppExit(FlurryAdInterstitial ad)
    {

    }

    @Override
    public void onClicked(FlurryAdInterstitial ad)
    {

    }

    @Override
    public void onClose(FlurryAdInterstitial ad)
    {
        notifyVideoClosed();
    }

    @Override
    public void onDisplay(FlurryAdInterstitial ad)
    {
        notifyVideoStarted();
    }

    @Override
    public void onError(FlurryAdInterstitial ad, FlurryAdErrorType errorType, int errorCode)
    {
        // FETCH gives NoVideoAvailable without logging. CLICK and RENDER are logged and reported
        // as playback errors. Any other type is logged and gives a validation Error.
        switch (errorType)
        {
            case FETCH:
                setValidationResult(VideoValidationResult.NoVideoAvailable);
                break;
            case CLICK:
                Logger.error(TAG, "Received error from Flurry. Error type: " + errorType.toString() + " Error code: " + errorCode);
                notifyVideoError();
                break;
            case RENDER:
                Logger.error(TAG, "Received error from Flurry. Error type: " + errorType.toString() + " Error code: " + errorCode);
                notifyVideoError();
                break;
            default:
                Logger.error(TAG, "Received error from Flurry. Error type: " + errorType.toString() + " Error code: " + errorCode);
                setValidationResult(VideoValidationResult.Error);
                break;
        }
        // This is cleared for every error type, so the next checkForVideos can request a new ad.
        loading = false;
    }

    @Override
    public void onFetched(FlurryAdInterstitial ad)
    {
        setValidationResult(VideoValidationResult.Success);
        loading = false;
    }

    @Override
    public void onRendered(FlurryAdInterstitial ad)
    {

    }

    @Override
    public void onVideoCompleted(FlurryAdInterstitial ad)
    {
        notifyVideoCompleted();
    }

    private void requestAd()
    {
        Context context = this.contextRef.get();
        // If the context has been collected or a load is in progress, the check ends with Error
        // and no loader is posted.
        if (loading || context == null)
        {
            setValidationResult(VideoValidationResult.Error);
        }
        else
        {
            ((Activity)context).runOnUiThread(new VideoLoader());
        }
    }

    class VideoLoader implements Runnable
    {
        @Override
        public void run()
        {
            // The context is read from the soft reference again here and must be an Activity for
            // the cast in requestAd to succeed.
            interstitial = new FlurryAdInterstitial(contextRef.get(), getPlacementId());
            interstitial.setTargeting(targeting);
            interstitial.setListener(FlurryVideoAdapter.this);
            interstitial.fetchAd();
            // Orientation is recorded from the same context and used later by playVideo to lock
            // the activity.
            orientation = contextRef.get().getResources().getConfiguration().orientation;
            loading = true;
        }
    }
}
