/*
 * Checks that saved local notifications survive a simulated reboot. Notifications are scheduled
 * through NwUtilityLib, every alarm is cancelled as a reboot would, and the boot broadcast must
 * start NotificationsHandler, which re-arms what was saved. The tests cover re-arming,
 * cancellation and a notification that already fired.
 */
package com.norvitra.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.norvitra.nwutilitylib.NwUtilityLib;
import com.norvitra.nwutilitylib.UtilityStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class NotificationsHandlerTest {
	private Application app;
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() {
		UtilityStart.start(null);
		app = RuntimeEnvironment.getApplication();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Builds one entry as the JSON text ScheduleLocalNotif takes, with the given id and a delay in
	 * seconds.
	 */
	private static String notif(int id, int delaySeconds) {
		return "{\"id\":" + id + ",\"categ\":\"c\",\"type\":1,\"seconds\":" + delaySeconds + ",\"title\":\"Come back\",\"body\":\"b\"}";
	}

	/** A reboot clears every alarm, then the boot broadcast starts the handler. */
	private void reboot() {
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
		}
		// Makes sure that any alarm seen after boot can only come from the handler, not from one
		// left over.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		// The broadcast must start the handler as a service; its intent is then fed straight to
		// onHandleIntent, so the re-arming runs synchronously inside the test.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(NotificationsHandler.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(NotificationsHandler.class, started).create().get().onHandleIntent(started);
	}

	private int armedId() {
		// Reads the notification id from the intent saved in the next alarm's pending intent; -1
		// means the extra is missing.
		Intent publish = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
		return publish.getIntExtra(NotificationPublisher.NOTIFICATION_ID, -1);
	}

	@Test
	public void rebootReschedulesTheSavedNotifications() {
		NwUtilityLib.sharedInstance().ScheduleLocalNotif(new String[] { notif(4, 600) });
		reboot();
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(4, armedId());
	}

	@Test
	public void cancelledNotificationsStayCancelledAfterReboot() {
		NwUtilityLib.sharedInstance().ScheduleLocalNotif(new String[] { notif(43, 600) });
		NwUtilityLib.sharedInstance().CancelLocalNotif();
		reboot();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void firedNotificationIsNotArmedAgainAfterReboot() {
		NwUtilityLib.sharedInstance().ScheduleLocalNotif(new String[] { notif(6, 30), notif(7, 600) });
		// The assertions below expect the fired alarm to be id 6's, so only id 7 is left to be
		// re-armed after the reboot.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		reboot();
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(7, armedId());
	}
}
