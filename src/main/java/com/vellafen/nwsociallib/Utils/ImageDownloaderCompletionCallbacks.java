package com.vellafen.nwsociallib.Utils;

public interface ImageDownloaderCompletionCallbacks
{
	/**
	 * When the image is downloaded.
	 * @return true if continue downloading, false, other wise.
	 */
	public boolean onFriendImageDownloadedFinishedCallback(ImageDownloaderProgress progress);

	/**
	 * Called once at the end in own-avatar mode. ImageDownloader ignores the result.
	 */
	public boolean onMyimageDownloadedFinishedCallback();

	/**
	 * When we finished the full download of friends.
	 */
	public void onCompleteDownloadcallback();
}
