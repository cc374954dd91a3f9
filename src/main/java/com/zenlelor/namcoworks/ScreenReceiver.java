package com.zenlelor.namcoworks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Follows the screen going off and on; main reads wasScreenOn in its pause/resume handshake. */
public class ScreenReceiver extends BroadcastReceiver {

	public static boolean	wasScreenOn	= true;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			wasScreenOn = false;
		} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			wasScreenOn = true;
		}
	}
}
