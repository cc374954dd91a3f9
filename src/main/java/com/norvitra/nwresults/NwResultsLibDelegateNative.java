/*
 * Forwards results-library callbacks to native code through one shared instance that
 * sharedInstance creates on first use. Each override calls its native counterpart with the same
 * arguments in the same order, so a native method's parameter list must match the override it
 * serves. Only the login callback changes a type, passing loginStatus.getValue() as an int. The
 * delegate holds no per-call state, so callbacks for different manager types and requests pass
 * through it unchanged.
 */
package com.norvitra.nwresults;

import com.vellafen.nwloginlib.NwLoginLibDelegate;
import com.vellafen.nwresultslib.Model.NwResultsAchievementData;
import com.vellafen.nwresultslib.Model.NwResultsScoreData;
import com.vellafen.nwresultslib.Model.NwResultsUserData;
import com.vellafen.nwresultslib.NwResultsLibConstants;
import com.vellafen.nwresultslib.NwResultsLibDelegate;

/**
 * Bridges results-library callbacks to native code. Each override passes its arguments to the
 * matching native method, turning the login status enum into its int value.
 */
public class NwResultsLibDelegateNative implements NwResultsLibDelegate {

	/**
	 * Null until the first sharedInstance call; from then on every caller gets this same object.
	 */
	private static NwResultsLibDelegateNative mSharedInstance;

	private NwResultsLibDelegateNative() {

	}

	/**
	 * Creates the instance on the first call and returns the stored one after that; nothing here
	 * resets it.
	 */
	public static NwResultsLibDelegateNative sharedInstance() {
		if (mSharedInstance == null) {
			mSharedInstance = new NwResultsLibDelegateNative();
		}
		return mSharedInstance;
	}

	@Override
	public void nwResultsLogInFinishedCallback(
			NwResultsLibConstants.NwResultsManagerType managerType,
			NwResultsUserData userData, boolean isSuccess,
			NwLoginLibDelegate.NW_LOGIN_STATUS loginStatus) {
		// The native side receives the status as the int from getValue, not the enum, so
		// loginStatus must be non-null here.
		onLoggedInFinishedCallback(managerType, userData, isSuccess,
				loginStatus.getValue());
	}

	@Override
	public void leaderboardViewControllerDismissCallback(
			NwResultsLibConstants.NwResultsManagerType managerType,
			String leaderboardId) {
		onLeaderboardViewControllerDismissCallback(managerType, leaderboardId);
	}

	@Override
	public void achievementsViewControllerDismissCallback(
			NwResultsLibConstants.NwResultsManagerType managerType) {
		onAchievementsViewControllerDismissCallback(managerType);
	}

	@Override
	public void sendScoreFinishedCallback(
			NwResultsLibConstants.NwResultsManagerType managerType,
			long score, String leaderboardId, boolean isSuccess) {
		onSendScoreFinishedCallback(managerType, score, leaderboardId, isSuccess);
	}

	@Override
	public void getScoresFinishedCallback(
			NwResultsLibConstants.NwResultsManagerType managerType,
			NwResultsScoreData[] scores, String leaderboardId,
			boolean isSuccess) {
		// The scores array and leaderboard id go to native code as received, null or empty
		// included.
		onGetScoresFinishedCallback(managerType, scores, leaderboardId, isSuccess);
	}

	@Override
	public void sendAchievementFinishedCallback(
			NwResultsLibConstants.NwResultsManagerType managerType,
			String achievementId, int percentComplete, boolean isSuccess) {
		onSendAchievementFinishedCallback(managerType, achievementId,
				percentComplete, isSuccess);
	}

	@Override
	public void getAchievementsFinishedCallback(
			NwResultsLibConstants.NwResultsManagerType managerType,
			NwResultsAchievementData[] achievements, boolean isSuccess) {
		onGetAchievementsFinishedCallback(managerType, achievements, isSuccess);
	}

	@Override
	public void fetchCurrentPlayerDetailsFinishedCallback(
			NwResultsLibConstants.NwResultsManagerType managerType,
			NwResultsUserData userData) {
		// The player-details callback maps to onGetCurrentPlayerDetailsFinishedCallback, a native
		// name that says Get where the override says fetch.
		onGetCurrentPlayerDetailsFinishedCallback(managerType, userData);
	}

	/**
	 * Native counterparts of the overrides above; each is implemented in the loaded native library
	 * and gets its arguments exactly as the override passes them.
	 */
	public native void onLoggedInFinishedCallback(
			NwResultsLibConstants.NwResultsManagerType managerType,
			NwResultsUserData userData, boolean isSuccess, int status);

	public native void onLeaderboardViewControllerDismissCallback(
			NwResultsLibConstants.NwResultsManagerType managerType,
			String leaderboardId);

	public native void onAchievementsViewControllerDismissCallback(
			NwResultsLibConstants.NwResultsManagerType managerType);

	public native void onSendScoreFinishedCallback(
			NwResultsLibConstants.NwResultsManagerType managerType,
			long score, String leaderboardId, boolean isSuccess);

	public native void onGetScoresFinishedCallback(
			NwResultsLibConstants.NwResultsManagerType managerType,
			NwResultsScoreData[] scores, String leaderboardId,
			boolean isSuccess);

	public native void onSendAchievementFinishedCallback(
			NwResultsLibConstants.NwResultsManagerType managerType,
			String achievementId, int percentComplete, boolean isSuccess);

	public native void onGetAchievementsFinishedCallback(
			NwResultsLibConstants.NwResultsManagerType managerType,
			NwResultsAchievementData[] achievements, boolean isSuccess);

	public native void onGetCurrentPlayerDetailsFinishedCallback(
			NwResultsLibConstants.NwResultsManagerType managerType,
			NwResultsUserData userData);

}
