package com.zenlelor.debuglog;

import android.util.Log;

/** The app's log: each call writes to android.util.Log under the given tag. */
public class debugLog {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
