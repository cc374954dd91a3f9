package com.zenlelor.namcoworks;

import android.app.Activity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.norvitra.google.digimonheroes.R;

/** Adjust attribution: started once with the app token, then told of each resume and pause. */
public class AdjustManager {

	public static void SetContext(Activity activity) {
		Adjust.onCreate(new AdjustConfig(activity.getApplicationContext(), activity.getString(R.string.adjust_app_token),
				AdjustConfig.ENVIRONMENT_PRODUCTION));
	}

	public static void onResume() {
		Adjust.onResume();
	}

	public static void onPause() {
		Adjust.onPause();
	}
}
