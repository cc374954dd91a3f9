/*
 * Checks that an AdMob interstitial mediated by the Ogury adapter reaches the engine through
 * NMALib. A shown and closed ad gives a dismiss callback, an empty provider gives the AdMob
 * no-fill failure, and a disconnected provider gives a failure with the unknown-status message.
 * InterstitialAd.fill ties each ad unit id to the adapter class name. The object from
 * io.presage.a_2.a() is where the tests add an ad, close it or set the connection off.
 */
package com.zenlelor.adMobMediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.InterstitialAd;
import com.zenlelor.ads.NMALib;
import com.zenlelor.namcoworks.EngineLog;
import com.zenlelor.namcoworks.GameStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OguryMediationAdapterTest {
	/**
	 * Fully qualified class name passed to fill, so AdMob loads this adapter for the ad unit.
	 */
	private static final String ADAPTER = "com.zenlelor.adMobMediation.OguryMediationAdapter";
	private static final int ADMOB = NMALib.ManagerType.ADMOB.ordinal();

	@Before
	public void setUp() {
		EngineLog.start();
		GameStart.start();
	}

	@Test
	public void admobMediationServesTheOguryAdAndReportsItsClose() throws Exception {
		InterstitialAd.fill("ca-app-pub-1/4", ADAPTER);
		io.presage.a_2.a().addAd("interstitial");
		assertTrue(NMALib.launchInterstitial(ADMOB, "ca-app-pub-1/4"));
		// Runs the posted work so the ad is shown before it is closed.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		io.presage.a_2.a().closeAd();
		assertEquals("native NMALib.nativeOnAdDismiss(ca-app-pub-1/4, 0, 5, 0)", EngineLog.await("NMALib.nativeOnAdDismiss"));
	}

	@Test
	public void noOguryAdIsNoFillForAdmob() throws Exception {
		InterstitialAd.fill("ca-app-pub-1/5", ADAPTER);
		assertTrue(NMALib.launchInterstitial(ADMOB, "ca-app-pub-1/5"));
		assertEquals("native NMALib.nativeOnAdFailure(ca-app-pub-1/5, 0, 3, 0, The ad request was successful, "
				+ "but no ad was returned due to lack of ad inventory)", EngineLog.await("NMALib.nativeOnAdFailure"));
	}

	@Test
	public void oguryErrorIsAFailureForAdmob() throws Exception {
		InterstitialAd.fill("ca-app-pub-1/6", ADAPTER);
		io.presage.a_2.a().setConnected(false);
		try {
			assertTrue(NMALib.launchInterstitial(ADMOB, "ca-app-pub-1/6"));
			assertEquals("native NMALib.nativeOnAdFailure(ca-app-pub-1/6, 0, 1, 0, Unknown status code received from provider)",
					EngineLog.await("NMALib.nativeOnAdFailure"));
		} finally {
			// Restored in finally so later tests start connected even if the assertion above
			// fails.
			io.presage.a_2.a().setConnected(true);
		}
	}
}
