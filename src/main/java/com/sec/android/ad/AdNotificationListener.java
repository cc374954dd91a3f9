package com.sec.android.ad;

/**
 * This interface provides callback for banner event
 */
public interface AdNotificationListener {

    /**
     * <p>
     * Method Name : onAdReceived
     * </p>
     * <p>
     * Description : This function is called when the ad is received
     * </p>
     */
    void onAdReceived(final AdHubView adHubView);
    /**
     * <p>
     * Method Name : onAdFailed
     * </p>
     * <p>
     * Description : This function is called when fail to receive ad
     * </p>
     *
     * @param exception The exception that caused failure
     */
    void onAdFailed(final AdHubView adHubView, final Exception exception);
}
