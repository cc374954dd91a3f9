/*
 * Adapts the generic results manager to the agsClient game client for leaderboards and
 * achievements. The constructor registers the manager with the login library. resumeManager
 * obtains agsClient asynchronously and pauseManager drops it, so requests only work between a
 * completed resume and the next pause. Each public request checks, in order, connectivity, login
 * state, its arguments and agsClient, and returns false at the first failure. Accepted requests
 * are handed to agsClient or to the shared score and achievement fetchers. Their answers come back
 * through this class's delegate methods and are forwarded to nwResultsLibDelegate tagged with
 * this.managerType.
 */
package com.vellafen.nwresultslib.Amazon;

import android.app.Activity;
import android.content.Intent;

import com.amazon.ags.a.b_2;
import com.amazon.ags.a.c.a_2;
import com.amazon.ags.a.e_2;
import com.amazon.ags.a.f;
import com.amazon.ags.a.g;
import com.amazon.ags.a.h;
import com.amazon.ags.a.i;
import com.amazon.ags.a.j;
import com.vellafen.nwloginlib.NwLoginLib;
import com.vellafen.nwloginlib.NwLoginLibConstants;
import com.vellafen.nwloginlib.NwLoginLibDelegate;
import com.vellafen.nwresultslib.Model.NwResultsAchievementData;
import com.vellafen.nwresultslib.Model.NwResultsScoreData;
import com.vellafen.nwresultslib.NwGenericResultsManager;
import com.vellafen.nwresultslib.NwResultsLibConstants;
import com.vellafen.nwresultslib.NwResultsLibDelegate;
import com.vellafen.nwresultslib.Utils.NwLog;
import com.vellafen.nwresultslib.Utils.NwResultsLibUtils;

import java.util.EnumSet;

/**
 * Amazon GC Version of the NwResultsManager
 */
