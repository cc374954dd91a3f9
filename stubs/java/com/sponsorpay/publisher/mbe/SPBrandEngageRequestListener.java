package com.sponsorpay.publisher.mbe;

import android.content.Intent;

/* Stand-in for the SponsorPay rewarded video (MBE) request listener. */
public interface SPBrandEngageRequestListener {
	void onSPBrandEngageOffersAvailable(Intent spBrandEngageActivity);

	void onSPBrandEngageOffersNotAvailable();

	void onSPBrandEngageError(String errorMessage);
}
