package com.sponsorpay;

import android.app.Activity;

/* Stand-in for the SponsorPay SDK's start (pre-8 Fyber): keeps the app id, user and security token it was started with. */
public final class SponsorPay {
	public static final String RELEASE_VERSION_STRING = "stand-in";

	private static String appId;
	private static String userId;

	private SponsorPay() {
	}

	public static void start(String appId, String userId, String securityToken, Activity activity) {
		SponsorPay.appId = appId;
		SponsorPay.userId = userId;
	}

	public static boolean isStarted() {
		return appId != null;
	}

	public static String getUserId() {
		return userId;
	}
}
