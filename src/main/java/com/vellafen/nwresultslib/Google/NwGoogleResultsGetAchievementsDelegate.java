package com.vellafen.nwresultslib.Google;

import com.google.android.gms.games.achievement.Achievement;
import com.vellafen.nwresultslib.Model.NwResultsAchievementData;

/**
 * Receives results from NwGoogleResultsAchievementsFetcher. Either argument may be null:
 * achievements on failure, the achievement when no id matched.
 */
public interface NwGoogleResultsGetAchievementsDelegate {

    /**
     * Callback for getAchievements call
     * @param achievements
     * @param success
     */
    public void onAchievementsFetched(NwResultsAchievementData[] achievements, boolean success);

    /**
     * Callback for fetchAchievementForLib
     * @param ach
     * @param achID
     * @param progress
     */
    public void onAchievementBufferFetched(Achievement ach, String achID, int progress);
}
