/*
 * Checks, under Robolectric, that connectivity broadcasts sent to the running game activity reach
 * the engine as logged NetworkObserver.nativeNetworkStatusChanged calls, and that they set
 * main.m_bTrackNetworkChange. It also checks that NetworkObserver.getNetworkCurrentStatus follows
 * the network info of the shadowed ConnectivityManager.
 */
package com.zenlelor.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenlelor.namcoworks.EngineLog;
import com.zenlelor.namcoworks.GameStart;
import com.zenlelor.namcoworks.main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkObserverTest {

	@Test
	public void connectivityChangesReachTheEngine() throws Exception {
		EngineLog.start();
		main activity = GameStart.start();
		activity.onWindowFocusChanged(true);
		// Before any broadcast, the network is expected to be reported as up, as it is with
		// Robolectric's default network info.
		assertTrue(NetworkObserver.getNetworkCurrentStatus());

		// A CONNECTIVITY_ACTION broadcast with EXTRA_NO_CONNECTIVITY set must produce a false
		// report. await waits until that call is logged, so the flag check after it sees the
		// result.
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		EngineLog.await("NetworkObserver.nativeNetworkStatusChanged(false)");
		assertFalse(main.m_bTrackNetworkChange);
		// The same broadcast without the extra counts as connectivity coming back.
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		EngineLog.await("NetworkObserver.nativeNetworkStatusChanged(true)");
		assertTrue(main.m_bTrackNetworkChange);

		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi, mobile and Ethernet are all marked disconnected and no broadcast is sent. The
		// assertion below therefore expects the status to be read from the ConnectivityManager,
		// not from the last broadcast.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_ETHERNET }) {
			shadowOf(connectivity).setNetworkInfo(type,
					ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		assertFalse(NetworkObserver.getNetworkCurrentStatus());
	}
}
