package com.adjust.sdk;

/**
 * Stand-in for the Adjust attribution SDK, which is not served here. It keeps its start settings
 * and whether a session is open (between onResume and onPause); nothing is sent anywhere.
 */
public class Adjust {

	private static AdjustConfig	config;
	private static boolean		sessionActive;

	public static synchronized void onCreate(AdjustConfig adjustConfig) {
		config = adjustConfig;
	}

	public static synchronized void onResume() {
		sessionActive = config != null;
	}

	public static synchronized void onPause() {
		sessionActive = false;
	}

	public static synchronized boolean isSessionActive() {
		return sessionActive;
	}
}
