package com.zenlelor.namcoworks;

import android.app.Activity;

import com.flurry.android.FlurryAgent;
import com.norvitra.google.digimonheroes.R;

/** Flurry Analytics: a session is open from each resume to the following pause (or destroy). */
public class FlurryManager {

	private static Activity	mActivity	= null;

	public static void SetContext(Activity activity) {
		mActivity = activity;
		FlurryAgent.init(activity, activity.getString(R.string.flurry_api_key));
	}

	public static void onResume() {
		if (mActivity != null) {
			FlurryAgent.onStartSession(mActivity);
		}
	}

	public static void onPause() {
		if (mActivity != null) {
			FlurryAgent.onEndSession(mActivity);
		}
	}

	public static void onDestroy() {
		if (mActivity != null) {
			FlurryAgent.onEndSession(mActivity);
			mActivity = null;
		}
	}
}
