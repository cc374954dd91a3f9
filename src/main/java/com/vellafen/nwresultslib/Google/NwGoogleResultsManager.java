/*
 * Connects the results library to Google Play Games. Each public request first checks connectivity
 * and, for most, the Google login state kept by NwLoginLib, then starts a Games API call whose
 * result is passed back to nwResultsLibDelegate. Score requests either go through the shared
 * scores fetcher, which calls back onScoresFetched, or load only the cached player's score through
 * getCurrentPlayerScore; both paths end in sendGetScoresCallback. Achievement updates first look
 * up the achievement so that onAchievementBufferFetched can choose between setting steps and
 * unlocking. The leaderboard and achievement screens are started for a result, and
 * onActivityResult maps the request code back to a dismiss callback.
 */
package com.vellafen.nwresultslib.Google;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.vellafen.nwloginlib.NwLoginLib;
import com.vellafen.nwloginlib.NwLoginLibConstants;
import com.vellafen.nwloginlib.NwLoginLibConstants.NwLoginServiceManager_Type;
import com.vellafen.nwloginlib.NwLoginLibDelegate;
import com.vellafen.nwresultslib.Model.NwResultsAchievementData;
import com.vellafen.nwresultslib.Model.NwResultsScoreData;
import com.vellafen.nwresultslib.Model.NwResultsUserData;
import com.vellafen.nwresultslib.NwGenericResultsManager;
import com.vellafen.nwresultslib.NwResultsLibConstants;
import com.vellafen.nwresultslib.NwResultsLibConstants.NwResultsManagerType;
import com.vellafen.nwresultslib.NwResultsLibDelegate;
import com.vellafen.nwresultslib.Utils.NwLog;
import com.vellafen.nwresultslib.Utils.NwResultsLibUtils;

/**
 * Implements the login, achievement and score delegate interfaces so that it can pass itself as
 * the callback target to NwLoginLib and to the two shared fetchers.
 */
public class NwGoogleResultsManager extends NwGenericResultsManager implements NwLoginLibDelegate,NwGoogleResultsGetAchievementsDelegate,NwGoogleResultsGetScoresDelegate {

    private static final String TAG = "NWSL_TYPE_GOOGLE";
    /**
     * Results carrying this request code are handed on to NwLoginLib in onActivityResult.
     */
    private static final int RC_SIGN_IN_GOOGLE_PLAY = 9001;
    /**
     * Passed to startActivityForResult for both the single leaderboard and the all-leaderboards
     * screen; onActivityResult uses it to fire the leaderboard dismiss callback.
     */
    private static final int RC_DISPLAY_LEADERBOARD = 9100;
    private static final int RC_DISPLAY_ACHIEVEMENTS = 9200;

    private static final int RC_SIGN_IN_DENY = Activity.RESULT_CANCELED;
    private static final int RC_SIGN_IN_ACCEPT = Activity.RESULT_OK;
    private Activity mAppActivity;
    /**
     * Static, so every instance shares it, and each getScores call overwrites it with the
     * collection it was given.
     */
    private static int nLeaderboardCollection = LeaderboardVariant.COLLECTION_PUBLIC;
    // The leaderboard last shown, reported by the dismiss callback.
    private String shownLeaderboardId;

    /**
     * With a null activity it only logs an error, leaving mAppActivity null and the Google client
     * uncreated; every later method then passes that null activity to the connectivity check.
     */
    public NwGoogleResultsManager(NwResultsLibDelegate resultsDelegate, Activity inActivity, boolean useAppFolder) {
        super(NwResultsManagerType.NWRL_TYPE_GOOGLE, resultsDelegate);
        if (inActivity == null){
            NwLog.e(managerType.toString(), "You must provide a valid context");
        }
        else{
            mAppActivity = inActivity;
            // The Google client is created in NwLoginLib here, before any login request can use
            // it; useAppFolder is passed on unchanged.
            NwLoginLib.sharedInstance().onCreateGoogleClient(mAppActivity, useAppFolder);
        }
    }

    @Override
    public boolean login(){

        boolean isSuccess = false;

        // Each public request starts with this guard and returns false without touching the
        // service when the device is offline.
        if(NwResultsLibUtils.hasInternetConnection(mAppActivity) == false){
            NwLog.e(TAG,"No internet connection. The call will be ignored");
            return false;
        }

        NwLog.d(TAG, "login()");

        isSuccess = NwLoginLib.sharedInstance().requestLoginForObject(NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE, this, null);

        return isSuccess;
    }

