/*
 * Callbacks through which AdVideoPlayer reports load results, errors, refusal, closing and
 * readiness.
 */
package com.sec.android.ad.vast;

public interface VideoPlayerListener {
    public void onLoadFinished();
    public void onLoadFailed(Exception e);
    public void onRefused();
    public void onError(Exception e);
    public void onClosed();
    public void onReady();
}
