/*
 * Starts the InMobi mediation network and hands out its banner, interstitial and rewarded video
 * adapters. startAdapter checks the API level and the account id on the calling thread and returns
 * false if either check fails. Otherwise it returns true at once and does the SDK setup and the
 * creation of each adapter later, on the UI thread. The getters return null until that runnable
 * has run. They also return null for video or banner when that format's placement id is missing or
 * not a number, or, for video, when the API level is below 17. The interstitial adapter is created
 * whenever the runnable runs.
 */
package com.fyber.mediation.inmobi;

import android.app.Activity;
import android.os.Build;

import com.fyber.ads.banners.mediation.BannerMediationAdapter;
import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.ads.videos.mediation.RewardedVideoMediationAdapter;
import com.fyber.mediation.MediationAdapter;
import com.fyber.mediation.annotations.AdapterDefinition;
import com.fyber.mediation.inmobi.banner.InMobiBannerAdapter;
import com.fyber.mediation.inmobi.interstitial.InMobiInterstitialAdapter;
import com.fyber.mediation.inmobi.video.InMobiVideoAdapter;
import com.fyber.utils.Logger;
import com.fyber.utils.StringUtils;
import com.inmobi.sdk.InMobiSdk;

import java.util.Map;

@AdapterDefinition(
        apiVersion = 5,
        sdkFeatures = {"banners", "blended"},
        name = "Inmobi",
        version = "6.1.0-r1")
public class InMobiAdapter extends MediationAdapter
{
    public static final String TAG = InMobiAdapter.class.getSimpleName();
    private InMobiVideoAdapter videoAdapter;
    private InMobiInterstitialAdapter interstitialAdapter;
    private InMobiBannerAdapter bannerAdapter;
    // The runnable passes this reference to each new adapter as their parent.
    private InMobiAdapter adapterRef;

    @Override
    public RewardedVideoMediationAdapter getVideoMediationAdapter()
    {
        return getVideoAdapter();
    }

    @Override
    public InterstitialMediationAdapter getInterstitialMediationAdapter()
    {
        return getInterstitialAdapter();
    }

    @Override
    public boolean startAdapter(final Activity activity, final Map<String, Object> configs)
    {
        adapterRef = this;
        Logger.info(TAG, "Starting InMobi mediation adapter...");
        Logger.info(TAG, "InMobi SDK version  " + InMobiSdk.getVersion());
        // Devices below ICE_CREAM_SANDWICH_MR1 (API 15) stop here, before any config is read.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        {
            Logger.error(TAG, "InMobi requires Android 4.0.3 (API 15) or higher.\nThe mediation adapter will not be started");
            return false;
        }
        // A missing or empty "inmobi-account-id" ends startup with false; a present id is captured
        // by the runnable below.
        String accountId = getConfigValue(configs, "inmobi-account-id", String.class);
        if (StringUtils.isEmpty(accountId))
        {
            Logger.error(TAG, "You need to provide the parameter: 'inmobi-account-id . Adapter won’t start");
            return false;
        }

        // The work below runs later on the UI thread, and the true returned at the end does not
        // wait for it.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The log level is set before init, so the SDK starts with debug logging.
                InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
                InMobiSdk.init(activity, accountId);

                interstitialAdapter = new InMobiInterstitialAdapter(adapterRef, activity, configs);

                // The rewarded id must parse as a long, which is passed on as a number. For
                // example, "abc" throws NumberFormatException, so no video adapter is created,
                // while the banner setup below still runs.
                String rewardedPlacementId = getConfigValue(configs, "inmobi-rv-placement-id", String.class);
                if (StringUtils.isNotEmpty(rewardedPlacementId))
                {
                    try
                    {
                        long rewardedPlacementIdLong = Long.parseLong(rewardedPlacementId);
                        // Video has its own minimum of JELLY_BEAN_MR1 (API 17), on top of the API
                        // 15 check for the whole adapter.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
                        {
                            Logger.error(TAG, "InMobi supports rewarded video ads for Android 4.2 (API 17) or higher.\nThe video adapter will not be started.");
                        }
                        else
                        {
                            videoAdapter = new InMobiVideoAdapter(adapterRef, activity, rewardedPlacementIdLong);
                        }
                    }
                    catch (NumberFormatException nfe)
                    {
                        Logger.error(TAG, "Invalid inmobi-rv-placement-id config format. Long format required. Rewarded video adapter will not be started.");
                    }
                }
                else
                {
                    Logger.error(TAG, "No rewarded video placement ID detected. Rewarded video adapter will not be started.");
                }

                // The banner id is parsed only to check it is a number; the banner adapter
                // receives the whole configs map.
                String bannerPlacementId = getConfigValue(configs, "inmobi-ban-placement-id", String.class);
                if (StringUtils.isNotEmpty(bannerPlacementId))
                {
                    try
                    {
                        // only validates the format
                        Long.parseLong(bannerPlacementId);
                        bannerAdapter = new InMobiBannerAdapter(adapterRef, activity, configs);
                    }
                    catch (NumberFormatException nfe)
                    {
                        Logger.error(TAG, "Invalid inmobi-ban-placement-id config format. Long format required. Banner adapter will not be started.");
                    }
                }
                else
                {
                    Logger.error(TAG, "No banner placement ID detected. Banner adapter will not be started.");
                }
            }
        });

        // True here means the synchronous checks passed; it does not mean any sub-adapter exists
        // yet.
        return true;
    }

    @Override
    public String getName()
    {
        return "Inmobi";
    }

    @Override
    public String getVersion()
    {
        return "6.1.0-r1";
    }

    // This returns null until the startup runnable creates the video adapter, or for good if video
    // was not started.
    public InMobiVideoAdapter getVideoAdapter()
    {
        return videoAdapter;
    }

    public InMobiInterstitialAdapter getInterstitialAdapter()
    {
        return interstitialAdapter;
    }

    @Override
    public BannerMediationAdapter<InMobiAdapter> getBannerMediationAdapter()
    {
        // This returns null until the runnable runs, or for good when the banner placement id was
        // missing or not numeric.
        return bannerAdapter;
    }

}
