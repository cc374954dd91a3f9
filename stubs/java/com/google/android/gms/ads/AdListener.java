package com.google.android.gms.ads;

/* Stand-in for Google Mobile Ads' AdListener (old API, before 20.0): interstitial events, each a no-op until overridden. */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdLeftApplication() {
	}

	public void onAdClosed() {
	}
}