    @Override
    public boolean logout(){
        boolean isSuccess = false;

        if(NwResultsLibUtils.hasInternetConnection(mAppActivity) == false){
            NwLog.e(TAG,"No internet connection. The call will be ignored");
            return false;
        }
        isSuccess = NwLoginLib.sharedInstance().requestLogoutForObject(NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE);

        return isSuccess;
    }

    @Override
    public boolean isServiceLoggedIn(){
        boolean isLoggedIn = false;

        if(NwResultsLibUtils.hasInternetConnection(mAppActivity) == false){
            NwLog.e(TAG,"No internet connection. The call will be ignored");
            return false;
        }
        isLoggedIn = NwLoginLib.sharedInstance().isManagerLoggedIn(NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE);

        return isLoggedIn;
    }

    @Override
    public boolean fetchCurrentPlayerDetails(){
        boolean isSuccess = false;

        if(NwResultsLibUtils.hasInternetConnection(mAppActivity) == false){
            NwLog.e(TAG,"No internet connection. The call will be ignored");
            return false;
        }

        NwLog.d(TAG, "fetchCurrentPlayerDetails()");

        if(isServiceLoggedIn() == false){
            NwLog.e(TAG, "User is not logged in. The call will be ignored");
            return false;
        }

        Player currentPlayer = Games.Players.getCurrentPlayer(NwLoginLib.getGoogleApiClient());
        if (currentPlayer == null){
            NwLog.e(TAG, "fetchCurrentPlayerDetails null currentPlayer");
            return false;
        }
        NwLog.d(TAG, "Google Games currentPlayer " + currentPlayer.getPlayerId() + " name " +
                currentPlayer.getDisplayName() + " icon " + currentPlayer.getIconImageUri());

        // Caches the player as me; getScores compares requested ids against it and onScoresFetched
        // uses it to flag the player's own entry.
        me = new NwResultsUserData(currentPlayer.getPlayerId(), currentPlayer.getDisplayName());
        nwResultsLibDelegate.fetchCurrentPlayerDetailsFinishedCallback(managerType, me);
        isSuccess = true;

        return isSuccess;
    }

    @Override
    public boolean getAchievements(){

        boolean isSuccess = false;

        if(NwResultsLibUtils.hasInternetConnection(mAppActivity) == false){
            NwLog.e(TAG,"No internet connection. The call will be ignored");
            return false;
        }

        if(isServiceLoggedIn() == false){
            NwLog.e(TAG, "User is not logged in. The call will be ignored");
            return false;
        }

        NwLog.d(TAG, "getAchievements");
        try{
            NwGoogleResultsAchievementsFetcher.getSharedInstance().fetchAchievements(NwLoginLib.getGoogleApiClient(), this);
            isSuccess = true;

        } catch (SecurityException ex){
            NwLog.e(TAG, ex.getMessage());
        }

        return isSuccess;
    }

