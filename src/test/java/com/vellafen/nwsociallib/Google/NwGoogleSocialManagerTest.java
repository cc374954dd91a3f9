/*
 * Tests the Google manager that the game start adds to NwSocialLib: login, player details, the
 * Google+ id, logout, and delivery of a loaded list of players. GoogleApiClient's device account
 * decides which player logs in, and Player's icon flag decides whether a player has an avatar.
 * tearDown puts both back to their defaults so later tests see the usual account and an icon for
 * the second player.
 */
package com.vellafen.nwsociallib.Google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerBuffer;
import com.google.android.gms.games.Players;
import com.vellafen.nwresultslib.NwResultsLibTest;
import com.vellafen.nwsociallib.NwGenericSocialManager;
import com.vellafen.nwsociallib.NwSocialLib;
import com.vellafen.nwsociallib.NwSocialLibConstants.NwSocialManagerType;
import com.zenlelor.namcoworks.EngineLog;
import com.zenlelor.namcoworks.GameStart;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Google social jobs from main's start, with the Google manager main adds. */
@RunWith(RobolectricTestRunner.class)
public class NwGoogleSocialManagerTest {
	private static final NwSocialManagerType GOOGLE = NwSocialManagerType.NWSL_TYPE_GOOGLE;
	private NwSocialLib lib;

	@Before
	public void setUp() throws Exception {
		NwResultsLibTest.forgetEarlierGame();
		// After login, getGooglePlusID returns this account.
		GoogleApiClient.setDeviceAccount("ann@gmail.com");
		EngineLog.start();
		GameStart.start();
		lib = NwSocialLib.getSharedInstance();
	}

	@After
	public void tearDown() {
		GoogleApiClient.setDeviceAccount("player@gmail.com");
		Player.setHasIconImage("dan@gmail.com", true);
	}

	@Test
	public void logInPlayerDetailsGooglePlusIdLogOut() throws Exception {
		assertFalse(lib.isManagerLoggedIn(GOOGLE));
		// There is no id before a login.
		assertNull(lib.getGooglePlusID());
		assertTrue(lib.loginManager(GOOGLE, null));
		assertEquals("native NwSocialLibDelegateNative.onLoggedInFinishedCallback(NWSL_TYPE_GOOGLE, true, 0)",
				EngineLog.await("NwSocialLibDelegateNative.onLoggedInFinishedCallback"));
		assertTrue(lib.isManagerLoggedIn(GOOGLE));
		assertEquals("ann@gmail.com", lib.getGooglePlusID());

		assertTrue(lib.fetchCurrentPlayerDetails(GOOGLE));
		assertTrue(EngineLog.await("NwSocialLibDelegateNative.onGetCurrentPlayerDetailsFinishedCallback").startsWith(
				"native NwSocialLibDelegateNative.onGetCurrentPlayerDetailsFinishedCallback(NWSL_TYPE_GOOGLE, com.vellafen.nwsociallib.Model.NwSocialUserData@"));

		assertTrue(lib.logoutManager(GOOGLE));
		// Runs the main looper's pending work so the logout has finished before the state is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(lib.isManagerLoggedIn(GOOGLE));
		// Once logged out, a details fetch is refused at once.
		assertFalse(lib.fetchCurrentPlayerDetails(GOOGLE));
	}

	@Test
	public void playerWithoutAvatarDetails() throws Exception {
		// The player has no icon image, yet the details callback still carries a user object.
		Player.setHasIconImage("dan@gmail.com", false);
		GoogleApiClient.setDeviceAccount("dan@gmail.com");
		assertTrue(lib.loginManager(GOOGLE, null));
		EngineLog.await("NwSocialLibDelegateNative.onLoggedInFinishedCallback");
		assertTrue(lib.fetchCurrentPlayerDetails(GOOGLE));
		assertTrue(EngineLog.await("NwSocialLibDelegateNative.onGetCurrentPlayerDetailsFinishedCallback").startsWith(
				"native NwSocialLibDelegateNative.onGetCurrentPlayerDetailsFinishedCallback(NWSL_TYPE_GOOGLE, com.vellafen.nwsociallib.Model.NwSocialUserData@"));
	}

	@Test
	public void loadedPlayersWithoutAvatarReachTheEngine() throws Exception {
		Player.setHasIconImage("dan@gmail.com", false);
		// A one-element array, so the anonymous buffer below can record its release.
		final boolean[] released = {false};
		// A two-player buffer: the first player has an icon, the second has none.
		final PlayerBuffer players = new PlayerBuffer() {
			public int getCount() { return 2; }
			public Player get(int i) { return new Player(i == 0 ? "ann@gmail.com" : "dan@gmail.com"); }
			public void release() { released[0] = true; }
		};
		// Feeds a players result straight into the manager's callback, with no login or request
		// before it.
		googleManager().onResult(new Players.LoadPlayersResult() {
			public PlayerBuffer getPlayers() { return players; }
			public Status getStatus() { return new Status(GamesStatusCodes.STATUS_OK); }
		});
		// The buffer is released by the time onResult returns.
		assertTrue(released[0]);
		String line = EngineLog.await("NwSocialLibDelegateNative.onGetCurrentPlayerFriendsListFinishedCallback");
		// Both players reach the engine, including the one without an avatar.
		assertEquals(line, 2, line.split("NwSocialUserData@").length - 1);
	}

	@SuppressWarnings("unchecked")
	private static NwGoogleSocialManager googleManager() throws Exception {
		Field managers = NwSocialLib.class.getDeclaredField("s_ManagersList");
		managers.setAccessible(true);
		for (NwGenericSocialManager manager : (List<NwGenericSocialManager>) managers.get(null)) {
			if (manager.getManagerType() == GOOGLE) {
				return (NwGoogleSocialManager) manager;
			}
		}
		return null;
	}
}
