package com.vellafen.nwresultslib.Amazon;

import android.util.Log;

import com.amazon.ags.a.b_2;
import com.amazon.ags.a.i;
import com.amazon.ags.a.j;
import com.vellafen.nwresultslib.NwGenericResultsManager;
import com.vellafen.nwresultslib.NwResultsLibConstants;
import com.vellafen.nwresultslib.NwResultsLibDelegate;

/**
 * Called when score submission to the Amazon GameCircle leaderboard is finished. It reports through
 * the inherited managerType and nwResultsLibDelegate, using the score and leaderboard captured at
 * construction.
 */
public class NwAmazonGCResultsSendScoreDelegate extends NwGenericResultsManager implements b_2<j>
{
	private static final String TAG = "NWRL_TYPE_AGC";
	private long score = 0;
	private String leaderboardId = null;

	public NwAmazonGCResultsSendScoreDelegate(NwResultsLibConstants.NwResultsManagerType managerType, NwResultsLibDelegate nwResultsLibDelegate, long score, String leaderboardId)
	{
		super(managerType, nwResultsLibDelegate);
		this.score = score;
		this.leaderboardId = leaderboardId;
	}

	@Override
	public void onComplete(j sendScoreResult)
	{
		Log.d(TAG, "sendScoreCallback error: " + sendScoreResult.a());

		// error code NONE means the submission succeeded
		boolean success = (sendScoreResult.a() == i.NONE);

		nwResultsLibDelegate.sendScoreFinishedCallback(managerType, score, leaderboardId, success);
	}
}
