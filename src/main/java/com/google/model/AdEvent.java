/*
 * Records one ad event (client id, banner id, event type, timestamp and SDK version), with each
 * field tagged by a SerializedName key such as "client_id". toString hands the whole object to
 * JsonParser.toJson.
 */
package com.google.model;

import com.google.annotation.SerializedName;
import com.google.config.AdConfig;

public class AdEvent {

    @SerializedName(value = "client_id")
    private String clientId;
    @SerializedName(value = "banner_id")
    private String bannerId;
    @SerializedName(value = "type")
    private String type;
    @SerializedName(value = "timestamp")
    private long timestamp;
    @SerializedName(value = "sdk_ver")
    private int sdkVersion;

    /**
     * Takes the client id from the AdConfig singleton, stamps the current wall-clock time in
     * milliseconds and passes a fixed SDK version of 41 to the full constructor.
     */
    public AdEvent(String bannerId, String type) {
        this(AdConfig.getInstance().getClientId(), bannerId, type, System.currentTimeMillis(), 41);
    }

    public AdEvent(String clientId, String bannerId, String type, long timestamp, int sdkVersion) {
        this.clientId = clientId;
        this.bannerId = bannerId;
        this.type = type;
        this.timestamp = timestamp;
        this.sdkVersion = sdkVersion;
    }

    @Override
    public String toString() {
        return com.google.json.JsonParser.toJson(this);
    }
    public long getTimestamp() {
        return this.timestamp;
    }

    public String getType() {
        return this.type;
    }

}
