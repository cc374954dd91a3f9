/*
 * Adapts the stories library's delegate interface to native code. Each delegate event is forwarded
 * with the same arguments to a matching native method, and the native boolean results are
 * discarded. A single instance is created lazily and shared.
 */
package com.norvitra.nwcustomstories;

import com.norvitra.nwcustomstorieslib.NwCustomStoriesLibDelegate;

public class NwCustomStoriesLibDelegateNative implements NwCustomStoriesLibDelegate {
    private NwCustomStoriesLibDelegateNative() {}

    private static NwCustomStoriesLibDelegateNative mSharedInstance;

    /**
     * Created on first call and reused afterwards; the constructor is private, so this is the only
     * way to obtain an instance.
     */
    public static NwCustomStoriesLibDelegateNative sharedInstance() {
        if(mSharedInstance == null) {
            mSharedInstance = new NwCustomStoriesLibDelegateNative();
        }

        return mSharedInstance;
    }

    // JNI methods
    public native boolean onUserLikeFbPageCallback(String pageId, boolean liked);
    /**
     * Each native method is declared in Java and implemented in native code that must be loaded
     * before any delegate event fires.
     */
    public native boolean onRequestLoginFinishedCallback(boolean success);
    public native boolean onCustomStoriesShareLocalPhotoFinishedCallback(boolean success);
    public native boolean onShareLinkFinishedCallback(boolean success);

    // delegate methods from NwCustomStoriesLibDelegate interface
    public void nwCustomStoriesUserLikedFacebookPage(String pageId, boolean liked) {
        // The native method's boolean return value is ignored here and in the other three
        // forwarders.
        onUserLikeFbPageCallback(pageId, liked);
    }

    public void nwCustomStoriesLoginFinishedCallback(boolean success) {
        onRequestLoginFinishedCallback(success);
    }

    public void nwCustomStoriesLocalPhotoUploadedCallback(boolean success) {
        onCustomStoriesShareLocalPhotoFinishedCallback(success);
    }

    public void nwCustomStoriesPostSharedCallback(boolean success) {
        onShareLinkFinishedCallback(success);
    }

}
