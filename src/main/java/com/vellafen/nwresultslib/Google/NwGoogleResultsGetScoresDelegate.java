package com.vellafen.nwresultslib.Google;

import com.vellafen.nwresultslib.Model.NwResultsScoreData;

/**
 * Implemented by NwGoogleResultsManager to receive the results of a scores fetch.
 */
public interface NwGoogleResultsGetScoresDelegate {
    /**
     * Callback for Get Scores Request
     * @param scores
     * @param leaderboardId
     * @param success
     */
    public void onScoresFetched(NwResultsScoreData[] scores, String leaderboardId, boolean success);
}
