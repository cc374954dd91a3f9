/*
 * Starts the NotificationsHandler service for every broadcast it receives, tagging the start with
 * a Caller extra naming this receiver.
 */
package com.norvitra.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class RebootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("UTILITY", "onReceiveBootCompleted");
		Intent service = new Intent(context, NotificationsHandler.class);
		service.putExtra("Caller", "RebootReceiverForNotif");
		// The intent's action is never checked.
		context.startService(service);
	}
}
