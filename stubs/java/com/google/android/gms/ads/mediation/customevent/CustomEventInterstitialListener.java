package com.google.android.gms.ads.mediation.customevent;

/* Stand-in for Google Mobile Ads' listener a custom event reports its interstitial's events to. */
public interface CustomEventInterstitialListener {
	void onAdLoaded();

	void onAdFailedToLoad(int errorCode);

	void onAdClosed();
}
