package com.sponsorpay.publisher.currency;

/* Stand-in for the SponsorPay virtual currency server listener. */
public interface SPCurrencyServerListener {
	void onSPCurrencyDeltaReceived(SPCurrencyServerSuccessfulResponse response);

	void onSPCurrencyServerError(SPCurrencyServerErrorResponse response);
}
