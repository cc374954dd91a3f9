package com.vellafen.nwresultslib.Amazon;

import com.vellafen.nwresultslib.Model.NwResultsScoreData;

/**
 * Implemented by NwAmazonGCResultsManager to receive the results of a scores fetch.
 */
public interface NwAmazonGCResultsGetScoresDelegate {
    /**
     * Callback for Get Scores Request
     * @param scores
     * @param leaderboardId
     * @param success
     */
    public void onScoresFetched(NwResultsScoreData[] scores, String leaderboardId, boolean success);
}
