/*
 * Image ad whose image URL and target URL are read under the keys "img" and "url". The Bitmap has
 * no key and is stored separately through setBitmap.
 */
package com.google.model;

import android.graphics.Bitmap;

import com.google.annotation.SerializedName;

public class ImageAd {
    private Bitmap bitmap;
    @SerializedName(value = "img")
    String imageUrl;
    @SerializedName(value = "url")
    String url;

    public String getImageUrl() {
        return this.imageUrl;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public String getUrl() {
        return this.url;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
