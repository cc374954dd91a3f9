/*
 * Checks local notifications end to end. Entries given to ScheduleLocalNotif as JSON strings
 * become elapsed-realtime wake-up alarms, firing an alarm posts the notification with its title
 * and body, and a tapped notification's id reaches NotificationsManager at the next start. Also
 * covered are skipping a malformed entry, cancelling, an entry lying in the past and a category's
 * saved body.
 */
package com.norvitra.nwutilitylib.Notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.norvitra.nwutilitylib.NwUtilityLib;
import com.norvitra.nwutilitylib.UtilityStart;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsTest {
	private ShadowAlarmManager alarms;
	private ShadowNotificationManager notifications;

	@Before
	public void setUp() {
		UtilityStart.start(null);
		Context app = RuntimeEnvironment.getApplication();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/**
	 * Title and body are derived from the id, so id 5 gives Title 5 and Body 5, as the first test
	 * checks.
	 */
	static String notif(int id, int delaySeconds) {
		return "{\"id\":" + id + ",\"categ\":\"daily\",\"type\":1,\"seconds\":" + delaySeconds
				+ ",\"title\":\"Title " + id + "\",\"body\":\"Body " + id + "\",\"sound\":\"placeholder_se\"}";
	}

	@Test
	public void scheduledNotificationIsPostedWhenItsAlarmFires() {
		NwUtilityLib.sharedInstance().ScheduleLocalNotif(new String[] { notif(5, 60) });

		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		// A 60-second delay must trigger about 60000 ms after now, with one second of slack for
		// the time the scheduling took.
		assertEquals(SystemClock.elapsedRealtime() + 60000, alarm.getTriggerAtMs(), 1000);
		alarms.fireAlarm(alarm);
		// Idling the main looper runs the work the fired alarm queued, after which the
		// notification must be posted.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		Notification posted = notifications.getNotification(5);
		assertNotNull(posted);
		assertEquals("Title 5", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Body 5", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void malformedEntryIsSkippedAndTheOthersAreArmedAndSaved() {
		// Cut off mid-string, so it cannot be parsed as JSON.
		String broken = "{\"id\":303,\"title\":\"broken";
		NwUtilityLib.sharedInstance().ScheduleLocalNotif(new String[] { notif(301, 60), broken, notif(302, 120) });

		assertEquals(2, alarms.getScheduledAlarms().size());
		String[] saved = NotificationsManager.JReadNotificationsFromFile();
		// The broken entry gets no alarm yet is still saved as given and in its place, so the file
		// keeps all three strings in order.
		assertEquals(3, saved.length);
		assertTrue(saved[0], saved[0].contains("\"id\":301"));
		assertEquals(broken, saved[1]);
		assertTrue(saved[2], saved[2].contains("\"id\":302"));
	}

	@Test
	public void cancelRemovesEveryScheduledAlarm() {
		NwUtilityLib.sharedInstance().ScheduleLocalNotif(new String[] { notif(1, 60), notif(2, 120) });
		assertEquals(2, alarms.getScheduledAlarms().size());

		NwUtilityLib.sharedInstance().CancelLocalNotif();

		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void notificationInThePastIsNotScheduledAsAnEmptyAlarm() {
		// The test treats this entry as lying in the past; it must produce no alarm and, after any
		// alarms fire, no notification.
		String past = "{\"id\":3,\"categ\":\"c\",\"type\":0,\"seconds\":1000,\"title\":\"t\",\"body\":\"b\"}";
		NwUtilityLib.sharedInstance().ScheduleLocalNotif(new String[] { past });
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			alarms.fireAlarm(alarm);
		}
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(notifications.getAllNotifications().isEmpty());
	}

	@Test
	public void categoryNotificationKeepsItsBody() throws Exception {
		// Builds a category directly, without ScheduleLocalNotif, and checks that
		// printNotificationsArray writes the body back into the JSON it produces.
		NotificationCategory daily = new NotificationCategory(2, NotificationCategory.NotificationType.PAUSE_DEPENDENT_NOTIFICATION);
		daily.AddNotification(7, "Title 7", "Body 7", 60, null, null, null, null);

		assertEquals("Body 7", new JSONObject(daily.printNotificationsArray()[0]).getString("body"));
	}

	@Test
	public void tappedNotificationTellsTheEngineItsId() {
		NwUtilityLib.sharedInstance().ScheduleLocalNotif(new String[] { notif(8, 30), notif(9, 60) });
		// Both alarms fire so both notifications are posted; only the content intent of id 8 is
		// then tapped.
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			alarms.fireAlarm(alarm);
		}
		shadowOf(android.os.Looper.getMainLooper()).idle();

		Intent tap = shadowOf(notifications.getNotification(8).contentIntent).getSavedIntent();
		// Starting with the tap intent is how the launch id reaches NotificationsManager, read
		// back below as a long.
		UtilityStart.start(tap);

		assertEquals(8L, NotificationsManager.JGetLaunchNotifID());
	}
}
