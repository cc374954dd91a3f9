/*
 * Connects a Flurry interstitial ad to the mediation framework. checkForAds either reports an ad
 * that is already ready or starts a fetch by posting an InterstitialLoader to the UI thread of the
 * stored context. Flurry then reports back through the listener methods, which turn fetch,
 * display, click, close and error events into the framework's notify calls. The fetching flag is
 * raised when the loader runs and cleared on fetch or error, and it blocks a second fetch while
 * set. The ad is dropped after a click, close or error, so the next check fetches a new one. The
 * screen orientation recorded at fetch time is applied to the activity before display.
 */
package com.fyber.mediation.flurry.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;
import com.flurry.android.ads.FlurryAdTargeting;
import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.mediation.MediationAdapter;
import com.fyber.mediation.flurry.FlurryAdapter;
import com.fyber.mediation.flurry.utils.NetworkUtils;
import com.fyber.utils.Logger;
import com.fyber.utils.StringUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class FlurryInterstitialAdapter extends InterstitialMediationAdapter<FlurryAdapter> implements FlurryAdInterstitialListener
{
    private static final String TAG = FlurryInterstitialAdapter.class.getSimpleName();
    private FlurryAdInterstitial interstitial;
    /**
     * A soft reference lets the context be collected; if it is gone, loadInterstitial logs an
     * error and fetches nothing.
     */
    private SoftReference<Context> contextRef;
    private final Map<String, Object> extras;
    /**
     * This holds the Configuration orientation read when the fetch started. showAd locks to
     * landscape only when it equals ORIENTATION_LANDSCAPE and to portrait for every other value,
     * including undefined.
     */
    private int orientation;
    private FlurryAdTargeting targeting = new FlurryAdTargeting();
    /**
     * This lets one displayed ad report only its first click; onClose resets it.
     */
    private boolean clicked = false;
    /**
     * This is set by the loader after fetchAd and cleared by onFetched or onError; while it is
     * true, loadInterstitial only logs a warning.
     */
    private boolean fetching = false;

    public FlurryInterstitialAdapter(FlurryAdapter adapter, Context context, Map<String, Object> extras, String userId)
    {
        super(adapter);
        this.extras = extras;
        this.contextRef = new SoftReference<Context>(context);
        // The user id goes to Flurry as a cookie under "user_id", and this one targeting object is
        // shared by every interstitial the loader creates.
        HashMap<String, String> cookies = new HashMap<String, String>();
        cookies.put("user_id", userId);
        targeting.setUserCookies(cookies);
        targeting.setEnableTestAds(adapter.isTestAdsEnabled());
    }

    @Override
    protected void checkForAds(Context context)
    {
        // A ready ad is reported at once with no new fetch; anything else goes to
        // loadInterstitial, which may do nothing if a fetch is pending.
        if (interstitial != null && interstitial.isReady())
        {
            notifyLoaded();
        }
        else
        {
            loadInterstitial();
        }
    }

    @Override
    protected void showAd(Activity activity)
    {
        // The network is checked first, so an offline show fails without touching the ad or the
        // activity's orientation.
        if (!NetworkUtils.isNetworkAvailable(activity))
        {
            notifyShowError("Error: No Internet Connection");
        }
        else
        {
            // The orientation is set before displayAd, so the ad appears in the orientation the
            // device had when it was fetched.
            activity.setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (interstitial.isReady())
            {
                interstitial.displayAd();
            }
            else
            {
                notifyShowError("Ad is not ready");
            }
        }

    }

    private void loadInterstitial()
    {
        if (fetching)
        {
            Logger.warn(TAG, "Ad is being fetched already (so we're not starting a new one)");
        }
        else
        {
            // The stored context is later cast to Activity to reach runOnUiThread, so it must be
            // an Activity.
            Context context = contextRef.get();
            if (context == null)
            {
                Logger.error(TAG, "Unexpected condition. Cannot init interstitial.");
            }
            else
            {
                String placementId = getPlacementId();
                // If neither context data nor config gives a placement id, the load fails here and
                // no loader is posted.
                if (StringUtils.isEmpty(placementId))
                {
                    notifyLoadError("No placement Id available.");
                }
                else
                {
                    ((Activity)context).runOnUiThread(new InterstitialLoader(context, placementId));
                }
            }
        }
    }

    private String getPlacementId()
    {
        // The context data key "tpn_placement_id" wins; a null or empty value falls back to
        // "interstitial.ad.name.space" in the extras.
        String placementId = (String)getContextData().get("tpn_placement_id");
        if (StringUtils.isEmpty(placementId))
        {
            Logger.warn(TAG, "No placement id found in context data, falling back to configs.");
            placementId = getConfiguredPlacementId();
        }
        return placementId;
    }

    private String getConfiguredPlacementId()
    {
        return MediationAdapter.getConfigValue(extras, "interstitial.ad.name.space", String.class);
    }

    @Override
    public void onAppExit(FlurryAdInterstitial ad)
    {
    }

    @Override
    public void onClicked(FlurryAdInterstitial ad)
    {
        // Repeated click callbacks reach notifyClicked once. The ad is also dropped, so a later
        // checkForAds fetches a new one.
        if (!clicked)
        {
            clicked = true;
            notifyClicked();
            interstitial = null;
        }
    }

    @Override
    public void onClose(FlurryAdInterstitial ad)
    {
        Logger.debug(TAG, "Flurry: onClose");
        // This is reset so the next displayed ad can report a click again.
        clicked = false;
        notifyClosed();
        interstitial = null;
    }

    @Override
    public void onDisplay(FlurryAdInterstitial ad)
    {
        notifyOpened();
    }

    @Override
    public void onError(FlurryAdInterstitial ad, FlurryAdErrorType errorType, int errorCode)
    {
        Logger.error(TAG, "Got error from Flurry. Error type: " + errorType.toString() + "  Error code: " + errorCode);
        // FETCH becomes a fetch failure, RENDER and CLICK become show errors carrying the type
        // name, and any other type becomes a load error.
        switch (errorType)
        {
            case FETCH:
                notifyFetchFailed();
                break;
            case RENDER:
                notifyShowError(errorType.toString());
                break;
            case CLICK:
                notifyShowError(errorType.toString());
                break;
            default:
                notifyLoadError("Unknown error");
                break;
        }
        // Both are cleared in every case, so the next checkForAds starts a new fetch instead of
        // being blocked or reusing the failed ad.
        fetching = false;
        interstitial = null;
    }

    @Override
    public void onFetched(FlurryAdInterstitial ad)
    {
        Logger.debug(TAG, "Flurry: onFetched");
        notifyLoaded();
        // The ad is kept, so a later checkForAds finds it ready and reports it loaded without
        // fetching again.
        fetching = false;
    }

    @Override
    public void onRendered(FlurryAdInterstitial ad)
    {
        Logger.debug(TAG, "Flurry: onRendered");
    }

    @Override
    public void onVideoCompleted(FlurryAdInterstitial ad)
    {
    }

    class InterstitialLoader implements Runnable
    {
        private Context context;
        private String placementId;

        InterstitialLoader(Context context, String placementId)
        {
            this.context = context;
            this.placementId = placementId;
        }

        @Override
        public void run()
        {
            // The ad is built on the UI thread with the adapter itself as listener, so all the
            // callbacks above come back to this instance.
            interstitial = new FlurryAdInterstitial(context, placementId);
            interstitial.setTargeting(targeting);
            interstitial.setListener(FlurryInterstitialAdapter.this);
            orientation = context.getResources().getConfiguration().orientation;
            interstitial.fetchAd();
            fetching = true;
        }
    }
}
