package com.vellafen.nwsociallib.Utils;

/**
 * Index and content of a downloaded avatar image.
 */
public class ImageDownloaderProgress
{
	private byte[] imageContent = null;
	/**
	 * -1 with null content marks a failed avatar. Otherwise this is the user's position.
	 */
	private int index = -1;

	public ImageDownloaderProgress(int ind, byte[] imgContent)
	{
		index = ind;
		imageContent = imgContent;
	}

	public byte[] getImageContent() { return imageContent; }
	public int getIndex() { return index; }

}
