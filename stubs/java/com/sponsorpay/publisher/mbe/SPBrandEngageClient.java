package com.sponsorpay.publisher.mbe;

/* Stand-in for the SponsorPay rewarded video (MBE) client: only its reward notification switch. */
public enum SPBrandEngageClient {
	INSTANCE;

	private boolean showRewardsNotification = true;

	public void setShowRewardsNotification(boolean show) {
		showRewardsNotification = show;
	}
}
