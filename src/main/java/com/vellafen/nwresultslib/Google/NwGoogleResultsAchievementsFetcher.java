/*
 * Loads the signed-in player's achievements through the Play Games API and converts the result for
 * the results library, delivering it asynchronously to the delegate the caller passes. A shared
 * instance created on first use serves all requests, and each request keeps its arguments in its
 * own callback, so concurrent loads do not interfere. Both methods return true once the load is
 * started; success or failure is reported only through the delegate.
 */
package com.vellafen.nwresultslib.Google;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.vellafen.nwresultslib.Model.NwResultsAchievementData;
import com.vellafen.nwresultslib.Utils.NwLog;

/**
 * Fetcher for achievements
 * Singleton. Each request loads the player's achievements and answers its own delegate, so
 * requests do not share state.
 */
public class NwGoogleResultsAchievementsFetcher {

    private static final String TAG = "GOOGLE_ACHIEVEMENTS_FETCHER";

    private static NwGoogleResultsAchievementsFetcher sharedInstance;

    public static NwGoogleResultsAchievementsFetcher getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new NwGoogleResultsAchievementsFetcher();
        }

        return sharedInstance;
    }

    private NwGoogleResultsAchievementsFetcher() {
    }

    /**
     * Looks up one achievement; the delegate gets it through onAchievementBufferFetched, or null
     * when the load fails or no id matches. Only the requested id is trimmed.
     */
    public boolean fetchAchievementForLib(GoogleApiClient googleApiClient, final NwGoogleResultsGetAchievementsDelegate delegate, final String achievementId, final int progress) {
        // The false argument is forceReload, so the load may be answered from cached achievement
        // data.
        Games.Achievements.load(googleApiClient, false).setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {
            @Override
            public void onResult(Achievements.LoadAchievementsResult result) {
                Achievement metadata = null;
                if (result.getStatus().isSuccess()) {
                    AchievementBuffer buffer = result.getAchievements();
                    for (int i = 0; i < buffer.getCount(); i++) {
                        // The loop has no break, so every entry is compared and, if ids repeat,
                        // the last match is the one kept.
                        if (buffer.get(i).getAchievementId().equals(achievementId.trim())) {
                            metadata = buffer.get(i);
                        }
                    }
                }
                // The delegate gets achievementId as the caller passed it, untrimmed, and the
                // progress value unchanged.
                delegate.onAchievementBufferFetched(metadata, achievementId, progress);
                // The buffer is released only after the delegate returns because metadata is
                // backed by that buffer; the delegate must copy what it needs rather than keep the
                // Achievement.
                if (result.getStatus().isSuccess()) {
                    result.getAchievements().release();
                }
            }
        });
        return true;
    }

    /**
     * Loads all achievements; the delegate gets them through onAchievementsFetched, or null with
     * success false when the load fails.
     */
    public boolean fetchAchievements(GoogleApiClient googleApiClient, final NwGoogleResultsGetAchievementsDelegate delegate) {
        Games.Achievements.load(googleApiClient, false).setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {
            @Override
            public void onResult(Achievements.LoadAchievementsResult result) {
                if (!result.getStatus().isSuccess()) {
                    delegate.onAchievementsFetched(null, false);
                    return;
                }
                AchievementBuffer buffer = result.getAchievements();
                // One slot per buffer entry, so the array keeps the order the API returned.
                NwResultsAchievementData[] achievementsArray = new NwResultsAchievementData[buffer.getCount()];
                for (int i = 0; i < buffer.getCount(); i++) {
                    Achievement achievement = buffer.get(i);
                    NwResultsAchievementData nwResultsAchievementData = new NwResultsAchievementData();
                    nwResultsAchievementData.setAchievementId(achievement.getAchievementId());
                    nwResultsAchievementData.setName(achievement.getName());
                    // An unlocked entry reports 100, a locked incremental one its steps in percent,
                    // any other locked one 0.
                    int progress = 0;
                    if (achievement.getState() == Achievement.STATE_UNLOCKED) {
                        nwResultsAchievementData.setState("UNLOCKED");
                        progress = 100;
                    } else {
                        nwResultsAchievementData.setState("LOCKED");
                        if (achievement.getType() == Achievement.TYPE_INCREMENTAL && achievement.getTotalSteps() > 0) {
                            // Integer division rounds down: 3 of 8 steps gives 300 / 8 = 37. The
                            // totalSteps check keeps a zero total from dividing by zero.
                            progress = achievement.getCurrentSteps() * 100 / achievement.getTotalSteps();
                        }
                    }
                    nwResultsAchievementData.setProgress(progress);
                    achievementsArray[i] = nwResultsAchievementData;
                }
                // Released after every entry has been copied into plain NwResultsAchievementData
                // objects, which stay valid for the delegate afterwards.
                buffer.release();
                NwLog.d(TAG, "received achievements: " + achievementsArray.length);
                delegate.onAchievementsFetched(achievementsArray, true);
            }
        });
        // Returns true as soon as the request is queued.
        return true;
    }
}
