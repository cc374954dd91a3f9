/*
 * Link share content whose toBundle puts each set field under link, name, description or picture
 * and leaves unset ones out, so an empty builder gives an empty bundle.
 */
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

/** Stand-in for the Facebook SDK's link share content (not the real SDK). */
public final class ShareLinkContent extends ShareContent {
    private final Uri contentUrl;
    private final String contentTitle;
    private final String contentDescription;
    private final Uri imageUrl;

    private ShareLinkContent(Builder builder) {
        contentUrl = builder.contentUrl;
        contentTitle = builder.contentTitle;
        contentDescription = builder.contentDescription;
        imageUrl = builder.imageUrl;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (contentUrl != null) {
            bundle.putString("link", contentUrl.toString());
        }
        if (contentTitle != null) {
            bundle.putString("name", contentTitle);
        }
        if (contentDescription != null) {
            bundle.putString("description", contentDescription);
        }
        if (imageUrl != null) {
            bundle.putString("picture", imageUrl.toString());
        }
        return bundle;
    }

    public static final class Builder {
        private Uri contentUrl;
        private String contentTitle;
        private String contentDescription;
        private Uri imageUrl;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
