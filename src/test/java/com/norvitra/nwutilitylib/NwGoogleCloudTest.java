/*
 * Checks a cloud save round trip: after the Google sign-in callback, it writes three bytes under
 * the name "progress" and polls until a snapshot of that name opens with status code 0. It then
 * reads the snapshot back and expects the engine's read callback to receive the same three bytes
 * with no error.
 */
package com.norvitra.nwutilitylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.games.Games;
import com.vellafen.nwloginlib.NwLoginLib;
import com.zenlelor.namcoworks.EngineLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NwGoogleCloudTest {

	@Test
	public void savedGameIsReadBackFromTheCloud() throws Exception {
		UtilityStart.start(null);
		NwUtilityLib lib = NwUtilityLib.sharedInstance();
		NwUtilityLib.onCreate(null);
		lib.signInToGoogle();
		assertEquals("native NwUtilityLibDelegateNative.onSignInToGoogleCallback(null)",
				EngineLog.await("NwUtilityLibDelegateNative.onSignInToGoogleCallback"));

		assertTrue(lib.WriteFileToCloud("progress", new byte[] { 7, 8, 9 }, 3));
		// the write reports nothing: wait until the saved game exists
		for (int i = 0; i < 200 && Games.Snapshots.open(NwLoginLib.getGoogleApiClient(), "progress", false).await()
				.getStatus().getStatusCode() != 0; i++) {
			// Runs queued main-looper tasks between polls. There are at most 200 tries of 50 ms,
			// about 10 seconds, before the read is attempted anyway.
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertTrue(lib.ReadDataFromCloud("progress"));

		assertEquals("native NwUtilityLibDelegateNative.onReadDataFromCloudCallback(array[3]:070809, null)",
				EngineLog.await("NwUtilityLibDelegateNative.onReadDataFromCloudCallback"));
	}
}
