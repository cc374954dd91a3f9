/*
 * Photo share content whose toBundle stores the bitmaps as photo0, photo1 and so on.
 */
package com.facebook.share.model;

import android.os.Bundle;

import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Facebook SDK's photo share content (not the real SDK). */
public final class SharePhotoContent extends ShareContent {
    private final List<SharePhoto> photos;

    private SharePhotoContent(List<SharePhoto> photos) {
        this.photos = photos;
    }

    @Override
    public Bundle toBundle() {
        if (photos.isEmpty()) {
            throw new FacebookException("Must specify at least one Photo in SharePhotoContent.");
        }
        Bundle bundle = new Bundle();
        for (int i = 0; i < photos.size(); i++) {
            // A photo without a bitmap fails here, where the SDK would also accept an image URL.
            if (photos.get(i).getBitmap() == null) {
                throw new FacebookException("SharePhoto does not have a Bitmap");
            }
            bundle.putParcelable("photo" + i, photos.get(i).getBitmap());
        }
        return bundle;
    }

    public static final class Builder {
        private final List<SharePhoto> photos = new ArrayList<SharePhoto>();

        public Builder addPhoto(SharePhoto photo) {
            if (photo != null) {
                photos.add(photo);
            }
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(new ArrayList<SharePhoto>(photos));
        }
    }
}
