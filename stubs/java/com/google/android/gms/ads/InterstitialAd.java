package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for Google Mobile Ads' InterstitialAd (old API, before 20.0); no network, no ad screen.
 * An ad unit fills only from what a test's own call put in its inventory (fill): an AdMob ad, or
 * a mediation custom event class named as in the AdMob console, which is created by name, asked
 * for the ad and told to show it. Otherwise a load fails with no fill. Load results reach the
 * AdListener on the main thread; closeShownAd() stands for the user closing the AdMob ad shown.
 */
public final class InterstitialAd {
	private static final Map<String, List<String>> inventory = new HashMap<String, List<String>>();
	private static InterstitialAd shown;

	private final Context context;
	private AdListener listener = new AdListener() {
	};
	private String adUnitId;
	private boolean loaded;
	private CustomEventInterstitial customEvent;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	/** Puts one ad in the ad unit's inventory: AdMob's own if customEventClassName is null. */
	public static synchronized void fill(String adUnitId, String customEventClassName) {
		if (!inventory.containsKey(adUnitId)) {
			inventory.put(adUnitId, new ArrayList<String>());
		}
		inventory.get(adUnitId).add(customEventClassName);
	}

	/** The user closes the AdMob ad on screen, if any. */
	public static void closeShownAd() {
		InterstitialAd ad = shown;
		shown = null;
		if (ad != null) {
			ad.listener.onAdClosed();
		}
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void loadAd(AdRequest request) {
		final boolean found;
		final String source;
		synchronized (InterstitialAd.class) {
			List<String> ads = inventory.get(adUnitId);
			found = ads != null && !ads.isEmpty();
			source = found ? ads.remove(0) : null;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!found) {
					listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
				} else if (source == null) {
					loaded = true;
					listener.onAdLoaded();
				} else {
					requestFromCustomEvent(source);
				}
			}
		});
	}

	private void requestFromCustomEvent(String className) {
		try {
			customEvent = (CustomEventInterstitial) Class.forName(className).newInstance();
		} catch (Exception e) {
			listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
			return;
		}
		customEvent.requestInterstitialAd(context, new CustomEventInterstitialListener() {
			@Override
			public void onAdLoaded() {
				loaded = true;
				listener.onAdLoaded();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				listener.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdClosed() {
				listener.onAdClosed();
			}
		}, null, new MediationAdRequest() {
		}, null);
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		if (customEvent != null) {
			customEvent.showInterstitial();
		} else {
			shown = this;
			listener.onAdOpened();
		}
	}
}
