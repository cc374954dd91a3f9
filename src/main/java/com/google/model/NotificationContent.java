/*
 * Notification data with small and big image URLs, text, title and target URL, each under its own
 * SerializedName key. The two Bitmaps have no key and stay null until setLargeIcon or setImage
 * stores them.
 */
package com.google.model;

import android.graphics.Bitmap;

import com.google.annotation.SerializedName;

public class NotificationContent {
    @SerializedName(value = "img_small")
    String smallImageUrl;
    @SerializedName(value = "img_big")
    String bigImageUrl;
    @SerializedName(value = "text")
    String text;
    @SerializedName(value = "title")
    String title;
    @SerializedName(value = "url")
    String url;

    /**
     * Nothing here ties largeIcon to smallImageUrl or image to bigImageUrl, so the caller decides
     * which bitmap goes where.
     */
    private Bitmap largeIcon;
    private Bitmap image;

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setLargeIcon(Bitmap largeIcon) {
        this.largeIcon = largeIcon;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public Bitmap getImage() {
        return image;
    }

    public Bitmap getLargeIcon() {
        return largeIcon;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }
}
