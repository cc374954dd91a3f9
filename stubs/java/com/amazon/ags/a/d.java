package com.amazon.ags.a;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Amazon GameCircle's response handle (obfuscated name). The stand-in services finish
 * their work when called; a callback set with a() gets the response on the main thread.
 */
public class d<T> {
	private final T response;

	public d(T response) {
		this.response = response;
	}

	/** Sets the callback that receives the response. */
	public void a(final b_2<T> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onComplete(response);
			}
		});
	}
}
