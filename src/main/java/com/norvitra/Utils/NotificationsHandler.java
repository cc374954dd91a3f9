package com.norvitra.Utils;

import android.app.IntentService;
import android.content.Intent;

import com.norvitra.nwutilitylib.Notifications.NotificationsManager;
import com.norvitra.nwutilitylib.PushNotifications.NwGCMManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.json.JSONObject;

/**
 * Started by RebootCompletedReceiver: alarms do not survive a reboot, so the saved local
 * notifications are scheduled again, with the default icons saved in the notification settings.
 */
public class NotificationsHandler extends IntentService {

	public NotificationsHandler() {
		super("NotificationsHandler");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null || !"RebootReceiverForNotif".equals(intent.getStringExtra("Caller"))) {
			return;
		}
		// After a reboot the game has not run, so nothing has given the manager its context yet.
		NotificationsManager.SetContext(getApplicationContext(), null);
		try {
			BufferedReader reader = new BufferedReader(new FileReader(new File(getFilesDir(), NwGCMManager.NOTIFICATIONS_SETTINGS_FILE)));
			JSONObject settings = new JSONObject(reader.readLine());
			reader.close();
			NotificationsManager.setDefaultSmallNotificationIcon(settings.optInt("smallIconId", NotificationsManager.getDefaultSmallIconId()));
			NotificationsManager.setDefaultLargeNotificationIcon(settings.optInt("largeIconId", NotificationsManager.getDefaultLargeIconId()));
		} catch (Exception e) {
			// No settings saved: the icons named in each notification are used.
		}
		NotificationsManager.RescheduleNotificationsAfterReboot();
	}
}
