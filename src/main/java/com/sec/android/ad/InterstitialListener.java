package com.sec.android.ad;

/**
 * This interface provides callback for interstitial event
 */
public interface InterstitialListener {

	/**
	 * Method Name : onAdInterstitialReceived
	 * <p>
	 * Description : This function is called when the ad is received
	 * </p>
	 */
	void onAdInterstitialReceived(final InterstitialAd ad);
    /**
     * <p>
     * Method Name : onAdInterstitialClosed
     * </p>
     * <p>
     * Description : This function is called when interstitial ad is closed
     * </p>
     */
    void onAdInterstitialClosed(final InterstitialAd ad);
    /**
     * <p>
     * Method Name : onAdInterstitialFailed
     * </p>
     * <p>
     * Description : This function is called when fail to receive ad
     * </p>
     *
     * @param exception The exception that caused failure
     */
    void onAdInterstitialFailed(final InterstitialAd ad, final Exception exception);
}
