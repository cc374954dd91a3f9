package com.norvitra.Utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Target of the local notification alarms: posts the Notification carried by the alarm's intent
 * under the id carried with it.
 */
public class NotificationPublisher extends BroadcastReceiver {
	public static final String NOTIFICATION_ID = "notification_id";
	public static final String NOTIFICATION = "notification";

	@Override
	public void onReceive(Context context, Intent intent) {
		Notification notification = intent.getParcelableExtra(NOTIFICATION);
		// A notification whose time had passed when it was scheduled comes without one.
		if (notification == null) {
			Log.e("NotificationPublisher", "onReceive: no notification to show");
			return;
		}
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(intent.getIntExtra(NOTIFICATION_ID, 0), notification);
	}
}