    @Override
    public boolean getScores(String leaderboardID, int startIndex, int maxScores, NwResultsLibConstants.NwResultsTimeScope timeFrame, String[] userIDs, boolean playerCentered, int leaderboardCollection) {

        boolean isSuccess = false;

        if(NwResultsLibUtils.hasInternetConnection(mAppActivity) == false){
            NwLog.e(TAG,"No internet connection. The call will be ignored");
            return false;
        }

        if(isServiceLoggedIn() == false){
            NwLog.e(TAG, "User is not logged in. The call will be ignored");
            return false;
        }

        // Both a null and an empty id are rejected before any request is made.
        if (leaderboardID == null || leaderboardID.length() == 0) {
            NwLog.e(TAG, "getScores:leaderboardID is null");
            return false;
        }

        NwLog.d(TAG, "getScores leaderboard %s", leaderboardID);

        nLeaderboardCollection = leaderboardCollection;

        // The social collection is still requested after this warning is logged.
        if (nLeaderboardCollection == LeaderboardVariant.COLLECTION_SOCIAL) {
            NwLog.e(TAG, "Google Plus API deprecated; getScores FRIENDS_ONLY with Games API may return empty list! use scope ALL_PLAYERS instead");
        }

        // The weekly scope asks for the week's scores; any other scope for those of all time.
        int timeSpan = timeFrame == NwResultsLibConstants.NwResultsTimeScope.NWRL_WEEKLY ? LeaderboardVariant.TIME_SPAN_WEEKLY : LeaderboardVariant.TIME_SPAN_ALL_TIME;

        // Only the first user id is examined. If it matches the cached player, only that player's
        // score is loaded, and startIndex, maxScores and playerCentered are ignored.
        // Without a cached player, the call falls through to a normal leaderboard fetch.
        if (userIDs != null && userIDs[0] != null) {
            if (me != null && me.getUserId() != null) {
                if (userIDs[0].equals(me.getUserId())) {
                    // Null scores make the delivered array hold only the player's entry, and
                    // success is fixed at true.
                    getCurrentPlayerScore(leaderboardID, null, leaderboardCollection, timeSpan, true);
                    return true;
                }
            }
        }

        // Returns false when the fetcher already has a fetch running, and the new request is then
        // dropped.
        isSuccess = NwGoogleResultsScoresFetcher.getSharedInstance().fetchScore(NwLoginLib.getGoogleApiClient(), leaderboardID, this, maxScores, startIndex, playerCentered, leaderboardCollection, timeSpan);

        return isSuccess;
    }

