/*
 * Starts TUNE tracking with the advertiser id and conversion key from resources; after that, each
 * resume passes the kept activity's referral sources and measures a session, and a resume before
 * SetContext does nothing.
 */
package com.zenlelor.namcoworks;

import android.app.Activity;

import com.norvitra.google.digimonheroes.R;
import com.tune.Tune;

/** TUNE (MobileAppTracking): initialised with the advertiser keys; each resume measures a session. */
public class MobileAppTrrackingTuneManager {

	private static Activity	mActivity	= null;

	public static void SetContext(Activity activity) {
		mActivity = activity;
		Tune.init(activity.getApplicationContext(), activity.getString(R.string.tune_advertiser_id),
				activity.getString(R.string.tune_conversion_key));
	}

	public static void onResume() {
		if (mActivity != null) {
			Tune tune = Tune.getInstance();
			tune.setReferralSources(mActivity);
			tune.measureSession();
		}
	}
}
