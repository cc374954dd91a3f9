package com.vellafen.nwresultslib.Google;

import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.vellafen.nwresultslib.NwGenericResultsManager;
import com.vellafen.nwresultslib.NwResultsLibConstants;
import com.vellafen.nwresultslib.NwResultsLibDelegate;

/******************************************************************************
 * @file Google/NwGoogleResultsSendScoreDelegate.java
 * @brief
 *	- Called when score submission to the Google leaderboard is finished
 *
 *****************************************************************************/
// =====================================================================================================================
public class NwGoogleResultsSendScoreDelegate extends NwGenericResultsManager implements ResultCallback<Leaderboards.SubmitScoreResult>
{	
	/**
	 * Logs through android.util.Log directly, so the NwLog enable flag and level do not silence
	 * the result line below.
	 */
	private static final String 				TAG 							= "NWSL_TYPE_GOOGLE";
	// Score for player
	private long 								score 							= 0;

	// Leaderboard unique Id
	private String 								leaderboardId 					= null;

	// ---------------------------------------------------------------------------------------------------------------------
	/**
	 * constructor
	 * 
	 * @param managerType
	 * 			- the type of manager that sends the call to the server
	 * @param nwResultsLibDelegate
	 * 			- object implementing the delegate interface
	 * @param score
	 * 			- the score to be sent
	 * @param leaderboardId
	 * 			- the ID of the leaderboard to send the score to 
	 */
	public NwGoogleResultsSendScoreDelegate(NwResultsLibConstants.NwResultsManagerType managerType, NwResultsLibDelegate nwResultsLibDelegate, long score, String leaderboardId)
	{
		// The base class receives the manager type and delegate; onResult reports through the
		// inherited managerType and nwResultsLibDelegate.
		super(managerType, nwResultsLibDelegate);
		
	    // Score and leaderboard are kept only to echo them back in the callback, so the caller can
	    // tell which submission finished.
	    this.score = score;
		this.leaderboardId = leaderboardId;
	}

	// ---------------------------------------------------------------------------------------------------------------------
	/**
	 * called when the score was sent to the server
	 * 
	 * @param sendScoreResult
	 * 			- results of the sending of score
	 */
	@Override
	public void onResult(Leaderboards.SubmitScoreResult sendScoreResult)
	{
		// getStatus() is read without a null check, so every result is expected to carry a status.
		Log.d(TAG, "sendScoreCallback status: " + sendScoreResult.getStatus().toString() + " code: " + sendScoreResult.getStatus().getStatusCode());
		
		// STATUS_OK means the submission succeeded
		boolean success = (sendScoreResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK);
		
		// Any non-zero status reaches the delegate as success == false, with no retry here; the
		// delegate decides what to do next.
		nwResultsLibDelegate.sendScoreFinishedCallback(managerType, score, leaderboardId, success);
	}

}
