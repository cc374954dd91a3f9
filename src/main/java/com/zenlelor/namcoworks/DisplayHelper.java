package com.zenlelor.namcoworks;

import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

/** Display size helper: the metrics of the whole display, system bars included. */
public class DisplayHelper {

	public static void getMetrics(Display display, DisplayMetrics metrics) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			display.getRealMetrics(metrics);
		} else {
			display.getMetrics(metrics);
		}
	}
}
