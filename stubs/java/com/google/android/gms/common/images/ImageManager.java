package com.google.android.gms.common.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for Google Play services' image loader: reads the image at a URI (http(s) or any URI the
 * content resolver opens) on a background thread and hands the decoded drawable, or null, to the
 * listener on the main thread.
 */
public final class ImageManager {
	private final Context context;

	public interface OnImageLoadedListener {
		void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable);
	}

	private ImageManager(Context context) {
		this.context = context;
	}

	public static ImageManager create(Context context) {
		return new ImageManager(context);
	}

	public void loadImage(final OnImageLoadedListener listener, final Uri uri) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					String scheme = uri.getScheme();
					InputStream in = "http".equals(scheme) || "https".equals(scheme)
							? new URL(uri.toString()).openStream()
							: context.getContentResolver().openInputStream(uri);
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Drawable drawable = bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onImageLoaded(uri, drawable, drawable != null);
					}
				});
			}
		}).start();
	}
}
