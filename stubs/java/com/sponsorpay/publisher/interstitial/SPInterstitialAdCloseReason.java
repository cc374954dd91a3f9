package com.sponsorpay.publisher.interstitial;

/* Stand-in for the SponsorPay interstitial close reasons (the "AD_STATUS" result extra). */
public enum SPInterstitialAdCloseReason {
	ReasonUserClickedOnAd, ReasonUserClosedAd, ReasonError, ReasonUnknown
}
