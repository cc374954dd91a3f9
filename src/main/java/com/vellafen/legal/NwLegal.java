package com.vellafen.legal;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Java side of the NwLegal native library: init keeps the activity and the layout the library
 * shows its screens in, then starts the native side.
 */
public class NwLegal {

	private static Activity			mAppActivity	= null;
	private static RelativeLayout	mLayout			= null;

	public native static void nativeInit();

	public static void init(Activity appActivity, RelativeLayout layout) {
		mAppActivity = appActivity;
		mLayout = layout;

		// native side initialization
		nativeInit();
	}
}
