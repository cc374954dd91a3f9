package com.sponsorpay.publisher.interstitial;

import android.content.Intent;

/* Stand-in for the SponsorPay interstitial request listener. */
public interface SPInterstitialRequestListener {
	void onSPInterstitialAdAvailable(Intent interstitialActivity);

	void onSPInterstitialAdNotAvailable();

	void onSPInterstitialAdError(String errorMessage);
}
