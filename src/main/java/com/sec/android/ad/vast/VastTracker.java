/*
 * Fires tracking pings on new threads, so the caller does not wait for the network. Each
 * TrackingTask calls AdNetworkClient.sendTracking and drops any error.
 */
package com.sec.android.ad.vast;

import com.sec.android.ad.AdException;
import com.sec.android.ad.vast.AdRequestManager.TrackingEvents;

public class VastTracker {

    public static void sendTrackingEvent(int eventCode, TrackingEvents trackingData) throws AdException {
        try {
            String url = "";
            // Codes 0 to 4 map to start, first quartile, midpoint, third quartile and complete,
            // and 12 maps to progress. An unmapped code or a missing key leaves an empty or null
            // URL, and that request fails silently in the task.
            switch (eventCode) {
                case 0:
                    url = trackingData.trackingUrls.get("start");
                    break;
                case 1:
                    url = trackingData.trackingUrls.get("firstquartile");
                    break;
                case 2:
                    url = trackingData.trackingUrls.get("midpoint");
                    break;
                case 3:
                    url = trackingData.trackingUrls.get("thirdquartile");
                    break;
                case 4:
                    url = trackingData.trackingUrls.get("complete");
                    break;
                case 12:
                    url = trackingData.trackingUrls.get("progress");
                    break;
            }
            Thread task = new Thread(new TrackingTask(url));
            task.start();
        } catch (Exception e) {
            throw new AdException(null, e.toString());
        }
    }

    /**
     * eventCode is not used; the given URL is sent as is.
     */
    public static void sendTrackingUrl(int eventCode, String trackingUrl) {
        Thread task = new Thread(new TrackingTask(trackingUrl));
        task.start();
    }

    public static class TrackingTask implements Runnable {
        private final String url;

        public TrackingTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            try {
                AdNetworkClient.sendTracking(url);
            } catch (Exception e) {
            }
        }
    }
}
