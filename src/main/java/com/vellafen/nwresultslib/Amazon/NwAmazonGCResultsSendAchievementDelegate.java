package com.vellafen.nwresultslib.Amazon;

import android.util.Log;

import com.amazon.ags.a.b_2;
import com.amazon.ags.a.i;
import com.amazon.ags.a.j;
import com.vellafen.nwresultslib.NwGenericResultsManager;
import com.vellafen.nwresultslib.NwResultsLibConstants;
import com.vellafen.nwresultslib.NwResultsLibDelegate;

/**
 * Result callback for a single Amazon GameCircle achievement update. It reports through the
 * inherited managerType and nwResultsLibDelegate, using the id and percentage captured at
 * construction.
 */
public class NwAmazonGCResultsSendAchievementDelegate extends
        NwGenericResultsManager implements b_2<j> {

    private static final String TAG = "NWRL_TYPE_AGC";
    private String achId;
    private int percentage;

    public NwAmazonGCResultsSendAchievementDelegate(NwResultsLibConstants.NwResultsManagerType type, NwResultsLibDelegate delegate, String achievementID, int progressPercentage)
    {
        super(type, delegate);
        this.achId = achievementID;
        this.percentage = progressPercentage;
    }

    @Override
    public void onComplete(j updateAchievementResult) {
        Log.d(TAG, "sendAchievementCallback error: " + updateAchievementResult.a());
        // Only the error code NONE counts as success.
        boolean success = (updateAchievementResult.a() == i.NONE);
        nwResultsLibDelegate.sendAchievementFinishedCallback(managerType, achId, percentage, success);
    }
}
