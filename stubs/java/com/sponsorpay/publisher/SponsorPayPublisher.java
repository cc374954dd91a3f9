/*
 * Static counters stand for the ad inventory: each served interstitial or video uses one up, and
 * each currency request empties the user's credited coins.
 */
package com.sponsorpay.publisher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.currency.SPCurrencyServerErrorResponse;
import com.sponsorpay.publisher.currency.SPCurrencyServerListener;
import com.sponsorpay.publisher.currency.SPCurrencyServerSuccessfulResponse;
import com.sponsorpay.publisher.interstitial.SPInterstitialRequestListener;
import com.sponsorpay.publisher.mbe.SPBrandEngageRequestListener;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for the SponsorPay publisher API (pre-8 Fyber); no network, no SDK screens. Intents name
 * the SDK's activities. Interstitials and videos are offered only if a test's own call put one in
 * the inventory (addInterstitial, addVideo); the currency server answers with the coins a test's
 * own call credited to the user (creditCoins) since the last request, 0 if none.
 */
public final class SponsorPayPublisher {
	public enum UIStringIdentifier {
		VCS_COINS_NOTIFICATION, MBE_REWARD_NOTIFICATION
	}

	private static final Map<UIStringIdentifier, String> uiStrings = new HashMap<UIStringIdentifier, String>();
	private static final Map<String, Double> unclaimedCoins = new HashMap<String, Double>();
	private static boolean coinNotification = true;
	private static int interstitials;
	private static int videos;
	private static int transactions;

	private SponsorPayPublisher() {
	}

	public static synchronized void addInterstitial() {
		interstitials++;
	}

	public static synchronized void addVideo() {
		videos++;
	}

	public static synchronized void creditCoins(String userId, double coins) {
		Double had = unclaimedCoins.get(userId);
		unclaimedCoins.put(userId, had == null ? coins : had + coins);
	}

	/**
	 * Stored only; no notification is shown here.
	 */
	public static void displayNotificationForSuccessfullCoinRequest(boolean show) {
		coinNotification = show;
	}

	public static void setCustomUIString(UIStringIdentifier id, String text) {
		uiStrings.put(id, text);
	}

	public static Intent getIntentForOfferWallActivity(Context context, boolean shouldStayOpen) {
		return new Intent().setClassName(context, "com.sponsorpay.publisher.ofw.SPOfferWallActivity")
				.putExtra("EXTRA_SHOULD_STAY_OPEN", shouldStayOpen).putExtra("EXTRA_USER_ID", SponsorPay.getUserId());
	}

	public static void getIntentForInterstitialActivity(Activity activity, SPInterstitialRequestListener listener) {
		if (!SponsorPay.isStarted()) {
			listener.onSPInterstitialAdError("SponsorPay was not started");
		} else if (take(false)) {
			listener.onSPInterstitialAdAvailable(new Intent().setClassName(activity,
					"com.sponsorpay.publisher.interstitial.SPInterstitialActivity"));
		} else {
			listener.onSPInterstitialAdNotAvailable();
		}
	}

	public static boolean getIntentForMBEActivity(Activity activity, SPBrandEngageRequestListener listener,
			SPCurrencyServerListener currencyListener) {
		// Before start this returns false and calls no listener; currencyListener is never called.
		if (!SponsorPay.isStarted()) {
			return false;
		}
		if (take(true)) {
			listener.onSPBrandEngageOffersAvailable(new Intent().setClassName(activity,
					"com.sponsorpay.publisher.mbe.SPBrandEngageActivity"));
		} else {
			listener.onSPBrandEngageOffersNotAvailable();
		}
		return true;
	}

	private static synchronized boolean take(boolean video) {
		if (video ? videos == 0 : interstitials == 0) {
			return false;
		}
		if (video) {
			videos--;
		} else {
			interstitials--;
		}
		return true;
	}

	public static void requestNewCoins(Context context, SPCurrencyServerListener listener) {
		requestNewCoins(context, listener, SponsorPay.getUserId());
	}

	public static void requestNewCoins(Context context, SPCurrencyServerListener listener, String userId) {
		if (!SponsorPay.isStarted()) {
			listener.onSPCurrencyServerError(new SPCurrencyServerErrorResponse("SponsorPay was not started"));
			return;
		}
		double delta;
		String transactionId;
		synchronized (SponsorPayPublisher.class) {
			Double coins = unclaimedCoins.remove(userId);
			delta = coins == null ? 0 : coins;
			// The number rises only when coins were paid, so a zero answer repeats the last id,
			// e.g. transaction-2.
			if (delta != 0) {
				transactions++;
			}
			transactionId = "transaction-" + transactions;
		}
		listener.onSPCurrencyDeltaReceived(new SPCurrencyServerSuccessfulResponse(delta, transactionId));
	}
}
