/*
 * Per-request callback for one achievement update. It keeps the achievement id and percentage it
 * was built with and, when the Games call completes, reports them to the library delegate with a
 * success flag taken from the status code. The delegate and manager type come from
 * NwGenericResultsManager through the super call.
 */
package com.vellafen.nwresultslib.Google;

import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.achievement.Achievements;
import com.vellafen.nwresultslib.NwGenericResultsManager;
import com.vellafen.nwresultslib.NwResultsLibConstants;
import com.vellafen.nwresultslib.NwResultsLibDelegate;

public class NwGoogleResultsSendAchievementDelegate extends
        NwGenericResultsManager implements ResultCallback<Achievements.UpdateAchievementResult> {

    private static final String TAG = "NWSL_TYPE_GOOGLE";
    private String achId;
    private int percentage;

    public NwGoogleResultsSendAchievementDelegate(NwResultsLibConstants.NwResultsManagerType type, NwResultsLibDelegate delegate, String achievementID, int progressPercentage)
    {
        super(type, delegate);
        this.achId = achievementID;
        this.percentage = progressPercentage;
    }


    @Override
    public void onResult(Achievements.UpdateAchievementResult updateAchievementResult) {

        Log.d(TAG, "sendAchievementCallback status: " + updateAchievementResult.getStatus().toString() + " code: " + updateAchievementResult.getStatus().getStatusCode());
        int statusCode = updateAchievementResult.getStatus().getStatusCode();
        // Success is reported only when the status code equals ConnectionResult.SUCCESS; any other
        // code counts as failure.
        boolean success = (statusCode == ConnectionResult.SUCCESS);
        nwResultsLibDelegate.sendAchievementFinishedCallback(managerType, achId, percentage, success);
    }
}
