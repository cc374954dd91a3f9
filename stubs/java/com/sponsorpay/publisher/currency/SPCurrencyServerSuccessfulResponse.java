package com.sponsorpay.publisher.currency;

/* Stand-in for a SponsorPay virtual currency server answer: coins earned since the last request. */
public class SPCurrencyServerSuccessfulResponse {
	private final double deltaOfCoins;
	private final String latestTransactionId;

	public SPCurrencyServerSuccessfulResponse(double deltaOfCoins, String latestTransactionId) {
		this.deltaOfCoins = deltaOfCoins;
		this.latestTransactionId = latestTransactionId;
	}

	public double getDeltaOfCoins() {
		return deltaOfCoins;
	}

	public String getLatestTransactionId() {
		return latestTransactionId;
	}
}
