package com.vellafen.nwsociallib.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vellafen.nwsociallib.Model.NwSocialUserData;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Class used  to download image socialnetwork image url
 */
public class ImageDownloader implements Runnable
{
	private final static String TAG = "NWSL_IMAGE_DOWNLOADER";

	private NwSocialUserData[] m_socialUsers = null; //Users whose avatars are downloaded.
	private ImageDownloaderCompletionCallbacks mCompletionHandler = null; //Tell when the download is finished.

	private boolean mbFetchingMyAvatar = false;
	private boolean mbStopDownload = false;

	private static final int CHUNK_SIZE = 512;

	public ImageDownloader(ImageDownloaderCompletionCallbacks callbackContext)
	{
		this(callbackContext, false);
	}

	public ImageDownloader(ImageDownloaderCompletionCallbacks callbackContext, boolean bFetchingMyAvatar)
	{
		mCompletionHandler = callbackContext;
		mbFetchingMyAvatar = bFetchingMyAvatar;
		mbStopDownload = false;
	}

	/**
	 * Decode the image, scale it to 128x128 and encode it as PNG.
	 */
	private byte[] getImageData(InputStream input)
	{
		byte[] imageContentRend = null;
		try
		{
			Bitmap bmp = BitmapFactory.decodeStream(input);

			//Resize all icons :
			int ICON_SIZE_PIXELS = 128; //128X128 pixels.
			// Stretches the image to exactly 128x128 without keeping the aspect ratio. PNG is
			// lossless, so the quality value 100 has no effect.
			bmp = Bitmap.createScaledBitmap(bmp, ICON_SIZE_PIXELS, ICON_SIZE_PIXELS ,false);

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			if (bmp.compress(Bitmap.CompressFormat.PNG, 100, stream))
			{
				imageContentRend = stream.toByteArray();
			}
		} catch (Exception ex)
		{
			NwLog.e(TAG, String.format("getImageData:%s", ex.toString()));
		}

		return imageContentRend;
	}

	/**
	 * open URL
	 * @param aURL address to open
	 * @return buffered stream of the response, or null on failure
	 */
	private InputStream openUrl(String aURL)
	{
		BufferedInputStream result = null;
		try
		{
			URL url = new URL( aURL);
			URLConnection conn = url.openConnection();
			result = new BufferedInputStream(conn.getInputStream());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	public void downloadAvatars(NwSocialUserData... socialUsers)
	{
		// Each call starts a new thread, and all callbacks arrive on that thread rather than the
		// caller's.
		m_socialUsers = socialUsers; //Set the variable locally to use it in the new thread.
		new Thread(this).start();
	}

	/**
	 * Downloads each avatar on the worker thread.
	 */
	@Override
	public void run()
	{
		// Counts every user, including failed ones. A success reports the user's position in
		// socialUsers, and a failure reports -1 instead.
		int index = 0; //Send the index of the image used.
		InputStream input = null;
		byte[] imageData = null;

		for(NwSocialUserData socialUserData : m_socialUsers)
		{
			// Stop if the download was aborted.
			if( true == mbStopDownload ) return;

			input = null;

			try
			{
				if(socialUserData.getAvatarUrl() == null || socialUserData.getAvatarUrl().equals(""))
				{
					input = null;
				}
				else
				{
					URL url = new URL(socialUserData.getAvatarUrl());
					input = new BufferedInputStream(url.openStream());
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				input = null;
			}

			if(input != null)
			{
				imageData = getImageData(input);
				try
				{
					input.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				//Make sure we have an image:
				if(imageData != null)
				{
					// In own-avatar mode the image is stored on the user and no per-image callback
					// is sent. Only onMyimageDownloadedFinishedCallback fires, at the end.
					if (mbFetchingMyAvatar)
					{
						socialUserData.setImageContent(imageData);
					}
					
					//Only call the interface to update the list, if we are not fetching the player profile.
					//Skip the callback once downloading has been stopped.
					if( false == mbStopDownload && mCompletionHandler != null && mbFetchingMyAvatar == false)
					{
						mbStopDownload = !mCompletionHandler.onFriendImageDownloadedFinishedCallback(
								new ImageDownloaderProgress(index, imageData));
					}
				}
				else
				{
					//Only call the interface to update the list, if we are not fetching the player profile.
					if(mCompletionHandler != null && mbFetchingMyAvatar == false)
					{
						mbStopDownload = !mCompletionHandler.onFriendImageDownloadedFinishedCallback(
								new ImageDownloaderProgress(-1, null));
					}
				}
			}
			else
			{
				if(mCompletionHandler != null && mbFetchingMyAvatar == false)
				{
					mbStopDownload = !mCompletionHandler.onFriendImageDownloadedFinishedCallback(
							new ImageDownloaderProgress(-1, null));
				}
			}

			++index;
		}

		// Reached only when the loop was never stopped.
		if(mCompletionHandler != null)
		{
			if(mbFetchingMyAvatar)
			{
				mCompletionHandler.onMyimageDownloadedFinishedCallback();
			}
			else
			{
				mCompletionHandler.onCompleteDownloadcallback();
			}
		}
	}
}
