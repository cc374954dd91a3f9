/*
 * Holds the parsed state of one ad request. createWorker starts a fresh AdRequestInfo whose
 * AdResponseList collects AdResponseHolders, each with playback data (AdMediaInfo) and VAST media
 * data. hasAds, hasNextAd and nextAd walk that list through its cursor. CreativeInfo,
 * CreativeDetails and TrackingEvents are static and can be created alone. All other nested classes
 * are inner classes and need an enclosing AdRequestManager instance.
 */
package com.sec.android.ad.vast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sec.android.ad.info.AdSize2;

public class AdRequestManager {
    
    private AdSize2 adSize;

    /**
     * Lazily defaults to a 320x50 banner, so callers never get null.
     */
    public AdSize2 getAdSize() {
        if (adSize == null) {
            adSize = AdSize2.BANNER_320x50;
        }
        return adSize;
    }

    public AdRequestInfo worker;
    
    /**
     * Replaces any previous worker and discards its response list and cursor. Call this before the
     * accessors below, which read worker.
     */
    public AdRequestInfo createWorker() {
        worker = new AdRequestInfo();
        return worker;
    }
    
    /**
     * Before createWorker runs, worker is null and the NullPointerException is swallowed, so this
     * returns false. nextAd and hasAds likewise return null and false.
     */
    public boolean hasNextAd() {
        boolean hasNext = false;
        try {
            hasNext = worker.adHistory.hasNext();
        } catch (Exception e) {
        }
        return hasNext;
    }
    
    public AdResponseHolder nextAd() {
        AdResponseHolder adResponse = null;
        try {
            adResponse = worker.adHistory.nextItem();
        } catch (Exception e) {
        }
        return adResponse;
    }
    
    public boolean hasAds() {
        boolean hasAds = false;
        try {
            hasAds = worker.adHistory.hasItems();
        } catch (Exception e) {
        }
        return hasAds;
    }

    public class AdRequestInfo {
        public String adTitle;
        public String adSystem;
        public String description;
        public String errorUrl;
        public List<String> trackingUrls = null;
        public AdResponseList adHistory = new AdResponseList();

        public AdRequestInfo() {
            trackingUrls = new ArrayList<String>();
        }
    }

    public static class CreativeInfo {
        public static class CreativeDetails {
            public String mediaUrl;
            public String mediaType;
            public String apiFramework;
            public int bitrate;
            public int frameRate;
            public String codec;
            public String delivery;
            public String id;
        }

        public CreativeDetails info;

        public CreativeInfo() {
            info = new CreativeDetails();
        }
    }

    public class AdMediaInfo {
        public int skipSeconds;
        public int duration;

        public CreativeInfo mediaInfo;
        public TrackingEvents trackingEvents;

        public CreativeInfo createMediaInfo() {
            mediaInfo = new CreativeInfo();
            return mediaInfo;
        }

        public TrackingEvents createTrackingEvents() {
            trackingEvents = new TrackingEvents();
            return trackingEvents;
        }
    }

    public static class TrackingEvents {
        public int progressOffset;
        public Map<String, String> trackingUrls = new HashMap<String, String>();

        /**
         * Keys are lowercased, so a VAST event named firstQuartile is found by VastTracker under
         * firstquartile. A repeated event type keeps only the last URL.
         */
        public void addTrackingUrl(String eventType, String url) {
            trackingUrls.put(eventType.toLowerCase(), url);
        }
    }

    public class VastMedia {

        public class VastMediaFile {

            public class VastTracking {
                public String eventName;
                public String eventUrl;

            }

            public int bannerDelay;
            public String id;
            public String clickThroughUrl;

            public VastTracking tracker;

            public VastMediaFile() {
                tracker = new VastTracking();
            }
        }

        public VastMediaFile media;
        public TrackingEvents tracking;

        public VastMedia() {
            tracking = new TrackingEvents();
            media = new VastMediaFile();
        }
    }

    /**
     * Items are appended through addItem and read back in insertion order by nextItem.
     */
    public class AdResponseList {
        private int cursor = 0;

        private final List<AdResponseHolder> items = new ArrayList<AdResponseHolder>();

        public AdResponseList() {
            cursor = 0;
        }

        public AdResponseHolder addItem() {
            AdResponseHolder item = new AdResponseHolder();
            items.add(item);
            return item;
        }

        /**
         * Returns the item at the cursor and advances it. Past the end it returns null and rewinds
         * to 0, so with two items the calls yield A, B, null, A.
         */
        public AdResponseHolder nextItem() {
            int size = items.size();
            AdResponseHolder retVal = null;

            if (cursor < size) {
                retVal = items.get(cursor);
                if (null == retVal) {
                    cursor = 0;
                } else {
                    cursor++;
                }
            } else {
                cursor = 0;
            }
            return retVal;
        }

        /**
         * True while the cursor has not passed the last item. After nextItem returns null, this is
         * true again if the list has items.
         */
        public boolean hasNext() {
            int size = items.size();
            return (cursor < size);
        }

        public boolean hasItems() {
            return !items.isEmpty();
        }


    }
    
    public class AdResponseHolder {
        public AdMediaInfo adData = null;
        public VastMedia vastData = null;
        
        public AdMediaInfo createAdData() {
            adData = new AdMediaInfo();
            return adData;
        }
        
        public VastMedia createVastData() {
            vastData = new VastMedia();
            return vastData;
        }
    }
}
