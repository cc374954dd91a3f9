/*
 * Tests push registration and open tracking against a loopback HTTP server whose single root
 * handler queues each request as its path plus body. Robolectric does not run the registration
 * intent service on its own. So runStartedService takes the next started service intent and calls
 * onHandleIntent directly, and the token this obtains lands in NwGCMManager's data object. Later
 * library calls send that token and the game id to the server under /register and /open paths.
 */
package com.norvitra.nwutilitylib.PushNotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.norvitra.nwutilitylib.NwUtilityLib;
import com.norvitra.nwutilitylib.UtilityStart;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NwGCMManagerTest {
	private HttpServer server;
	/**
	 * Blocking, so tests can poll with a timeout for requests handled on the server's thread.
	 * Entries look like "/register/g1 {...}".
	 */
	private final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				for (int b; (b = in.read()) != -1;) {
					body.write(b);
				}
				received.add(exchange.getRequestURI().getPath() + " " + body.toString("UTF-8"));
				// A length of -1 sends the status with no response body.
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			}
		});
		server.start();
		UtilityStart.start(null);
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** Runs the registration service the way the system would after startService. */
	private Intent runStartedService() {
		// getNextStartedService gives null when no service was started, so the next line would
		// then fail.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(NwGCMRegistrationIntentService.class.getName(), started.getComponent().getClassName());
		// Builds and creates the service, then handles the intent on the test thread, so the token
		// is already stored when this returns.
		Robolectric.buildService(NwGCMRegistrationIntentService.class, started).create().get().onHandleIntent(started);
		return started;
	}

	@Test
	public void registrationSendsTheTokenToTheGameServerAndOpensAreTracked() throws Exception {
		NwUtilityLib lib = NwUtilityLib.sharedInstance();
		lib.initPushNotificationData("http://127.0.0.1:" + server.getAddress().getPort(), "g1", "sender-1");
		// The service started by initPushNotificationData carries startRegistration false; the
		// default of true makes a missing extra fail this check.
		assertFalse(runStartedService().getBooleanExtra("startRegistration", true));
		String token = NwGCMManager.getGCMDataObject().getToken();
		assertNotNull(token);

		// Sends user 42 and the game data to /register/<game id>. The request arrives on the
		// server's thread, hence the 10-second poll.
		lib.startPushNotificationRegistration(42, "level=3");

		String register = received.poll(10, TimeUnit.SECONDS);
		assertTrue(register, register.startsWith("/register/g1 {"));
		assertTrue(register, register.contains("\"token\":\"" + token + "\"") && register.contains("\"user_id\":42")
				&& register.contains("\"game_data\":\"level=3\""));
		assertEquals("g1", NwGCMManager.getPushNotificationGameId());

		// An intent with a notification_mid extra is reported to /open/<game id>, with mid sent as
		// the number 77 rather than a string.
		lib.GetExtraFromIntent(new Intent().putExtra("notification_mid", "77"));
		assertEquals("/open/g1 {\"mid\":77}", received.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void registrationCompleteIsHandledWhileResumed() {
		NwGCMManager.OnResume();
		LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent(NwGCMManager.REGISTRATION_COMPLETE));
		NwGCMManager.OnPause();

		boolean handled = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GCMManager")) {
			handled |= item.msg.startsWith("Registration complete");
		}
		assertTrue(handled);
	}

	@Test
	public void tokenRefreshFetchesTheTokenAgain() {
		// Port 1 is only a placeholder URL, since this test checks just the token fetch. The
		// services the init started are cleared so runStartedService picks the one the refresh
		// starts.
		NwUtilityLib.sharedInstance().initPushNotificationData("http://127.0.0.1:1", "g2", "sender-2");
		shadowOf(app).clearStartedServices();

		Robolectric.buildService(NwGCMInstanceIDListenerService.class, new Intent("com.google.android.gms.iid.InstanceID"))
				.create().startCommand(0, 1);

		// A token refresh starts the registration service without any startRegistration extra.
		assertFalse(runStartedService().hasExtra("startRegistration"));
		assertNotNull(NwGCMManager.getGCMDataObject().getToken());
	}
}
