package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics agent, which is not served here. It keeps the API key it is
 * initialised with and whether a session is open; nothing is sent anywhere.
 */
public class FlurryAgent {

	private static String	apiKey;
	private static boolean	sessionActive;

	public static synchronized void init(Context context, String key) {
		apiKey = key;
	}

	public static synchronized void onStartSession(Context context) {
		sessionActive = apiKey != null;
	}

	public static synchronized void onEndSession(Context context) {
		sessionActive = false;
	}

	public static synchronized boolean isSessionActive() {
		return sessionActive;
	}
}
