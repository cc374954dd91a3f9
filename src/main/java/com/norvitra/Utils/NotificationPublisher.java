package com.norvitra.Utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norvitra.nwutilitylib.Notifications.NotificationsManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Target of the local notification alarms: posts the Notification carried by the alarm's intent
 * under the id carried with it, and marks its saved entry as launched.
 */
public class NotificationPublisher extends BroadcastReceiver {
	public static final String NOTIFICATION_ID = "notification_id";
	public static final String NOTIFICATION = "notification";

	@Override
	public void onReceive(Context context, Intent intent) {
		Notification notification = intent.getParcelableExtra(NOTIFICATION);
		// An intent that carries no notification is ignored.
		if (notification == null) {
			Log.e("NotificationPublisher", "onReceive: no notification to show");
			return;
		}
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		int id = intent.getIntExtra(NOTIFICATION_ID, 0);
		notificationManager.notify(id, notification);
		// A shown notification is not armed again after a reboot.
		String[] saved = NotificationsManager.JReadNotificationsFromFile();
		if (saved == null) {
			return;
		}
		for (int i = 0; i < saved.length; i++) {
			try {
				JSONObject entry = new JSONObject(saved[i]);
				if ((int) entry.optLong("id") == id) {
					saved[i] = entry.put("launched", "true").toString();
				}
			} catch (JSONException | NullPointerException e) {
				// an entry that does not parse stays as it is
			}
		}
		NotificationsManager.DumpNotificationsToFile(saved);
	}
}
