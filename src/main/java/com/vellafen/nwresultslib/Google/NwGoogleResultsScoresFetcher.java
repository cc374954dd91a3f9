/*
 * A single shared instance loads leaderboard scores page by page for one delegate. fetchScore
 * resets the per-fetch state and starts either a player-centred or a top-scores load, with this
 * object as the result callback. onResult copies the new entries, asks for 25 more while fewer
 * than requested have arrived and the last page was full, and otherwise delivers an array and
 * clears the busy flag. While fetchingScores is set, further fetches are refused.
 */
package com.vellafen.nwresultslib.Google;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.vellafen.nwloginlib.NwLoginLib;
import com.vellafen.nwresultslib.Model.NwResultsScoreData;
import com.vellafen.nwresultslib.Utils.NwLog;

import java.util.ArrayList;

public class NwGoogleResultsScoresFetcher implements ResultCallback<Leaderboards.LoadScoresResult> {

    private static final String TAG = "GOOGLE_SCORES_FETCHER";
    private static NwGoogleResultsScoresFetcher sharedInstance = null;
    private  NwGoogleResultsGetScoresDelegate resultsDelegate;
    private String leaderboardIDGetScores;
    private boolean fetchingScores = false;
    /**
     * Running total that a full set of pages would have reached; it grows by 25 with each extra
     * page and is compared with the buffer count to decide whether the last page came back full.
     */
    private static int scoresWindow = 25;
    private ArrayList<NwResultsScoreData> scores;
    private static int nScoresCount = scoresWindow;

    private NwGoogleResultsScoresFetcher(){
        fetchingScores = false;
    }

    public static NwGoogleResultsScoresFetcher getSharedInstance(){
        if(sharedInstance == null){
            sharedInstance = new NwGoogleResultsScoresFetcher();
        }
        return sharedInstance;
    }

    public boolean fetchScore(GoogleApiClient googleApiClient, String inLeaderboardID, NwGoogleResultsGetScoresDelegate inResultsDelegate, int nScoresToFetch, int startIndex, boolean centerOnUser, int leaderboardCollection, int timeSpan){
        // A second fetch started while one is still pending returns false and does not disturb the
        // first.
        if(fetchingScores){
            NwLog.e(TAG + "scores already fetching");
            return false;
        }
        nScoresCount = nScoresToFetch;
        scoresWindow =  25;

        leaderboardIDGetScores = inLeaderboardID;
        scores = new ArrayList<NwResultsScoreData>();
        resultsDelegate = inResultsDelegate;
        fetchingScores = true;

        if(centerOnUser) {
            try {
                // Player-centred loads return scores around the current player rather than from
                // the top.
                Games.Leaderboards.loadPlayerCenteredScores(googleApiClient, inLeaderboardID, timeSpan, leaderboardCollection, nScoresCount, true).setResultCallback(this);
            } catch (SecurityException ex) {
                ex.printStackTrace();
                fetchingScores = false;
                return false;
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
                fetchingScores = false;
                return false;
            }
        }
        else {
            try {
                Games.Leaderboards.loadTopScores(googleApiClient, inLeaderboardID, timeSpan, leaderboardCollection, nScoresCount).setResultCallback(this);
            } catch (SecurityException ex) {
                ex.printStackTrace();
                fetchingScores = false;
                return false;
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
                fetchingScores = false;
                return false;
            }
        }

        return true;
    }

    @Override
    public void onResult(Leaderboards.LoadScoresResult loadScoresResult) {

        if (loadScoresResult.getStatus().isSuccess()) {

            LeaderboardScoreBuffer scoreBuffer = loadScoresResult.getScores();

            int receivedScores = scoreBuffer.getCount();

            if(scores == null){
                resultsDelegate.onScoresFetched(null, leaderboardIDGetScores, false);
                return;
            }
            // Starts at the number of entries already copied, so a buffer that also holds earlier
            // pages adds only its new entries.
            for(int i = scores.size(); i < receivedScores; ++i){
                NwResultsScoreData score = new NwResultsScoreData();
                LeaderboardScore nativeScore = scoreBuffer.get(i);
                score.setUserId(nativeScore.getScoreHolder().getPlayerId());
                score.setName(nativeScore.getScoreHolderDisplayName());
                score.setScore(nativeScore.getRawScore());
                score.setScoreTag(nativeScore.getScoreTag());
                score.setRank(nativeScore.getRank());
                scores.add(score);
            }

            // With 60 requested and 25 entries per page, counts of 25 and 50 each load another
            // page; at 75 the condition fails and all 75 entries are delivered. A page of 10
            // against a window of 25 ends the fetch at once.
            if(scores.size() < nScoresCount && receivedScores >= scoresWindow){
                scoresWindow += 25;
                try {
                    Games.Leaderboards.loadMoreScores(NwLoginLib.getGoogleApiClient(), scoreBuffer, 25, 0).setResultCallback(this);
                }catch (SecurityException | IllegalStateException e){
                    e.printStackTrace();
                    fetchingScores = false;
                    // fetchingScores is cleared before the failure is reported, so the delegate
                    // can start a new fetch.
                    resultsDelegate.onScoresFetched(null, leaderboardIDGetScores, false);
                }
            }else{
                // The buffer is released only once no further page is loaded from it.
                scoreBuffer.release();
                NwLog.d(TAG + " received scores: " + loadScoresResult.getStatus().toString());
                NwResultsScoreData[] scoreArray = new NwResultsScoreData[scores.size()];
                scoreArray = scores.toArray(scoreArray);
                scores = null;
                resultsDelegate.onScoresFetched(scoreArray, leaderboardIDGetScores, true);
                fetchingScores = false;
                leaderboardIDGetScores = null;
            }
        }
        else{
            // Failure is reported with an empty leaderboard id rather than the one requested.
            resultsDelegate.onScoresFetched(null, "", false);
            leaderboardIDGetScores = null;
            fetchingScores = false;
            scores = null;
        }
    }
}
