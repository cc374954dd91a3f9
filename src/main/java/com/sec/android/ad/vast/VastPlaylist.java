/*
 * Ordered list of playback items with a read cursor. createItem only builds a VastPlaylistItem,
 * which holds an ad type, either creative details or a text, tracking events and VAST media. The
 * caller must pass the item to addItem to queue it. nextItem and hasNextItem walk the queue, and
 * reset clears it.
 */
package com.sec.android.ad.vast;

import java.util.ArrayList;
import java.util.List;

import com.sec.android.ad.util.AdLog;
import com.sec.android.ad.vast.AdRequestManager.CreativeInfo.CreativeDetails;
import com.sec.android.ad.vast.AdRequestManager.TrackingEvents;
import com.sec.android.ad.vast.AdRequestManager.VastMedia;

public class VastPlaylist {
    private int cursor = 0;
    private final List<VastPlaylistItem> playlistItems;

    public VastPlaylist() {
        playlistItems = new ArrayList<VastPlaylistItem>();
        cursor = 0;
    }

    /**
     * Past the last item this returns null and rewinds, so after A and B come null, then A again.
     */
    public VastPlaylistItem nextItem() {
        int size = playlistItems.size();
        AdLog.verbose(false, "===== getNextplaylist() index: " + cursor + " , size: " + size);
        VastPlaylistItem item = null;
        if (cursor < size) {
            item = playlistItems.get(cursor);
            if (item == null) {
                cursor = 0;
            } else {
                cursor++;
            }
        } else {
            cursor = 0;
        }
        return item;
    }

    public VastPlaylistItem createItem(int adType, CreativeDetails creative,
            TrackingEvents trackingData, VastMedia vastMedia) {
        return new VastPlaylistItem(adType, creative, trackingData, vastMedia);
    }

    public VastPlaylistItem createItem(int adType, String text, TrackingEvents trackingData,
            VastMedia vastMedia) {
        return new VastPlaylistItem(adType, text, trackingData, vastMedia);
    }

    public void addItem(VastPlaylistItem item) {
        AdLog.verbose(false, "[VastPlayList] add");
        playlistItems.add(item);
    }

    /**
     * Does not move the cursor; true while an item remains to be returned.
     */
    public boolean hasNextItem() {
        int size = playlistItems.size();
        AdLog.verbose(false, "===== has nextplaylist() index: " + cursor + " , size: " + size);
        return (cursor < size);
    }

    /**
     * Empties the list and rewinds, so items from a previous ad cannot be replayed.
     */
    public void reset() {
        AdLog.verbose(false, "[VastPlayList]resetPlayList");
        playlistItems.clear();
        cursor = 0;
    }

    /**
     * The fields are package-private and set once by a constructor. The creative form leaves text
     * null, and the text form leaves creative null.
     */
    public class VastPlaylistItem {
        int adType;
        String text;

        CreativeDetails creative;
        TrackingEvents trackingData;
        VastMedia vastMedia;

        public VastPlaylistItem(int adType, CreativeDetails creative, TrackingEvents trackingData,
                VastMedia vastMedia) {
            this.adType = adType;
            this.creative = creative;
            this.trackingData = trackingData;
            this.vastMedia = vastMedia;
        }

        public VastPlaylistItem(int adType, String text, TrackingEvents trackingData,
                VastMedia vastMedia) {
            this.adType = adType;
            this.text = text;
            this.trackingData = trackingData;
            this.vastMedia = vastMedia;
        }

        public int getType() {
            return adType;
        }

        public CreativeDetails getCreative() {
            return creative;
        }

        public TrackingEvents getTrackingData() {
            return trackingData;
        }

        public VastMedia getMedia() {
            return vastMedia;
        }
    }
}
