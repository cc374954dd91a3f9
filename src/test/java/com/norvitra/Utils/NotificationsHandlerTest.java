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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class NotificationsHandlerTest {

	@Test
	public void rebootReschedulesTheSavedNotifications() {
		UtilityStart.start(null);
		Application app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		NwUtilityLib.sharedInstance().ScheduleLocalNotif(new String[] {
				"{\"id\":4,\"categ\":\"c\",\"type\":1,\"seconds\":600,\"title\":\"Come back\",\"body\":\"b\"}" });
		// a reboot clears every alarm
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
		}
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(NotificationsHandler.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(NotificationsHandler.class, started).create().get().onHandleIntent(started);

		assertEquals(1, alarms.getScheduledAlarms().size());
		Intent publish = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(4, publish.getIntExtra(NotificationPublisher.NOTIFICATION_ID, -1));
	}
}