    /**
     * Loads the player's score over the given time span.
     */
    private void getCurrentPlayerScore(final String leaderboardID, final NwResultsScoreData[] scores, int leaderboardCollection, int timeSpan, final boolean success) {

        Games.Leaderboards.loadCurrentPlayerLeaderboardScore(NwLoginLib.getGoogleApiClient(), leaderboardID, timeSpan, leaderboardCollection)
                .setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                    @Override
                    public void onResult(Leaderboards.LoadPlayerScoreResult loadPlayerScoreResult) {

                        NwResultsScoreData playerScore = new NwResultsScoreData();

                        if(loadPlayerScoreResult != null) {
                            LeaderboardScore leaderboardScore = loadPlayerScoreResult.getScore();
                            if(leaderboardScore != null){
                                playerScore.setUserId(leaderboardScore.getScoreHolder().getPlayerId());
                                playerScore.setName(leaderboardScore.getScoreHolderDisplayName());
                                playerScore.setScore(leaderboardScore.getRawScore());
                                playerScore.setScoreTag(leaderboardScore.getScoreTag());
                                playerScore.setRank(leaderboardScore.getRank());
                                // Marks this entry as belonging to the current player.
                                playerScore.setIsMe();
                            }
                        }

                        sendGetScoresCallback(scores, playerScore, leaderboardID, success);

                    }
                });
    }

    /**
     * Builds a new array with the given scores in their order, then playerScore appended. For
     * example, 3 scores and a player score give length 4 with the player at index 3; null scores
     * and a player score give length 1; null scores and a null player score give an empty array.
     */
    private void sendGetScoresCallback(NwResultsScoreData[] scores, NwResultsScoreData playerScore, String leaderboardID, boolean success){
        int arraySize = 0;
        if(scores != null){
            arraySize = scores.length;
        }

        NwResultsScoreData[] finalScores;

        if(playerScore != null)
        {
            finalScores = new NwResultsScoreData[arraySize + 1];
        }
        else{
            finalScores = new NwResultsScoreData[arraySize];
        }

        for(int s = 0; s < arraySize; s++)
        {
            finalScores[s] = scores[s];
        }

        if(playerScore != null)
        {
            finalScores[arraySize] = playerScore;
        }

        nwResultsLibDelegate.getScoresFinishedCallback(managerType, finalScores, leaderboardID, success);
    }

    @Override
    public void onScoresFetched(NwResultsScoreData[] scores,final String inLeaderboardID, boolean success) {
        // On success, makes sure me is cached before matching ids, fetching the current player
        // from the Games API when needed.
        if(success){
            if(me == null){
                try {
                    Player player = Games.Players.getCurrentPlayer(NwLoginLib.getGoogleApiClient());
                    me =  new NwResultsUserData(player.getPlayerId(), player.getDisplayName());
                }catch (Exception ex){
                    // If the current player cannot be read, the scores are forwarded unmarked with
                    // success false.
                    nwResultsLibDelegate.getScoresFinishedCallback(managerType, scores, inLeaderboardID, false);
                    return;
                }
            }

            // Only the first entry whose id matches me is flagged; the loop stops there.
            for (int i = 0; i < scores.length; i++){
                if(me != null && me.getUserId().equals(scores[i].getUserId())) {
                    scores[i].setIsMe();
                    break;
                }
            }

            // A null playerScore means the array is copied unchanged, with no extra entry.
            sendGetScoresCallback(scores, null, inLeaderboardID, success);
        }
        else{
            nwResultsLibDelegate.getScoresFinishedCallback(managerType, scores, inLeaderboardID, success);
        }
    }

    @Override
    public boolean sendScore(final long score, final String inLeaderboardID) {
        if(NwResultsLibUtils.hasInternetConnection(mAppActivity) == false){
            NwLog.e(TAG,"No internet connection. The call will be ignored");
            return false;
        }

        if(isServiceLoggedIn() == false){
            NwLog.e(TAG, "User is not logged in. The call will be ignored");
            return false;
        }

        if (inLeaderboardID == null || inLeaderboardID.length() == 0) {
            NwLog.e(TAG, "sendScore:leaderboardID is null");
            return false;
        }

        NwLog.d(TAG, "sendScore: leaderboardid %s", inLeaderboardID);

        try {
            if(NwLoginLib.getGoogleApiClient() == null){
                NwLog.e(TAG, "sendScore: null google api client");
                return false;
            }
            Games.Leaderboards.submitScoreImmediate(NwLoginLib.getGoogleApiClient(), inLeaderboardID, score).setResultCallback(new NwGoogleResultsSendScoreDelegate(managerType, nwResultsLibDelegate, score, inLeaderboardID));
            return true;
        }catch (NullPointerException e) {
            e.printStackTrace();
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        }
        catch(SecurityException ex){
            ex.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean sendAchievement(String achID, int progressPercentage) {

        if(NwResultsLibUtils.hasInternetConnection(mAppActivity) == false){
            NwLog.e(TAG,"No internet connection. The call will be ignored");
            return false;
        }
        if(isServiceLoggedIn() == false){
            NwLog.e(TAG, "User is not logged in. The call will be ignored");
            return false;
        }

        if (achID == null || achID.length() == 0) {
            NwLog.e(TAG, "sendAchievement:achievementID is null");
            return false;
        }

        // Only zero is rejected here; negative values pass through to the lookup.
        if (progressPercentage==0) {
            NwLog.e(TAG, "progressPercentage must be > 0");
            return false;
        }

        //we just know the achievement ID; we need the rest of the stuff (current percentage, if unlocked etc...)
        try {
            // The achievement is looked up first; it comes back, with the same id and percentage,
            // through onAchievementBufferFetched, which this class implements.
            return NwGoogleResultsAchievementsFetcher.getSharedInstance().fetchAchievementForLib(NwLoginLib.getGoogleApiClient(), this, achID, progressPercentage);
        }catch(SecurityException ex){
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public void onAchievementBufferFetched(Achievement ach, String achID, int progressPercentage) {
        if(ach!=null) {
            PendingResult<Achievements.UpdateAchievementResult> achPr = null;
            try {
                if (ach.getType() == Achievement.TYPE_INCREMENTAL) {
                    achPr = Games.Achievements.setStepsImmediate(NwLoginLib.getGoogleApiClient(), ach.getAchievementId(), progressPercentage);
                } else {
                    achPr = Games.Achievements.unlockImmediate(NwLoginLib.getGoogleApiClient(), ach.getAchievementId());
                }
                // The result callback reports the id read from the achievement, not the achID that
                // was asked for.
                achPr.setResultCallback(new NwGoogleResultsSendAchievementDelegate(managerType, nwResultsLibDelegate, ach.getAchievementId(), progressPercentage));
            }catch(SecurityException ex){
                ex.printStackTrace();
                nwResultsLibDelegate.sendAchievementFinishedCallback(managerType, achID, progressPercentage, false);
            }
        }
        else{
            // When the lookup found nothing, failure is reported with the id that was asked for.
            nwResultsLibDelegate.sendAchievementFinishedCallback(managerType, achID, progressPercentage, false);
        }
    }

    @Override
    public void onAchievementsFetched(NwResultsAchievementData[] achData, boolean success) {

     // Passes the fetcher's data and flag to the delegate unchanged.
     nwResultsLibDelegate.getAchievementsFinishedCallback(managerType, achData, success);

    }


     @Override
    public boolean showLeaderboard(String leaderboardId) {

         if(NwResultsLibUtils.hasInternetConnection(mAppActivity) == false){
            NwLog.e(TAG,"No internet connection. The call will be ignored");
            return false;
        }
         if(isServiceLoggedIn() == false){
            NwLog.e(TAG, "User is not logged in. The call will be ignored");
            return false;
        }

        try {
            // A null or empty id opens the list of all leaderboards and leaves shownLeaderboardId
            // untouched, so the dismiss callback later gets an empty id.
            if (leaderboardId == null || leaderboardId.length() == 0) {
                Intent intent = Games.Leaderboards.getAllLeaderboardsIntent(NwLoginLib.getGoogleApiClient());
                mAppActivity.startActivityForResult(intent, RC_DISPLAY_LEADERBOARD);  //dismiss callback is fired after onActivityResult
                return true;
            } else {
                Intent intent = Games.Leaderboards.getLeaderboardIntent(NwLoginLib.getGoogleApiClient(), leaderboardId);
                // onActivityResult reports this id when the leaderboard is closed.
                shownLeaderboardId = leaderboardId;
                mAppActivity.startActivityForResult(intent, RC_DISPLAY_LEADERBOARD);  //dismiss callback is fired after onActivityResult
                return true;
            }
        }catch(SecurityException ex){
            ex.printStackTrace();
        }catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean showAchievements() {

        if(NwResultsLibUtils.hasInternetConnection(mAppActivity) == false){
            NwLog.e(TAG,"No internet connection. The call will be ignored");
            return false;
        }
         if(isServiceLoggedIn() == false){
            NwLog.e(TAG, "User is not logged in. The call will be ignored");
            return false;
        }

        try {
            // The request code lets onActivityResult fire
            // achievementsViewControllerDismissCallback when the screen closes.
            mAppActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(NwLoginLib.getGoogleApiClient()), RC_DISPLAY_ACHIEVEMENTS); //dismiss callback is fired after onActivityResult
            return true;
        }catch(SecurityException ex){
            ex.printStackTrace();
        }

        return false;
    }

    @Override
    public void nwLogInFinishedCallback(NwLoginLibConstants.NwLoginServiceManager_Type serviceType, boolean result, NW_LOGIN_STATUS status) {

        NwLog.d(TAG, "Google Results: nwLogInFinishedCallback with result " + result);

        nwResultsLibDelegate.nwResultsLogInFinishedCallback(managerType, null,result, status);
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent){

        if (requestCode == RC_SIGN_IN_GOOGLE_PLAY) {
            // Sign-in results go to NwLoginLib, which owns the Google client.
            NwLoginLib.sharedInstance().onActivityResult(requestCode, responseCode, intent);
        }
        else if (requestCode == RC_DISPLAY_LEADERBOARD){

            // The dismiss callback receives the id of the leaderboard shown, or an empty id after
            // the list of all leaderboards.
            String leaderboardID = "";
            if (shownLeaderboardId != null) {
                leaderboardID = shownLeaderboardId;
                shownLeaderboardId = null;
            }
            NwLog.d(TAG, "leaderboard view dismissed");

            nwResultsLibDelegate.leaderboardViewControllerDismissCallback(managerType, leaderboardID);

            // The disconnect happens only when NwLoginLib still counts the manager as logged in;
            // the dismiss callback has already fired by this point.
            if (responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED && NwLoginLib.sharedInstance().isManagerLoggedIn(NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE)) {
                NwLoginLib.getGoogleApiClient().disconnect();
            }
        }
        else if (requestCode == RC_DISPLAY_ACHIEVEMENTS){

            NwLog.d(TAG, "achievements view dismissed");

            nwResultsLibDelegate.achievementsViewControllerDismissCallback(managerType);

            if (responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED && NwLoginLib.sharedInstance().isManagerLoggedIn(NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE)) {
                NwLoginLib.getGoogleApiClient().disconnect();
            }
        }
        else if (requestCode == RC_DISPLAY_LEADERBOARD) {
            nwResultsLibDelegate.leaderboardViewControllerDismissCallback(managerType, null);
        }
    }

}
