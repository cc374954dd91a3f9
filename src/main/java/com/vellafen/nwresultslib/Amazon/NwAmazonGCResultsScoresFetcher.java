package com.vellafen.nwresultslib.Amazon;

import com.amazon.ags.a.b.c;
import com.amazon.ags.a.b.d;
import com.amazon.ags.a.b.e;
import com.amazon.ags.a.b_2;
import com.amazon.ags.a.f;
import com.amazon.ags.a.i;
import com.vellafen.nwresultslib.Model.NwResultsScoreData;
import com.vellafen.nwresultslib.NwResultsLibConstants;
import com.vellafen.nwresultslib.Utils.NwLog;

import java.util.List;

/**
 * Fetcher for leaderboard scores
 * Singleton. Each request answers its own delegate, so requests do not share state.
 */
public class NwAmazonGCResultsScoresFetcher {

    private static final String TAG = "AGC_SCORES_FETCHER";

    private static NwAmazonGCResultsScoresFetcher sharedInstance;

    public static NwAmazonGCResultsScoresFetcher getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new NwAmazonGCResultsScoresFetcher();
        }

        return sharedInstance;
    }

    private NwAmazonGCResultsScoresFetcher() {
    }

    /**
     * Requests maxNumOfResults scores from rank startRank (from 1), of friends only (all time, the
     * only span GameCircle keeps for friends) or of all players over the time scope (the week's or
     * all time). The scores arrive through the delegate's onScoresFetched.
     */
    public boolean fetchScore(f agsClient, final String leaderboardId, final NwAmazonGCResultsGetScoresDelegate delegate,
                              int maxNumOfResults, int startRank, boolean appFriendsOnly, NwResultsLibConstants.NwResultsTimeScope timeScope, int collection) {
        try {
            agsClient.d().a(leaderboardId, appFriendsOnly ? c.FRIENDS_ALL_TIME : timeScope == NwResultsLibConstants.NwResultsTimeScope.NWRL_WEEKLY ? c.GLOBAL_WEEK : c.GLOBAL_ALL_TIME, startRank, maxNumOfResults).a(new b_2<d>() {
                @Override
                public void onComplete(d result) {
                    if (result.a() != i.NONE) {
                        delegate.onScoresFetched(null, leaderboardId, false);
                        return;
                    }
                    List<e> list = result.b();
                    NwResultsScoreData[] scores = new NwResultsScoreData[list.size()];
                    for (int k = 0; k < scores.length; k++) {
                        scores[k] = new NwResultsScoreData();
                        scores[k].setUserId(list.get(k).b());
                        scores[k].setName(list.get(k).a());
                        scores[k].setScore(list.get(k).c());
                        scores[k].setRank(list.get(k).d());
                    }
                    NwLog.d(TAG + " received scores: " + scores.length);
                    delegate.onScoresFetched(scores, leaderboardId, true);
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
