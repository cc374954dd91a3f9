/*
 * Drives the Facebook manager of the shared NwSocialLib end to end under Robolectric. Each test
 * starts the game activity, signs user 1001 in through the faked sign-in screen, calls one library
 * method, then waits in EngineLog for the native callback line that the library reports to the
 * engine. A local HTTP server answers every path with the same 50x50 PNG and records the paths
 * asked, so tests can check which avatar URLs were downloaded. FacebookServer holds three users
 * and two friendships, rebuilt in setUp. The static manager list is cleared before and after each
 * test so every test gets a new Facebook manager.
 */
package com.vellafen.nwsociallib.Facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.vellafen.nwsociallib.Model.NwRequestToFriendsParams;
import com.vellafen.nwsociallib.Model.NwSocialUserData;
import com.vellafen.nwsociallib.NwSocialLib;
import com.vellafen.nwsociallib.NwSocialLibConstants;
import com.zenlelor.namcoworks.EngineLog;
import com.zenlelor.namcoworks.GameStart;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NwFacebookSocialManagerTest {
	private static final NwSocialLibConstants.NwSocialManagerType FB = NwSocialLibConstants.NwSocialManagerType.NWSL_TYPE_FACEBOOK;
	/**
	 * Synchronized because the server's handler threads add to it while the test thread reads and
	 * compares it.
	 */
	private final List<String> served = Collections.synchronizedList(new ArrayList<String>());
	private HttpServer server;
	private String pictures;
	private Activity activity;
	private NwSocialLib social;

	@Before
	public void setUp() throws Exception {
		EngineLog.start();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 is ignored; only the encoded bytes are kept, and
		// they are served for every request.
		Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] image = png.toByteArray();
		// Port 0 lets the system pick a free port, read back below. A backlog of 0 means the
		// system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// Records only the path, without host or query, so the asserts compare values such
				// as "/ann.png".
				served.add(exchange.getRequestURI().getPath());
				// The length is known in advance, so the body is sent with a fixed Content-Length
				// whatever file name was asked for.
				exchange.sendResponseHeaders(200, image.length);
				exchange.getResponseBody().write(image);
				exchange.close();
			}
		});
		server.start();
		pictures = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		FacebookServer.reset();
		// Only 1001 has gender and email; the other two users pass null for both.
		FacebookServer.addUser("1001", "Ann Lee", pictures + "ann.png", "female", "ann@example.com");
		FacebookServer.addUser("1002", "Bob Ray", pictures + "bob.png", null, null);
		FacebookServer.addUser("1003", "Cy Dee", pictures + "cy.png", null, null);
		// 1001 is friends with 1002 and 1003, so 1001's friends list has exactly two entries.
		FacebookServer.addFriends("1001", "1002");
		FacebookServer.addFriends("1001", "1003");
		// Clears any token left by an earlier test, so each test starts logged out.
		AccessToken.setCurrentAccessToken(null);
		// Cleared before GameStart.start so the start builds its managers again rather than
		// reusing the static list.
		dropManagers();
		activity = GameStart.start();
		social = NwSocialLib.getSharedInstance();
	}

	@After
	public void tearDown() throws Exception {
		// A delay of 0 stops the server at once, without waiting for open exchanges to finish.
		server.stop(0);
		dropManagers();
	}

	/** The manager list is static: without this, a later main's Facebook manager is an earlier test's. */
	private static void dropManagers() throws Exception {
		Field managers = NwSocialLib.class.getDeclaredField("s_ManagersList");
		managers.setAccessible(true);
		managers.set(null, null);
	}

	/** The screen last started for a result gives its result back to main. */
	private void answer(int resultCode, Intent result) {
		// getNextStartedActivityForResult removes the start from Robolectric's queue, so each
		// started screen can be answered once.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, resultCode, result);
	}

	private Intent screen() {
		// Peeks without removing, so the intent can be read several times before answer consumes
		// it.
		return shadowOf(activity).peekNextStartedActivityForResult().intent;
	}

	/**
	 * Signs in user 1001 with the given permissions and waits for the login callback, so the
	 * caller's test starts already logged in.
	 */
	private void logIn(String... permissions) throws Exception {
		assertTrue(social.loginManager(FB, null));
		answer(Activity.RESULT_OK, FacebookActivity.signIn(screen(), "1001", permissions));
		EngineLog.await("NwSocialLibDelegateNative.onLoggedInFinishedCallback");
		// EngineLog is started again so the test's own awaits work on a log that follows the login
		// line.
		EngineLog.start();
	}

	@Test
	public void logInLogOut() throws Exception {
		assertFalse(social.isManagerLoggedIn(FB));
		assertTrue(social.loginManager(FB, "{\"permissions\":[\"email\"]}"));
		// The screen asks for public_profile and user_friends first, then the permission from the
		// JSON argument.
		assertEquals(Arrays.asList("public_profile", "user_friends", "email"), screen().getStringArrayListExtra("permissions"));
		answer(Activity.RESULT_OK, FacebookActivity.signIn(screen(), "1001", "public_profile", "user_friends", "email"));
		assertEquals("native NwSocialLibDelegateNative.onLoggedInFinishedCallback(NWSL_TYPE_FACEBOOK, true, 0)",
				EngineLog.await("NwSocialLibDelegateNative.onLoggedInFinishedCallback"));
		assertTrue(social.isManagerLoggedIn(FB));
		assertTrue(social.logoutManager(FB));
		assertFalse(social.isManagerLoggedIn(FB));
	}

	@Test
	public void currentPlayerDetails() throws Exception {
		logIn("public_profile", "user_friends");
		assertTrue(social.fetchCurrentPlayerDetails(FB));
		String line = EngineLog.await("NwSocialLibDelegateNative.onGetCurrentPlayerDetailsFinishedCallback");
		// Only the class-name prefix is checked, because the rest of the line is the object's
		// identity hash.
		assertTrue(line, line.contains("NWSL_TYPE_FACEBOOK, com.vellafen.nwsociallib.Model.NwSocialUserData@"));
		// Exactly one download, of the logged-in user's own avatar.
		assertEquals(Arrays.asList("/ann.png"), served);
	}

	@Test
	public void failedDetailsFetchReportsNull() throws Exception {
		logIn("public_profile", "user_friends");
		assertTrue(social.fetchCurrentPlayerDetails(FB));
		EngineLog.await("NwSocialLibDelegateNative.onGetCurrentPlayerDetailsFinishedCallback");
		// Started again so the second await waits for the second callback, not the first.
		EngineLog.start();
		FacebookServer.reset(); // the token is no longer accepted
		assertTrue(social.fetchCurrentPlayerDetails(FB));
		assertEquals("native NwSocialLibDelegateNative.onGetCurrentPlayerDetailsFinishedCallback(NWSL_TYPE_FACEBOOK, null)",
				EngineLog.await("NwSocialLibDelegateNative.onGetCurrentPlayerDetailsFinishedCallback"));
		// Still one path, so the failed fetch downloaded no avatar.
		assertEquals(Arrays.asList("/ann.png"), served);
	}

	@Test
	public void friendsListAfterGrantingPermission() throws Exception {
		logIn("public_profile");
		assertTrue(social.fetchCurrentPlayerFriendsListFromManager(FB));
		// Only user_friends is asked for, because public_profile was granted at login.
		assertEquals(Arrays.asList("user_friends"), screen().getStringArrayListExtra("permissions"));
		answer(Activity.RESULT_OK, FacebookActivity.signIn(screen(), "1001", "user_friends"));
		String line = EngineLog.await("NwSocialLibDelegateNative.onGetCurrentPlayerFriendsListFinishedCallback");
		// Counts occurrences: splitting on the marker gives one more piece than there are matches,
		// so two friends give three pieces and a count of 2.
		assertEquals(line, 2, line.split("NwSocialUserData@").length - 1);
	}

	@Test
	public void avatarsDownload() throws Exception {
		logIn("public_profile", "user_friends");
		assertTrue(social.loadAvatarsFromManager(FB, new NwSocialUserData[] {new NwSocialUserData("1002", "Bob Ray", pictures + "bob.png"),
				new NwSocialUserData("1003", "Cy Dee", pictures + "cy.png")}));
		// Each avatar has its own callback, carrying its index in the input array and the
		// downloaded bytes as hex.
		String line = EngineLog.await("NwSocialLibDelegateNative.onLoadAvatarsFinishedCallback(NWSL_TYPE_FACEBOOK, 1, array[");
		assertTrue(line, line.contains(":89504e470d0a1a0a")); // PNG signature
		EngineLog.await("NwSocialLibDelegateNative.onLoadAvatarsFinishedCallback(NWSL_TYPE_FACEBOOK, 0, array[");
		// The paths are in array order, matching the order of the users passed in.
		assertEquals(Arrays.asList("/bob.png", "/cy.png"), served);
	}

	@Test
	public void avatarConnectionClosedAfterReading() throws Exception {
		// A raw socket with a backlog of 1 on loopback lets the test write the reply by hand and
		// then see whether the client closes the connection.
		ServerSocket avatars = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		try {
			logIn("public_profile", "user_friends");
			assertTrue(social.loadAvatarsFromManager(FB, new NwSocialUserData[] {
					new NwSocialUserData("1002", "Bob Ray", "http://127.0.0.1:" + avatars.getLocalPort() + "/bob.png")}));
			Socket connection = avatars.accept();
			BufferedReader request = new BufferedReader(new InputStreamReader(connection.getInputStream(), "US-ASCII"));
			// Reads the request header lines up to the blank line that ends them; the request is
			// not checked.
			while (!request.readLine().isEmpty()) {
			}
			byte[] page = new byte[32768]; // more than the decoder reads of it
			Arrays.fill(page, (byte) ' ');
			connection.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: text/html\r\nContent-Length: " + page.length
					+ "\r\nConnection: close\r\n\r\n").getBytes("US-ASCII"));
			connection.getOutputStream().write(page);
			// Set before the read below, so a downloader that kept the connection open makes the
			// test fail with a timeout rather than hang.
			connection.setSoTimeout(5000);
			// The -2 with a null array is the callback given for this undecodable reply.
			EngineLog.await("NwSocialLibDelegateNative.onLoadAvatarsFinishedCallback(NWSL_TYPE_FACEBOOK, -2, null)");
			// A read of -1 means the peer closed its side, which shows the downloader released the
			// connection.
			assertEquals(-1, connection.getInputStream().read()); // the downloader closed it
		} finally {
			avatars.close();
		}
	}

	@Test
	public void sendGameRequest() throws Exception {
		logIn("public_profile", "user_friends");
		Map<String, String> content = new HashMap<String, String>();
		content.put("item", "heart");
		NwRequestToFriendsParams params = new NwRequestToFriendsParams();
		params.setInstanceForFacebookGiftRequest("Have a heart", content, new String[] {"1002"}, true);
		assertTrue(social.sendRequestToFriendsForManager(FB, params));
		// confirm builds the result the request dialog returns; its "request" extra holds the new
		// request id.
		Intent sent = FacebookActivity.confirm(screen());
		answer(Activity.RESULT_OK, sent);
		assertEquals("native NwSocialLibDelegateNative.onRequestSentCallback(NWSL_TYPE_FACEBOOK, , true)",
				EngineLog.await("NwSocialLibDelegateNative.onRequestSentCallback"));
		// The id from the dialog's result is stored as an app request for recipient 1002.
		assertTrue(FacebookServer.hasAppRequest("1002", sent.getStringExtra("request")));
	}

	@Test
	public void cancelledGameRequestReportsFalse() throws Exception {
		logIn("public_profile", "user_friends");
		NwRequestToFriendsParams params = new NwRequestToFriendsParams();
		params.setInstanceForFacebookInvite("Join me", new HashMap<String, String>(), new String[] {"1002"}, false);
		assertTrue(social.sendRequestToFriendsForManager(FB, params));
		// The cancelled screen returns no intent at all, and the callback then reports null and
		// false.
		answer(Activity.RESULT_CANCELED, null);
		assertEquals("native NwSocialLibDelegateNative.onRequestSentCallback(NWSL_TYPE_FACEBOOK, null, false)",
				EngineLog.await("NwSocialLibDelegateNative.onRequestSentCallback"));
	}

	@Test
	public void fetchIncomingRequests() throws Exception {
		// Two requests are sent to 1001 with data JSON; the third goes from 1001 to 1002, so it is
		// not in 1001's inbox and the line holds two notifications.
		FacebookServer.sendAppRequest("1002", Arrays.asList("1001"), "Have a heart", "{\"item\":\"heart\",\"typeOfRequest\":\"gift\",\"isRequest\":true}");
		FacebookServer.sendAppRequest("1003", Arrays.asList("1001"), "Join me", "{\"typeOfRequest\":\"invite\",\"isRequest\":false}");
		FacebookServer.sendAppRequest("1001", Arrays.asList("1002"), "Not mine", null);
		logIn("public_profile", "user_friends");
		assertTrue(social.getNewRequestsForManager(FB, null));
		String line = EngineLog.await("NwSocialLibDelegateNative.onNotificationReceived");
		assertEquals(line, 2, line.split("NwNotificationData@").length - 1);
		// The first of the two trailing flags is true for a fetch the user asks for; the deep-link
		// test shows false for a link fetch.
		assertTrue(line, line.endsWith("], true, true)"));
	}

	@Test
	public void deleteRequest() throws Exception {
		String id = FacebookServer.sendAppRequest("1002", Arrays.asList("1001"), "Have a heart", null);
		logIn("public_profile", "user_friends");
		assertTrue(social.deleteNotificationForManager(FB, id));
		// Polls for up to 200 rounds of 20 ms, about 4 seconds, running the main looper each time
		// so posted callbacks complete, until the request is gone.
		for (int i = 0; i < 200 && FacebookServer.hasAppRequest("1001", id); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertFalse(FacebookServer.hasAppRequest("1001", id));
	}

	@Test
	public void deepLinkFetchesOnlyItsRequests() throws Exception {
		FacebookServer.sendAppRequest("1002", Arrays.asList("1001"), "Have a heart", null);
		String linked = FacebookServer.sendAppRequest("1003", Arrays.asList("1001"), "Join me", null);
		logIn("public_profile", "user_friends");
		// The link's request_ids query names only the second request, so only that request is
		// fetched.
		assertTrue(social.handleDeepLink(FB, new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.facebook.com/game/?request_ids=" + linked))));
		String line = EngineLog.await("NwSocialLibDelegateNative.onNotificationReceived");
		assertEquals(line, 1, line.split("NwNotificationData@").length - 1);
		// The first flag is false for a fetch started by a deep link.
		assertTrue(line, line.endsWith("], false, true)"));
		// a later fetch the user asks for is reported as asked by the user again
		EngineLog.start();
		assertTrue(social.getNewRequestsForManager(FB, null));
		assertTrue(EngineLog.await("NwSocialLibDelegateNative.onNotificationReceived").endsWith("], true, true)"));
	}
}
