/*
 * Exercises the utility library against a local HTTP server and Robolectric's shadows of the
 * alarm, notification and package managers. Each test starts the game screen and takes the shared
 * library instance, pointed at a server on a free loopback port. On that server, one handler per
 * path records the last request in received and answers with a fixed status and body. Results
 * meant for the engine are checked as native callback lines returned by EngineLog.await. Requests
 * are checked by matching JSON fragments in received.
 */
package com.norvitra.nwutilitylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.norvitra.Utils.NotificationPublisher;
import com.norvitra.Utils.NwUtilityLibConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zenlelor.namcoworks.EngineLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class NwUtilityLibTest {
	/**
	 * Bound to port 0, so the system picks a free port; setUp reads it back for the base URL.
	 */
	private HttpServer server;
	/**
	 * Method and body of the most recent request to any handler, such as "POST {...}". Each
	 * request overwrites it, so only the last one is kept.
	 */
	private String received;
	private Activity activity;
	private NwUtilityLib lib;

	@Before
	public void setUp() throws Exception {
		activity = UtilityStart.start(null);
		lib = NwUtilityLib.sharedInstance();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		answer("/Api/getAvailableGift", 200, "{\"isAvailable\":true,\"giftType\":2,\"giftCount\":3}");
		answer("/Other/checkVersion", 500, "down");
		server.start();
		// Called after server.start, so the port is known and both paths answer before any request
		// is made.
		lib.initEnvironmentParams("com.game", "en", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * Registers a handler for one path that reads the whole request body byte by byte so it can be
	 * recorded, then answers with the given status and body.
	 */
	private void answer(String path, final int status, final String body) {
		server.createContext(path, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream request = new ByteArrayOutputStream();
				for (int b; (b = in.read()) != -1;) {
					request.write(b);
				}
				received = exchange.getRequestMethod() + " " + request.toString("UTF-8");
				byte[] bytes = body.getBytes("UTF-8");
				// The declared length is the exact UTF-8 byte count of the body, so the client
				// reads a complete response.
				exchange.sendResponseHeaders(status, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
	}

	@Test
	public void giftCheckAnswerReachesTheEngine() throws Exception {
		// The call returns true as soon as it is accepted. The handler's JSON fields isAvailable,
		// giftType and giftCount reach the engine later as true, 2, 3.
		assertTrue(lib.CheckDailyGiftAvailable("p1"));

		assertEquals("native NwUtilityLibDelegateNative.onCheckGiftAvailableCallback(true, 2, 3, null)",
				EngineLog.await("NwUtilityLibDelegateNative.onCheckGiftAvailableCallback"));
		// The request is a POST with a JSON body carrying op 8, plus the player id and the app id
		// and language set in setUp.
		assertTrue(received, received.startsWith("POST {"));
		assertTrue(received, received.contains("\"op\":8") && received.contains("\"pid\":\"p1\"")
				&& received.contains("\"appid\":\"com.game\"") && received.contains("\"lang\":\"en\""));
	}

	@Test
	public void failedVersionCheckReachesTheEngineAsAnError() throws Exception {
		// The checkVersion handler answers 500, so the callback carries false, three nulls and a
		// NW_UTILITY_SERVER_FAILED_TO_PROCESS_REQUEST error. startsWith lets the message go on
		// after the exception text.
		assertTrue(lib.CheckForceUpdate(NwUtilityLibConstants.NW_UTILITY_STORE.NW_UTILITY_STORE_GOOGLE_PLAY));

		String call = EngineLog.await("NwUtilityLibDelegateNative.onCheckForceUpdateCallback");
		assertTrue(call, call.startsWith("native NwUtilityLibDelegateNative.onCheckForceUpdateCallback(false, null, null, null, "
				+ "NW_UTILITY_SERVER_FAILED_TO_PROCESS_REQUEST: java.io.IOException: server answered 500"));
		assertTrue(received, received.contains("\"op\":24") && received.contains("\"platform\":\"NW_UTILITY_STORE_GOOGLE_PLAY\""));
	}

	/**
	 * Schedules two alarms and cancels one by its key. It then fires the other and looks up the
	 * posted notification by the id stored in that alarm's intent, checking its title.
	 */
	@Test
	public void deprecatedNotificationIsPostedAndCancelledById() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		lib.setNotificationIcon(activity.getResources().getIdentifier("notif_icon", "drawable", activity.getPackageName()));
		lib.ScheduleLocalNotif("daily", 30, "Gift", "Your gift is ready");
		lib.ScheduleLocalNotif("weekly", 90, "Event", "A new event");

		lib.CancelLocalNotif("weekly");
		// Runs anything queued on the main looper before the remaining alarms are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, alarms.getScheduledAlarms().size());
		ScheduledAlarm daily = alarms.peekNextScheduledAlarm();
		// -1 is only the fallback if the extra is missing, in which case the notification lookup
		// below would find nothing.
		int id = shadowOf(daily.operation).getSavedIntent().getIntExtra(NotificationPublisher.NOTIFICATION_ID, -1);
		alarms.fireAlarm(daily);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Gift", shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(id).extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());
	}

	/**
	 * After onResume, scheduling a third notification must add its alarm beside the two already
	 * pending, giving 3 alarms in total.
	 */
	@Test
	public void notificationScheduledAfterResumeKeepsThePendingOnes() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		NwUtilityLib.getMapNotification().clear(); // no notification pending yet
		lib.setNotificationIcon(activity.getResources().getIdentifier("notif_icon", "drawable", activity.getPackageName()));
		lib.ScheduleLocalNotif("daily", 30, "Gift", "Your gift is ready");
		lib.ScheduleLocalNotif("weekly", 90, "Event", "A new event");
		NwUtilityLib.onResume();
		lib.ScheduleLocalNotif("bonus", 60, "Bonus", "A bonus is waiting");

		assertEquals(3, alarms.getScheduledAlarms().size());
	}

	@Test
	public void rateMeOpensTheStoreTheGameCameFrom() {
		lib.RateMe("com.game");
		assertEquals("market://details?id=com.game", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.amazon.venezia");
		lib.RateMe("com.game");
		Intent amazon = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("amzn://apps/android?p=com.game", amazon.getDataString());
	}

	@Test
	public void deviceAndAppInfo() {
		// No installer is set by default, so the Play check stays false until the installer
		// becomes com.android.vending.
		assertFalse(lib.isAppInstalledFromPlayStore());
		activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.android.vending");
		assertTrue(lib.isAppInstalledFromPlayStore());
		assertEquals("com.android.vending", lib.getApplicationSource());
		assertEquals("1.0", lib.getVersionName());
		assertEquals(android.os.Build.VERSION.RELEASE, lib.getOsVersion());
		assertTrue(lib.hasInternetConnection());
		assertTrue(lib.IsIpAddressValid("127.0.0.1"));
		assertFalse(lib.IsIpAddressValid("256.0.0.1"));
		assertFalse(lib.IsIpAddressValid("1.2.3"));
		assertFalse(lib.IsIpAddressValid("1.2.3.4."));
	}
}

