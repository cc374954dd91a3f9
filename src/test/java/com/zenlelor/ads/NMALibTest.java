/*
 * Drives NMALib's ad managers once the game activity is set up: AdMob interstitials, the Fyber
 * offer wall and rewarded video, and the local house interstitial. Each launch answers true or
 * false at once, and its results reach the engine as native callback lines awaited in EngineLog.
 * The Fyber screens are closed by handing a result back to main through Robolectric, and coins are
 * credited beforehand so the reward callback carries a known amount. Manager kinds are passed as
 * enum ordinals.
 */
package com.zenlelor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.InterstitialAd;
import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.SponsorPayPublisher;
import com.zenlelor.ads.NMALib.ManagerType;
import com.zenlelor.namcoworks.EngineLog;
import com.zenlelor.namcoworks.GameStart;
import com.zenlelor.namcoworks.main;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NMALibTest {
	private static final int ADMOB = ManagerType.ADMOB.ordinal();
	private static final int FYBER = ManagerType.FYBER.ordinal();
	/**
	 * The house ad is launched with the PLAYHAVEN ordinal.
	 */
	private static final int HOUSE = ManagerType.PLAYHAVEN.ordinal();
	/**
	 * The user id Fyber must see; it is checked against SponsorPay.getUserId and coins are
	 * credited to it.
	 */
	private static final String PLAYER = "player-77";
	private ActivityController<main> game;
	private main activity;

	@Before
	public void setUp() {
		EngineLog.start();
		// The flag is static and may stay true after an earlier test; while it is true a house
		// launch answers false.
		LocalInterstitialActivity.s_showingInterstitial = false;
		// the engine gives the player's id before main starts the ad managers
		NMALib.initFyberUserId(PLAYER);
		// The controller is kept so a test can pause the activity itself.
		game = GameStart.controller();
		activity = game.get();
	}

	@Test
	public void admobInterstitialShowsAndReportsDisplayDismissAndNoFill() throws Exception {
		// A null adapter means a plain AdMob fill. The second launch below gets no fill, so the
		// first one uses it up.
		InterstitialAd.fill("ca-app-pub-1/2", null);
		assertTrue(NMALib.launchInterstitial(ADMOB, "ca-app-pub-1/2"));
		assertEquals("native NMALib.nativeOnAdDisplay(ca-app-pub-1/2, 0, 0)", EngineLog.await("NMALib.nativeOnAdDisplay"));
		InterstitialAd.closeShownAd();
		assertEquals("native NMALib.nativeOnAdDismiss(ca-app-pub-1/2, 0, 5, 0)", EngineLog.await("NMALib.nativeOnAdDismiss"));

		assertTrue(NMALib.launchInterstitial(ADMOB, "ca-app-pub-1/2"));
		assertEquals("native NMALib.nativeOnAdFailure(ca-app-pub-1/2, 0, 3, 0, The ad request was successful, "
				+ "but no ad was returned due to lack of ad inventory)", EngineLog.await("NMALib.nativeOnAdFailure"));
	}

	@Test
	public void admobInterstitialLoadedWhilePausedIsAFailureNotShown() throws Exception {
		InterstitialAd.fill("ca-app-pub-1/3", null);
		assertTrue(NMALib.launchInterstitial(ADMOB, "ca-app-pub-1/3"));
		// Paused before the ad is shown, so the loaded ad is reported as a failure and never
		// displayed.
		game.pause();
		assertEquals("native NMALib.nativeOnAdFailure(ca-app-pub-1/3, 0, 0, 0, App is in pause state)",
				EngineLog.await("NMALib.nativeOnAdFailure"));
		assertEquals(0, EngineLog.calls("NMALib.nativeOnAdDisplay").size());
	}

	@Test
	public void fyberOfferWallRewardReachesTheEngine() throws Exception {
		assertTrue(NMALib.launchOfferWall(FYBER, "wall", "Coins!", false));
		assertEquals("native NMALib.nativeOnAdDisplay(wall, 1, 1)", EngineLog.await("NMALib.nativeOnAdDisplay"));
		// Takes the offer wall's start from the queue, so it can be answered below.
		Intent wall = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.sponsorpay.publisher.ofw.SPOfferWallActivity", wall.getComponent().getClassName());
		assertEquals(PLAYER, SponsorPay.getUserId());
		// Coins are credited before the wall closes; the 40 arrives in the reward callback after
		// the dismiss.
		SponsorPayPublisher.creditCoins(PLAYER, 40);
		shadowOf(activity).receiveResult(wall, Activity.RESULT_OK, null);
		assertEquals("native NMALib.nativeOnAdDismiss(wall, 1, 5, 1)", EngineLog.await("NMALib.nativeOnAdDismiss"));
		assertEquals("native NMALib.nativeOnRewardReceived(40, true)", EngineLog.await("NMALib.nativeOnRewardReceived"));
	}

	@Test
	public void fyberRewardedVideoRewardReachesTheEngine() throws Exception {
		SponsorPayPublisher.addVideo();
		assertTrue(NMALib.launchRewardedVideo(FYBER, "video", null, false));
		assertEquals("native NMALib.nativeOnAdDisplay(video, 1, 2)", EngineLog.await("NMALib.nativeOnAdDisplay"));
		SponsorPayPublisher.creditCoins(PLAYER, 15);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("ENGAGEMENT_STATUS", "CLOSE_FINISHED"));
		assertEquals("native NMALib.nativeOnAdDismiss(video, 1, 6, 2)", EngineLog.await("NMALib.nativeOnAdDismiss"));
		assertEquals("native NMALib.nativeOnRewardReceived(15, false)", EngineLog.await("NMALib.nativeOnRewardReceived"));
	}

	@Test
	public void fyberOfferWallCloseLeavesNoThreadRunning() throws Exception {
		assertTrue(NMALib.launchOfferWall(FYBER, "wall", null, false));
		// Snapshot of the live threads taken before the close, so only threads the close starts
		// are checked.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		EngineLog.await("NMALib.nativeOnRewardReceived");
		assertNoNewPoolThreadAlive(before);
	}

	@Test
	public void fyberRewardedVideoCloseLeavesNoThreadRunning() throws Exception {
		SponsorPayPublisher.addVideo();
		assertTrue(NMALib.launchRewardedVideo(FYBER, "video", null, false));
		EngineLog.await("NMALib.nativeOnAdDisplay");
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		EngineLog.await("NMALib.nativeOnRewardReceived");
		assertNoNewPoolThreadAlive(before);
	}

	@Test
	public void fyberRewardedVideoWithoutOfferIsNoFill() throws Exception {
		assertTrue(NMALib.launchRewardedVideo(FYBER, "video", null, false));
		// The failure names the placement "fyber_video", not the "video" that was passed in.
		assertEquals("native NMALib.nativeOnAdFailure(fyber_video, 1, 3, 2, No videos available)",
				EngineLog.await("NMALib.nativeOnAdFailure"));
	}

	@Test
	public void localInterstitialShowsAnAssetImageAndClosesOnTap() throws Exception {
		assertTrue(NMALib.launchInterstitial(HOUSE, "house"));
		// Builds the screen from the intent main started, because Robolectric records the start
		// without running it.
		ActivityController<LocalInterstitialActivity> screen = Robolectric.buildActivity(LocalInterstitialActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup();
		assertEquals("native NMALib.nativeOnAdDisplay(local_ad, 2, 0)", EngineLog.await("NMALib.nativeOnAdDisplay"));
		// Runs the posted work so the image is set before the views are read.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = screen.get().findViewById(android.R.id.content);
		// The content view's first child is a container whose first child is the ad's image.
		ImageView image = (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals(320, ((BitmapDrawable) image.getBackground()).getBitmap().getWidth());

		image.performClick();
		assertTrue(screen.get().isFinishing());
		// The dismiss is reported once the finished screen is destroyed.
		screen.pause().stop().destroy();
		assertEquals("native NMALib.nativeOnAdDismiss(local_ad, 2, 5, 0)", EngineLog.await("NMALib.nativeOnAdDismiss"));
	}

	@Test
	public void secondHouseAdLaunchWhileOneIsShownAnswersFalse() {
		assertTrue(NMALib.launchInterstitial(HOUSE, "house"));
		assertFalse(NMALib.launchInterstitial(HOUSE, "house"));
		// Takes the one start from the queue; the null after it shows the refused launch started
		// nothing.
		shadowOf(activity).getNextStartedActivity();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** The delayed coin request's executor thread must end once the request has run. */
	private static void assertNoNewPoolThreadAlive(Set<Thread> before) throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Only threads that are new since the snapshot and named with the "pool-" prefix of
			// the default executor thread factory are checked; each gets up to 2 seconds to end.
			if (!before.contains(thread) && thread.getName().startsWith("pool-")) {
				thread.join(2000);
				assertFalse(thread.getName() + " still alive", thread.isAlive());
			}
		}
	}
}
