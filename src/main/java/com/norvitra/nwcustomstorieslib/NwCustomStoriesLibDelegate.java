/*
 * Callbacks through which the stories library reports like checks, login, photo upload and
 * link-share outcomes as success or liked flags.
 */
package com.norvitra.nwcustomstorieslib;

public interface NwCustomStoriesLibDelegate {

    void nwCustomStoriesUserLikedFacebookPage(String pageId, boolean liked);

    void nwCustomStoriesLoginFinishedCallback(boolean success);

    void nwCustomStoriesLocalPhotoUploadedCallback(boolean success);

    void nwCustomStoriesPostSharedCallback(boolean success);

}
