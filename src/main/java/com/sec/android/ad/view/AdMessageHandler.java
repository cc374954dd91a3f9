package com.sec.android.ad.view;

import android.os.Handler;

/**
 * 
 *  AdMessageHandler which is based on Handler in Android system
 *  for receiving the results from child views.
 *
 */

public class AdMessageHandler extends Handler {
}
