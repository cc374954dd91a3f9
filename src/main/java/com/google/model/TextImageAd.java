/*
 * Text-and-image ad whose image URL, title and target URL come from the keys "img", "text" and
 * "url". The Bitmap has no key and is set through setBitmap.
 */
package com.google.model;

import android.graphics.Bitmap;

import com.google.annotation.SerializedName;

public class TextImageAd {

    private Bitmap bitmap;
    @SerializedName(value = "img")
    String imageUrl;
    /**
     * The title field is read from the "text" key, not from "title".
     */
    @SerializedName(value = "text")
    String title;
    @SerializedName(value = "url")
    String url;

    public String getImageUrl() {
        return this.imageUrl;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
