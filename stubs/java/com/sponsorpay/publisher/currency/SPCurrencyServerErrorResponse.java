package com.sponsorpay.publisher.currency;

/* Stand-in for a SponsorPay virtual currency server error. */
public class SPCurrencyServerErrorResponse {
	private final String errorMessage;

	public SPCurrencyServerErrorResponse(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
