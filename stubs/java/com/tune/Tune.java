package com.tune;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the TUNE (MobileAppTracking) SDK, which is not served here. It keeps its
 * advertiser settings, the activity a session is measured from and how many sessions were
 * measured; nothing is sent anywhere.
 */
public class Tune {

	private static Tune		instance;

	private final Context	context;
	private final String	advertiserId;
	private final String	conversionKey;
	private Activity		referralSource;
	private int				sessions;

	private Tune(Context context, String advertiserId, String conversionKey) {
		this.context = context;
		this.advertiserId = advertiserId;
		this.conversionKey = conversionKey;
	}

	public static synchronized Tune init(Context context, String advertiserId, String conversionKey) {
		instance = new Tune(context, advertiserId, conversionKey);
		return instance;
	}

	public static synchronized Tune getInstance() {
		return instance;
	}

	public synchronized void setReferralSources(Activity activity) {
		referralSource = activity;
	}

	public synchronized void measureSession() {
		sessions++;
	}

	public synchronized int getSessionCount() {
		return sessions;
	}
}
