/*
 * Drives NwCustomStoriesLib, the Facebook layer the engine calls, against FacebookServer, whose
 * users, likes and posts the tests set and read. Each engine callback is captured by EngineLog.
 * Screens the library opens for a result are answered through Robolectric's shadow of the activity
 * that GameStart starts: the next started intent is taken and a result is fed back to it. Tests
 * cover login, logout, lifecycle forwarding, app detection, page likes, opening a page, and link
 * and photo sharing.
 */
package com.norvitra.nwcustomstorieslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookServer;
import com.facebook.share.widget.LikeView;
import com.zenlelor.namcoworks.EngineLog;
import com.zenlelor.namcoworks.GameStart;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NwCustomStoriesLibTest {
	private Activity activity;
	private NwCustomStoriesLib lib;

	@Before
	public void setUp() {
		EngineLog.start();
		// Each test starts from a server with one known user, 1001, and no current access token,
		// so nobody is logged in.
		FacebookServer.reset();
		FacebookServer.addUser("1001", "Ann Lee", "http://127.0.0.1/ann.png", "female", "ann@example.com");
		AccessToken.setCurrentAccessToken(null);
		activity = GameStart.start();
		lib = NwCustomStoriesLib.getSharedInstance();
	}

	/** The screen last started for a result gives its result back to main. */
	private void answer(int resultCode, Intent result) {
		// getNextStartedActivityForResult removes the request it reads, so each call answers a
		// different screen, while peek leaves the request in place.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, resultCode, result);
	}

	private void logIn() {
		assertTrue(lib.requestLogin());
		// peek keeps the login request queued so answer can take it; the signed-in result names
		// user 1001 and the two permissions granted.
		Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
		answer(Activity.RESULT_OK, FacebookActivity.signIn(request, "1001", "public_profile", "user_friends"));
	}

	@Test
	public void logInLogOut() throws Exception {
		assertFalse(lib.isUserLoggedIn());
		logIn();
		assertEquals("native NwCustomStoriesLibDelegateNative.onRequestLoginFinishedCallback(true)",
				EngineLog.await("NwCustomStoriesLibDelegateNative.onRequestLoginFinishedCallback"));
		assertTrue(lib.isUserLoggedIn());
		assertTrue(lib.requestLogout());
		assertFalse(lib.isUserLoggedIn());
	}

	@Test
	public void lifecycleForwardedByTheHostLeavesLoginWorking() throws Exception {
		// Each lifecycle call is forwarded once, with no real activity changes behind them, and
		// login must still complete afterwards.
		lib.onPause();
		lib.onSaveInstanceState(new Bundle());
		lib.onResume();
		lib.onDestroy();
		logIn();
		assertEquals("native NwCustomStoriesLibDelegateNative.onRequestLoginFinishedCallback(true)",
				EngineLog.await("NwCustomStoriesLibDelegateNative.onRequestLoginFinishedCallback"));
	}

	@Test
	public void cancelledLoginReportsFalse() throws Exception {
		assertTrue(lib.requestLogin());
		// A cancelled screen returns no intent; the library must then report false and stay logged
		// out.
		answer(Activity.RESULT_CANCELED, null);
		assertEquals("native NwCustomStoriesLibDelegateNative.onRequestLoginFinishedCallback(false)",
				EngineLog.await("NwCustomStoriesLibDelegateNative.onRequestLoginFinishedCallback"));
		assertFalse(lib.isUserLoggedIn());
	}

	@Test
	public void facebookAppInstalled() {
		assertFalse(lib.UserHasFacebookAppInstalled());
		// Installing a package named like the Facebook app in the shadow package manager is enough
		// to turn the check true.
		PackageInfo katana = new PackageInfo();
		katana.packageName = "com.facebook.katana";
		shadowOf(activity.getPackageManager()).installPackage(katana);
		assertTrue(lib.UserHasFacebookAppInstalled());
	}

	@Test
	public void didUserLikePage() throws Exception {
		assertFalse(lib.didUserLikeFacebookPage("555"));
		logIn();
		FacebookServer.likePage("1001", "555");
		assertTrue(lib.didUserLikeFacebookPage("555"));
		assertEquals("native NwCustomStoriesLibDelegateNative.onUserLikeFbPageCallback(555, true)",
				EngineLog.await("NwCustomStoriesLibDelegateNative.onUserLikeFbPageCallback"));
		// Started again so that the await below matches the answer for page 777, not the callback
		// already logged for 555.
		EngineLog.start();
		// A true return here means the check was made; the actual answer, false for an unliked
		// page, comes back only through the callback.
		assertTrue(lib.didUserLikeFacebookPage("777"));
		assertEquals("native NwCustomStoriesLibDelegateNative.onUserLikeFbPageCallback(777, false)",
				EngineLog.await("NwCustomStoriesLibDelegateNative.onUserLikeFbPageCallback"));
	}

	@Test
	public void likeButton() throws Exception {
		logIn();
		LikeView button = new LikeView(activity);
		// Binds the button to page 555; its click opens a confirmation screen, which answer then
		// accepts.
		assertTrue(lib.addFacebookLikeButton(button, "555"));
		button.performClick();
		Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
		answer(Activity.RESULT_OK, FacebookActivity.confirm(request));
		assertEquals("native NwCustomStoriesLibDelegateNative.onUserLikeFbPageCallback(, true)",
				EngineLog.await("NwCustomStoriesLibDelegateNative.onUserLikeFbPageCallback"));
		// Besides the callback, the like must also be stored on the server for the logged-in user.
		assertTrue(FacebookServer.likesPage("1001", "555"));
	}

	private Intent awaitOpened() throws InterruptedException {
		// Polls up to 200 times, 20 ms apart (about four seconds), because the page may be opened
		// after launchFacebookPage has returned.
		for (int i = 0; i < 200; i++) {
			Intent opened = shadowOf(activity).getNextStartedActivity();
			if (opened != null) {
				return opened;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("nothing was opened");
	}

	@Test
	public void launchPageInWebThenInApp() throws Exception {
		// Without the app installed the web address is expected; once the package is present, the
		// app's own page URI is expected instead.
		assertTrue(lib.launchFacebookPage("555"));
		assertEquals("https://www.facebook.com/555", awaitOpened().getData().toString());
		PackageInfo katana = new PackageInfo();
		katana.packageName = "com.facebook.katana";
		shadowOf(activity.getPackageManager()).installPackage(katana);
		assertTrue(lib.launchFacebookPage("555"));
		assertEquals("fb://page/555", awaitOpened().getData().toString());
	}

	@Test
	public void shareLink() throws Exception {
		logIn();
		// The null third argument and the description are not checked; the saved post must keep
		// the link, the name and the picture.
		lib.sharePostWithLink("https://example.com/game", "My score", null, "Beat it", "https://example.com/pic.png");
		Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
		answer(Activity.RESULT_OK, FacebookActivity.confirm(request));
		assertEquals("native NwCustomStoriesLibDelegateNative.onShareLinkFinishedCallback(true)",
				EngineLog.await("NwCustomStoriesLibDelegateNative.onShareLinkFinishedCallback"));
		JSONObject post = FacebookServer.posts("1001").getJSONObject(0);
		assertEquals("https://example.com/game", post.getString("link"));
		assertEquals("My score", post.getString("name"));
		assertEquals("https://example.com/pic.png", post.getString("picture"));
	}

	@Test
	public void shareLocalPhoto() throws Exception {
		logIn();
		File photo = new File(activity.getCacheDir(), "shot.png");
		FileOutputStream out = new FileOutputStream(photo);
		// Writes a real 40 by 30 PNG so the photo size recorded by the server can be compared
		// against it.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		lib.shareLocalPhotoToFacebook(photo.getPath());
		Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
		answer(Activity.RESULT_OK, FacebookActivity.confirm(request));
		assertEquals("native NwCustomStoriesLibDelegateNative.onCustomStoriesShareLocalPhotoFinishedCallback(true)",
				EngineLog.await("NwCustomStoriesLibDelegateNative.onCustomStoriesShareLocalPhotoFinishedCallback"));
		assertEquals("40x30", FacebookServer.posts("1001").getJSONObject(0).getString("photo0"));
	}
}
