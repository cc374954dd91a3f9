/*
 * Declares the contract each ad network manager implements: lifecycle hooks, banner and caching
 * calls, launchers for interstitials, more-games, offer walls and rewarded videos, and
 * activity-result forwarding. It also holds initialisation and caching flags for subclasses.
 */
package com.zenlelor.ads;

import android.app.Activity;
import android.content.Intent;

public abstract class ManagerBase
{
    public abstract void init();
    public abstract void onStart();
    public abstract void onResume();
    public abstract void onPause();
    public abstract void onStop();
    public abstract void onDestroy();
    public abstract void onBackPressed();

    public abstract void adBannerViewToAdLayout();
    public abstract void onBannerVisibilityChange(boolean isNowVisible);

    public abstract void cacheInterstitial(String placementId);
    public abstract boolean launchInterstitial(Activity activity, String placementId);
    public abstract void cacheMoreGames(String placementId);
    public abstract boolean launchMoreGames(Activity activity, String placementId);
    public abstract boolean launchOfferWall(Activity activity, String placementId, String notificationMsg, boolean showNotification);
    public abstract boolean launchRewardedVideo(Activity activity, String placementId, String notificationMsg, boolean showNotification);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public boolean isInitialised() { return m_bInitialised; } 

    /**
     * Starts false; FyberManager sets it only after full SDK setup and checks it before launching.
     */
    protected boolean m_bInitialised = false;

    public boolean isCachingEnabled()
    { return m_bCachingEnabled; }

    public void setCachingEnabled(boolean cachingEnabled)
    { m_bCachingEnabled = cachingEnabled; }

    /**
     * Only stored and returned here; FyberManager's cache methods do nothing whatever its value.
     */
    protected boolean m_bCachingEnabled = false;
}
