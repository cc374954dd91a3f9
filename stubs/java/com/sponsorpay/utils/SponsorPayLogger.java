package com.sponsorpay.utils;

/* Stand-in for the SponsorPay SDK's logger switch. */
public final class SponsorPayLogger {
	private static boolean enabled;

	private SponsorPayLogger() {
	}

	public static boolean enableLogging(boolean enable) {
		boolean was = enabled;
		enabled = enable;
		return was;
	}
}