public class NwAmazonGCResultsManager extends NwGenericResultsManager
        implements NwLoginLibDelegate, NwAmazonGCResultsGetAchievementsDelegate,
        NwAmazonGCResultsGetScoresDelegate {

    private static final String TAG = "NWRL_TYPE_AGC";

    // Request code whose activity results are forwarded to the login library
    private static final int RC_SIGN_IN_AMAZON_GAME_CIRCLE = 9001;

    /**
     * Feature set passed to f.a in resumeManager when the client is requested.
     */
    EnumSet<g> myGameFeatures = EnumSet.of(
            g.Achievements,
            g.Leaderboards);

    /**
     * Null until the onServiceReady callback stores it, and set back to null by pauseManager.
     * Every request method returns false while it is null.
     */
    f agsClient;

    /**
     * Assigned only when the constructor receives a non-null activity. It is used for every
     * connectivity check and when requesting the client in resumeManager.
     */
    private Activity mAppActivity;

    // Constructor
    public NwAmazonGCResultsManager(NwResultsLibDelegate delegate, Activity activity) {

        // The type given here becomes this.managerType, which tags every callback sent to
        // nwResultsLibDelegate.
        super(NwResultsLibConstants.NwResultsManagerType.NWRL_TYPE_AMAZON_GAME_CIRCLE, delegate);

        // With no activity the manager is still built, but it is not registered with the login
        // library and mAppActivity stays null.
        if(activity == null) {

            NwLog.e(this.managerType.toString(), "You must provide a valid context");

        } else {

            mAppActivity = activity;
            // Passes this manager as the NwLoginLibDelegate, which is how nwLogInFinishedCallback
            // later receives login results.
            NwLoginLib.sharedInstance().onCreateAmazonGameCircleClient(mAppActivity, this);

        }
    }


    @Override
    public void resumeManager() {
        if (mAppActivity == null) {
            NwLog.e(TAG, "resumeManager initAGCClient failed; current activity is null");
        }

        // A client is only requested when none is held, so repeated resumes without a pause issue
        // no new request. Calls made before onServiceReady runs still see agsClient as null and
        // fail.
        if (agsClient == null) {
            f.a(mAppActivity, new e_2() {
                @Override
                public void onServiceNotReady(h reason) {
                    NwLog.e(TAG, "resumeManager AmazonGamesCallback onServiceNotReady " + reason.toString());
                }

                @Override
                public void onServiceReady(f client) {
                    // The only place agsClient is assigned; onServiceNotReady only logs, which
                    // leaves the field null.
                    agsClient = client;
                    agsClient.a(a_2.BOTTOM_CENTER);
                    NwLog.d(TAG, "resumeManager AmazonGamesCallback onServiceReady ");
                }
            }, myGameFeatures);
        }
    }


    @Override
    public void pauseManager() {
        try {
            if (agsClient != null) {
                // If this throws IllegalStateException, the next line is skipped, so agsClient
                // keeps its value and the exception is only printed.
                f.h();
                agsClient = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }



    // ------------- Login METHODS -------------

    @Override
    public boolean login() {

        // The return value only says whether the login library accepted the request; the outcome
        // arrives later in nwLogInFinishedCallback.
        if (NwResultsLibUtils.hasInternetConnection(mAppActivity) == false) {

            NwLog.e(TAG, "No internet connection. The call will be ignored");
            return false;

        }

        NwLog.d(TAG, "login()");

        return NwLoginLib.sharedInstance().requestLoginForObject(NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_AMAZON_GAME_CIRCLE, this, null);

    }

    @Override
    public boolean isServiceLoggedIn() {

        // The other request methods also call this, so their login check reports false whenever
        // connectivity is missing.
        if (NwResultsLibUtils.hasInternetConnection(mAppActivity) == false) {

            NwLog.e(TAG, "No internet connection. The call will be ignored");
            return false;
        }

        return NwLoginLib.sharedInstance().isManagerLoggedIn(NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_AMAZON_GAME_CIRCLE);

    }

    @Override
    public boolean logout() {

        if (NwResultsLibUtils.hasInternetConnection(mAppActivity) == false) {

            NwLog.e(TAG, "No internet connection. The call will be ignored");
            return false;
        }

        return NwLoginLib.sharedInstance().requestLogoutForObject(NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_AMAZON_GAME_CIRCLE);

    }

    /**
     * Only validates the preconditions and returns true when they all pass; it issues no request
     * and triggers no callback.
     */
    @Override
    public boolean fetchCurrentPlayerDetails() {

        if (NwResultsLibUtils.hasInternetConnection(mAppActivity) == false) {

            NwLog.e(TAG, "No internet connection. The call will be ignored");
            return false;
        }

        if (isServiceLoggedIn() == false) {
            NwLog.e(TAG, "User is not logged in. The call will be ignored");
            return false;
        }

        if (agsClient == null) {
            NwLog.e(TAG, "AGC client null or not ready");
            return false;
        }

        NwLog.d(TAG, "fetchCurrentPlayerDetails()");

        return true;
    }

    /* Score Methods */

    /**
     * Sends score to given leaderboard
     * @param score
     * @param leaderboardId
     */
    @Override
    public boolean sendScore(long score, String leaderboardId) {
        boolean score_submitted = false;

        if (NwResultsLibUtils.hasInternetConnection(mAppActivity) == false) {

            NwLog.e(TAG, "No internet connection. The call will be ignored");
            return false;
        }

        if (isServiceLoggedIn() == false) {
            NwLog.e(TAG, "User is not logged in. The call will be ignored");
            return false;
        }

        if ((leaderboardId == null) || (leaderboardId.length() == 0)) {
            NwLog.e(TAG, "sendScore:leaderboardID is null");
            return false;
        }

        // Reached only after the argument checks; returns false because score_submitted is still
        // unset.
        if (mAppActivity == null || agsClient == null) {
            return score_submitted;
        }

        //Actually sending to leaderboard here
        agsClient.d().a(leaderboardId, score).a(
                new NwAmazonGCResultsSendScoreDelegate(this.getManagerType(), this.nwResultsLibDelegate, score, leaderboardId));
        // True only means the score was handed to agsClient. NwAmazonGCResultsSendScoreDelegate
        // carries the manager type, delegate, score and id so it can report the outcome.
        score_submitted = true;

        return score_submitted;
    }

    @Override
    public boolean getScores(String leaderboardId, int startRank, int maxNumOfResults, NwResultsLibConstants.NwResultsTimeScope timeScope, String[] userIds, boolean appFriendsOnly, int leaderboardCollection) {
        boolean getScoresSubmitted = false;
        if (NwResultsLibUtils.hasInternetConnection(mAppActivity) == false) {

            NwLog.e(TAG, "No internet connection. The call will be ignored");

            return false;
        }

        if (isServiceLoggedIn() == false) {
            NwLog.e(TAG, "User is not logged in. The call will be ignored");
            return false;
        }

        if ((leaderboardId == null) || (leaderboardId.length() == 0)) {
            NwLog.e(TAG, "getScores:leaderboardID is null");
            return false;
        }
        NwLog.d(TAG, "getScores leaderboard %s", leaderboardId);

        if (agsClient == null) {
            NwLog.e(TAG, "getscores agcClient null or not ready");
            return getScoresSubmitted;
        }

        NwAmazonGCResultsScoresFetcher fetcher = NwAmazonGCResultsScoresFetcher.getSharedInstance();
        // fetchScore takes maxNumOfResults before startRank, the reverse of this method's
        // parameter order. Its return, false for example when a fetch is refused, is passed
        // straight back, and the results return through onScoresFetched.
        getScoresSubmitted = fetcher.fetchScore(
                agsClient, leaderboardId,
                this, maxNumOfResults, startRank, appFriendsOnly, timeScope, leaderboardCollection);

        return getScoresSubmitted;
    }

    /**
     * Delegate to relay data into scores
     * @param scores
     * @param leaderboardId
     * @param success
     */
    @Override
    public void onScoresFetched(NwResultsScoreData[] scores, String leaderboardId, boolean success) {

        if (success == true){
            // Marks at most one entry: the first whose user id equals me's. If me is null the loop
            // exits on its first pass and nothing is marked.
            for (int i=0; i < scores.length; i++) {

                if (me != null ) {
                    if (me.getUserId().equals(scores[i].getUserId())) {
                        scores[i].setIsMe();
                        break;
                    }
                } else

                    break;

            }

            // Passing null as me means the forwarded array has exactly as many entries as scores.
            sendGetScoresCallback(scores,null, leaderboardId, success);
        } else {
            // On failure the scores are forwarded as received, without copying or marking.
            this.nwResultsLibDelegate.getScoresFinishedCallback(this.managerType, scores, leaderboardId, success);
        }
    }

    /**
     * Copies scores into a new array and appends me last when it is non-null. For example, 3
     * scores plus me give length 4 with me at index 3, while null scores and null me give an empty
     * array.
     */
    private void sendGetScoresCallback(NwResultsScoreData[] scores, NwResultsScoreData me, String leaderboardID, boolean success) {

        int scoresSize;

        if (scores != null) {
            scoresSize = scores.length;
        } else {
            scoresSize = 0;
        }

        // Copy the lists over if they exist
        NwResultsScoreData[] copiedFullList;

        if (me != null) {
            copiedFullList = new NwResultsScoreData[scoresSize + 1];
        } else {
            copiedFullList = new NwResultsScoreData[scoresSize];
        }

        int currentIndex;

        for (currentIndex = 0; currentIndex < scoresSize; currentIndex++) {
            copiedFullList[currentIndex] = scores[currentIndex];
        }

        // Add the ME
        if (me != null) {
            copiedFullList[scoresSize] = me;
        }

        // Send the final call back
        this.nwResultsLibDelegate.getScoresFinishedCallback(this.managerType, copiedFullList, leaderboardID, success);
    }

    @Override
    public boolean showLeaderboard(String leaderboardId) {



        if (NwResultsLibUtils.hasInternetConnection(mAppActivity) == false) {

            NwLog.e(TAG, "No internet connection. The call will be ignored");

            return false;
        }

        if (isServiceLoggedIn() == false) {
            NwLog.e(TAG, "User is not logged in. The call will be ignored");
            return false;
        }

        if (agsClient == null) {
            NwLog.e(TAG, "AGC client null or not ready");
            return false;
        }

        boolean show_leaderboard_submitted = false;
        // An empty or null id takes the branch without an id, and any other id is passed along. In
        // both cases true is returned once the call is made, and the result is only logged in its
        // callback.
        if((leaderboardId == null) || (leaderboardId.length() == 0)) {
            //lead straight to leaderboards list

            try {
                agsClient.d().a(new b_2<j>() {
                    @Override
                    public void onComplete(j result) {
                        if (result.a() != i.NONE) {
                            NwLog.e(TAG, "showLeaderboardsOverlay failed " + result.a().toString());
                        }
                    }
                });
                show_leaderboard_submitted = true;

            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else {

            try {
                agsClient.d().a(
                        leaderboardId,
                        new b_2<j>() {
                            public void onComplete(j result) {
                                if (result.a() == i.NONE) {
                                    NwLog.d(TAG, "showLeaderboardOverlay successful");
                                } else {
                                    NwLog.e(TAG, "showLeaderboardOverlay failed " +result.a().toString());
                                }
                            }
                        });
                show_leaderboard_submitted = true;
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        return show_leaderboard_submitted;
    }

    /* Achievement Methods */
    @Override
    public boolean sendAchievement(String achievementId, int percentComplete) {

        if (NwResultsLibUtils.hasInternetConnection(mAppActivity) == false) {

            NwLog.e(TAG, "No internet connection. The call will be ignored");

            return false;
        }

        if (isServiceLoggedIn() == false) {
            NwLog.e(TAG, "User is not logged in. The call will be ignored");
            return false;
        }

        if ((achievementId == null) || (achievementId.length() == 0)) {
            NwLog.e(TAG, "sendAchievement: achievementID is null");
            return false;
        }



        if (mAppActivity == null || agsClient == null) {
            return false;
        }

        // The check above guarantees agsClient is non-null here. The result returned below only
        // confirms submission; NwAmazonGCResultsSendAchievementDelegate reports the outcome.
        if (agsClient != null) {

            // The delegate reports success or failure back to the results library
            agsClient.e().a(achievementId, percentComplete).
                    a(new NwAmazonGCResultsSendAchievementDelegate(this.getManagerType(), this.nwResultsLibDelegate, achievementId, percentComplete));
        }

        return true;
    }

    /**
     * Receives the fetcher's lookup for fetchAchievementForLib. A match is sent under
     * metadata.a(), while failure callbacks use the id as given. For example, " ach_1 " is sent as
     * "ach_1", but a failure is reported with " ach_1 ".
     */
    @Override
    public void onAchievementBufferFetched(com.amazon.ags.a.a.a_2 metadata, String achievementId, int percentComplete) {
        if(metadata != null) {
            if(agsClient != null) {
                try {
                    agsClient.e().a(metadata.a(),
                            percentComplete).a(
                            new NwAmazonGCResultsSendAchievementDelegate(
                                    this.managerType, this.nwResultsLibDelegate, metadata.a(), percentComplete));
                } catch (SecurityException e) {
                    e.printStackTrace();
                    // Any failure, whether a SecurityException, no client, or no matching
                    // metadata, is reported with success false, so the caller always gets one
                    // callback.
                    nwResultsLibDelegate.sendAchievementFinishedCallback(this.managerType, achievementId,
                            percentComplete, false);
                }
            } else {
                nwResultsLibDelegate.sendAchievementFinishedCallback(this.managerType, achievementId,
                        percentComplete, false);
            }
        } else {
            nwResultsLibDelegate.sendAchievementFinishedCallback(this.managerType, achievementId,
                    percentComplete, false);
        }
    }


    @Override
    public boolean getAchievements() {

        if (NwResultsLibUtils.hasInternetConnection(mAppActivity) == false) {

            NwLog.e(TAG, "No internet connection. The call will be ignored");
            return false;
        }

        if (isServiceLoggedIn() == false) {
            NwLog.e(TAG, "User is not logged in. The call will be ignored");
            return false;
        }

        if (agsClient == null) {
            return false;
        }

        try {
            NwLog.d(TAG, "getAchievements");
            NwAmazonGCResultsAchievementsFetcher fetcher = NwAmazonGCResultsAchievementsFetcher.getSharedInstance();
            // Returns false when the shared fetcher is already busy; the results arrive in
            // onAchievementsFetched.
            return fetcher.fetchAchievements(agsClient, this);
        } catch (NullPointerException e) {
            NwLog.e(TAG, e.getMessage());
        }

        return false;
    }


    @Override
    public void onAchievementsFetched(NwResultsAchievementData[] achievements, boolean success) {
        // Forwarded unchanged, including the null array the fetcher sends on failure.
        nwResultsLibDelegate.getAchievementsFinishedCallback(this.managerType, achievements, success);
    }

    @Override
    public boolean showAchievements() {
        boolean show_achievement_overlay_submitted = false;
        if (NwResultsLibUtils.hasInternetConnection(mAppActivity) == false) {

            NwLog.e(TAG, "No internet connection. The call will be ignored");

            return false;
        }

        if (isServiceLoggedIn() == false) {
            NwLog.e(TAG, "User is not logged in. The call will be ignored");
            return false;
        }

        if (agsClient == null) {
            NwLog.e(TAG, "AGC client null or not ready");
            return false;
        }

        try {
            NwLog.d(TAG, "showAchievements");
            agsClient.e().b();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        show_achievement_overlay_submitted = true;

        return show_achievement_overlay_submitted;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only results for the sign-in request code reach the login library; all other codes are
        // ignored here.
        if (requestCode == RC_SIGN_IN_AMAZON_GAME_CIRCLE) {

            NwLoginLib.sharedInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void nwLogInFinishedCallback(NwLoginLibConstants.NwLoginServiceManager_Type managerType, boolean haveData, NW_LOGIN_STATUS status) {

        NwLog.d(TAG, "Amazon GC Results: nwLogInFinishedCallback with result " + status.toString());

        // Replaces the login library's manager type with this manager's own type and passes null
        // for the second argument before forwarding the status.
        nwResultsLibDelegate.nwResultsLogInFinishedCallback(this.managerType, null,haveData, status);

    }

}
