package com.vellafen.nwresultslib.Amazon;

import com.amazon.ags.a.a.a_2;
import com.vellafen.nwresultslib.Model.NwResultsAchievementData;

/**
 * Receives results from NwAmazonGCResultsAchievementsFetcher. Either argument may be null:
 * achievements on failure, metadata when no id matched.
 */
public interface NwAmazonGCResultsGetAchievementsDelegate {

    /**
     * Callback for getAchievements call
     * @param achievements
     * @param success
     */
    public void onAchievementsFetched(NwResultsAchievementData[] achievements, boolean success);

    /**
     * Callback for getBufferedAchievement
     * @param metadata
     * @param achievementId
     * @param percentComplete
     */
    public void onAchievementBufferFetched(a_2 metadata, String achievementId, int percentComplete);
}
