/*
 * Drives the results library through its Google and GameCircle managers and checks the native
 * callbacks the engine receives, read as logged lines with EngineLog.await. Before each test,
 * reflection clears the static manager lists and the shared Google client so that the game screen
 * started by GameStart builds fresh ones. The Google manager comes from that start; the GameCircle
 * one is added by addAmazon. Scores from other players are seeded by submitAs under other device
 * accounts, and entries counts the score or achievement objects in a callback line.
 * EngineLog.start is called again between steps so that each later await and calls check sees a
 * fresh log.
 */
package com.vellafen.nwresultslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.norvitra.nwresults.NwResultsLibDelegateNative;
import com.vellafen.nwloginlib.NwLoginLib;
import com.vellafen.nwresultslib.Amazon.NwAmazonGCResultsAchievementsFetcher;
import com.vellafen.nwresultslib.Amazon.NwAmazonGCResultsManager;
import com.vellafen.nwresultslib.Google.NwGoogleResultsManager;
import com.vellafen.nwresultslib.Google.NwGoogleResultsScoresFetcher;
import com.vellafen.nwresultslib.NwResultsLibConstants.NwResultsManagerType;
import com.vellafen.nwresultslib.NwResultsLibConstants.NwResultsTimeScope;
import com.vellafen.nwsociallib.NwSocialLib;
import com.zenlelor.namcoworks.EngineLog;
import com.zenlelor.namcoworks.GameStart;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The results jobs from main's start (Google) or from the engine's calls (Amazon GameCircle). */
@RunWith(RobolectricTestRunner.class)
public class NwResultsLibTest {
	private static final NwResultsManagerType GOOGLE = NwResultsManagerType.NWRL_TYPE_GOOGLE;
	private static final NwResultsManagerType AMAZON = NwResultsManagerType.NWRL_TYPE_AMAZON_GAME_CIRCLE;
	/**
	 * Every callback line the engine logs names this class before the method.
	 */
	private static final String PREFIX = "NwResultsLibDelegateNative.";
	private Activity activity;
	private NwResultsLib lib;

	/** Forgets the managers and Google client an earlier test's main made, so main makes its own. */
	public static void forgetEarlierGame() throws Exception {
		// NwLoginLib keeps its client in mGoogleApiClient, while the other two keep
		// s_ManagersList. All three are static, hence the null target in f.set.
		for (Class<?> c : new Class<?>[] { NwResultsLib.class, NwSocialLib.class, NwLoginLib.class }) {
			Field f = c.getDeclaredField(c == NwLoginLib.class ? "mGoogleApiClient" : "s_ManagersList");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	@Before
	public void setUp() throws Exception {
		forgetEarlierGame();
		// The device account is set before the game starts, so the client it builds signs in as
		// that account.
		GoogleApiClient.setDeviceAccount("ann@gmail.com");
		EngineLog.start();
		activity = GameStart.start();
		lib = NwResultsLib.getSharedInstance();
	}

	@After
	public void tearDown() {
		// Puts back a fixed device account, since several tests change it.
		GoogleApiClient.setDeviceAccount("player@gmail.com");
	}

	private static String await(String call) throws InterruptedException {
		return EngineLog.await(PREFIX + call);
	}

	private static int entries(String line) {
		// Splitting with limit -1 on either class-name prefix gives one more piece than there are
		// matches. For example, "x NwResultsScoreData@1, NwResultsScoreData@2 y" splits into 3
		// pieces, so 2 entries; a line with no match gives 0.
		return line.split("NwResultsScoreData@|NwResultsAchievementData@", -1).length - 1;
	}

	private void logIn(NwResultsManagerType type) throws Exception {
		// loginManager returns true when the request is accepted, and success arrives later as
		// (type, null, true, 0). The log is then restarted so later awaits do not match the login
		// line.
		assertTrue(lib.loginManager(type));
		assertEquals("native " + PREFIX + "onLoggedInFinishedCallback(" + type + ", null, true, 0)", await("onLoggedInFinishedCallback"));
		EngineLog.start();
	}

	private void addAmazon() {
		assertTrue(lib.addAmazonGameCircleManager(NwResultsLibDelegateNative.sharedInstance(), activity));
		// Runs queued main-thread work, after which the GameCircle client can be used.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The manager of the given class that the lib holds. */
	private static <T> T manager(Class<T> type) throws Exception {
		// Scans the static manager list and returns the first element of the requested class,
		// failing the test if none matches.
		Field f = NwResultsLib.class.getDeclaredField("s_ManagersList");
		f.setAccessible(true);
		for (Object m : (List<?>) f.get(null)) {
			if (type.isInstance(m)) {
				return type.cast(m);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** The Amazon manager's GameCircle client, once ready. */
	private static com.amazon.ags.a.f amazonClient() throws Exception {
		Field f = NwAmazonGCResultsManager.class.getDeclaredField("agsClient");
		f.setAccessible(true);
		return (com.amazon.ags.a.f) f.get(manager(NwAmazonGCResultsManager.class));
	}

	/** The Amazon achievements fetcher as at the program's start, with no cached list. */
	private static NwAmazonGCResultsAchievementsFetcher newAchievementsFetcher() throws Exception {
		// Clearing the static singleton makes getSharedInstance build a new fetcher, so no
		// achievement list from an earlier test is cached.
		Field f = NwAmazonGCResultsAchievementsFetcher.class.getDeclaredField("sharedInstance");
		f.setAccessible(true);
		f.set(null, null);
		return NwAmazonGCResultsAchievementsFetcher.getSharedInstance();
	}

	/** Submits a score as another player, through a client of the stand-in service. */
	private static void submitAs(String account, String leaderboardId, long score) {
		// The next client connects as this account; callers set their own account back before
		// logging in.
		GoogleApiClient.setDeviceAccount(account);
		GoogleApiClient other = new GoogleApiClient.Builder(null, new GoogleApiClient.ConnectionCallbacks() {
			@Override
			public void onConnected(Bundle connectionHint) {
			}

			@Override
			public void onConnectionSuspended(int cause) {
			}
		}, new GoogleApiClient.OnConnectionFailedListener() {
			@Override
			public void onConnectionFailed(ConnectionResult result) {
			}
		}).addApi(Games.API).build();
		other.connect();
		// Runs the main looper so connect can finish before the score is submitted on that client.
		shadowOf(Looper.getMainLooper()).idle();
		Games.Leaderboards.submitScoreImmediate(other, leaderboardId, score);
	}

	@Test
	public void googleLogInIsLoggedInLogOut() throws Exception {
		assertFalse(lib.isManagerLoggedIn(GOOGLE));
		logIn(GOOGLE);
		assertTrue(lib.isManagerLoggedIn(GOOGLE));
		assertTrue(lib.logoutManager(GOOGLE));
		// Runs queued main-thread work before the logged-in state is checked again.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(lib.isManagerLoggedIn(GOOGLE));
	}

	@Test
	public void googleSignInWithoutAccountFails() throws Exception {
		// With no device account, the sign-in callback reports false with code 2, and a later
		// sendScore is refused.
		GoogleApiClient.setDeviceAccount(null);
		assertTrue(lib.loginManager(GOOGLE));
		assertEquals("native " + PREFIX + "onLoggedInFinishedCallback(NWRL_TYPE_GOOGLE, null, false, 2)", await("onLoggedInFinishedCallback"));
		assertFalse(lib.isManagerLoggedIn(GOOGLE));
		assertFalse(lib.sendScore(GOOGLE, 1, "board"));
	}

	@Test
	public void googleCurrentPlayer() throws Exception {
		logIn(GOOGLE);
		assertTrue(lib.fetchCurrentPlayerDetails(GOOGLE));
		assertTrue(await("onGetCurrentPlayerDetailsFinishedCallback").startsWith(
				"native " + PREFIX + "onGetCurrentPlayerDetailsFinishedCallback(NWRL_TYPE_GOOGLE, com.vellafen.nwresultslib.Model.NwResultsUserData@"));
	}

	@Test
	public void googleCurrentPlayerWithoutProfileImage() throws Exception {
		// Marks this account's player as having no icon image, so the details fetch has to build
		// its user data without one.
		Player.setHasIconImage("dan@gmail.com", false);
		GoogleApiClient.setDeviceAccount("dan@gmail.com");
		logIn(GOOGLE);
		assertTrue(lib.fetchCurrentPlayerDetails(GOOGLE));
		assertTrue(await("onGetCurrentPlayerDetailsFinishedCallback").contains("NwResultsUserData@"));
	}

	@Test
	public void googleSubmitThenFetchTopPlayerCentredAndOwnScore() throws Exception {
		// One other player scores 900 before the test player logs in and sends 1200, so the board
		// holds 2 entries.
		submitAs("bob@gmail.com", "board-a", 900);
		GoogleApiClient.setDeviceAccount("ann@gmail.com");
		logIn(GOOGLE);
		assertTrue(lib.sendScore(GOOGLE, 1200, "board-a"));
		assertEquals("native " + PREFIX + "onSendScoreFinishedCallback(NWRL_TYPE_GOOGLE, 1200, board-a, true)", await("onSendScoreFinishedCallback"));

		assertTrue(lib.getScores(GOOGLE, "board-a", 1, 10, NwResultsTimeScope.NWRL_ALL_TIME, null, false, 0));
		String top = await("onGetScoresFinishedCallback");
		assertTrue(top.endsWith("board-a, true)"));
		assertEquals(2, entries(top));

		EngineLog.start();
		// Count 1 with the boolean flag set returns a single entry.
		assertTrue(lib.getScores(GOOGLE, "board-a", 1, 1, NwResultsTimeScope.NWRL_ALL_TIME, null, true, 0));
		assertEquals(1, entries(await("onGetScoresFinishedCallback")));

		// the player's own score, once the current player is known
		assertTrue(lib.fetchCurrentPlayerDetails(GOOGLE));
		EngineLog.start();
		// Naming the player's own id in the id array limits the result to that player's one score.
		assertTrue(lib.getScores(GOOGLE, "board-a", 1, 10, NwResultsTimeScope.NWRL_ALL_TIME, new String[] { "ann@gmail.com" }, false, 0));
		assertEquals(1, entries(await("onGetScoresFinishedCallback")));
	}

	@Test
	public void googleScoresBeyondOnePageAreAllFetched() throws Exception {
		// Thirty players on one board with a count of 30 need more than one page of results. All
		// 30 must still arrive in a single callback.
		for (int i = 0; i < 30; i++) {
			submitAs("p" + i + "@gmail.com", "board-b", 100 + i);
		}
		GoogleApiClient.setDeviceAccount("ann@gmail.com");
		logIn(GOOGLE);
		assertTrue(lib.getScores(GOOGLE, "board-b", 1, 30, NwResultsTimeScope.NWRL_ALL_TIME, null, false, 0));
		String line = await("onGetScoresFinishedCallback");
		assertEquals(30, entries(line));
		assertTrue(line.endsWith("board-b, true)"));
	}

	@Test
	public void googleSecondScoreFetchWhileOneRunsIsRefused() throws Exception {
		submitAs("bob@gmail.com", "lb-a", 900);
		GoogleApiClient.setDeviceAccount("ann@gmail.com");
		logIn(GOOGLE);
		assertTrue(lib.getScores(GOOGLE, "lb-a", 1, 10, NwResultsTimeScope.NWRL_ALL_TIME, null, false, 0));
		// A second fetch made while the first runs returns false at once and never calls back. The
		// log holds exactly one callback, the one for lb-a.
		assertFalse(lib.getScores(GOOGLE, "lb-b", 1, 10, NwResultsTimeScope.NWRL_ALL_TIME, null, false, 0));
		String line = await("onGetScoresFinishedCallback");
		assertTrue(line, line.endsWith("lb-a, true)"));
		assertEquals(1, entries(line));
		assertEquals(1, EngineLog.calls(PREFIX + "onGetScoresFinishedCallback").size());
	}

	@Test
	public void googleWeeklyScoresLeaveOutEarlierWeeks() throws Exception {
		submitAs("bob@gmail.com", "board-w", 900);
		// The first score falls into an earlier week, so the weekly view only counts the score
		// submitted afterwards.
		Games.Leaderboards.startNewWeek();
		submitAs("carl@gmail.com", "board-w", 500);
		GoogleApiClient.setDeviceAccount("ann@gmail.com");
		logIn(GOOGLE);
		assertTrue(lib.getScores(GOOGLE, "board-w", 1, 10, NwResultsTimeScope.NWRL_WEEKLY, null, false, 0));
		String line = await("onGetScoresFinishedCallback");
		assertTrue(line.endsWith("board-w, true)"));
		assertEquals(1, entries(line));
	}

	/**
	 * The scores fetcher is called directly, so the refusal comes from the fetcher and not from
	 * the library's wrapper.
	 */
	@Test
	public void googleScoreFetchWithoutConnectionIsRefused() throws Exception {
		// before the log-in the client is not connected
		assertFalse(NwGoogleResultsScoresFetcher.getSharedInstance().fetchScore(NwLoginLib.getGoogleApiClient(), "board-d",
				manager(NwGoogleResultsManager.class), 10, 1, false, LeaderboardVariant.COLLECTION_PUBLIC, LeaderboardVariant.TIME_SPAN_ALL_TIME));
	}

	@Test
	public void googleConnectionLostBeforeScoresArriveAnswersFailureOnce() throws Exception {
		submitAs("bob@gmail.com", "board-f", 900);
		GoogleApiClient.setDeviceAccount("ann@gmail.com");
		logIn(GOOGLE);
		assertTrue(lib.getScores(GOOGLE, "board-f", 1, 10, NwResultsTimeScope.NWRL_ALL_TIME, null, false, 0));
		// Disconnecting right after the request is accepted ends the pending fetch with false, and
		// only one callback is logged.
		NwLoginLib.getGoogleApiClient().disconnect();
		assertTrue(await("onGetScoresFinishedCallback").endsWith("board-f, false)"));
		assertEquals(1, EngineLog.calls(PREFIX + "onGetScoresFinishedCallback").size());
	}

	@Test
	public void googleConnectionLostBetweenPagesAnswersFailure() throws Exception {
		// 26 entries need more than one page of results. After the disconnect, the callback
		// carries null in place of the scores, and false.
		for (int i = 0; i < 26; i++) {
			submitAs("q" + i + "@gmail.com", "board-g", 100 + i);
		}
		GoogleApiClient.setDeviceAccount("ann@gmail.com");
		logIn(GOOGLE);
		assertTrue(lib.getScores(GOOGLE, "board-g", 1, 26, NwResultsTimeScope.NWRL_ALL_TIME, null, false, 0));
		NwLoginLib.getGoogleApiClient().disconnect();
		assertEquals("native " + PREFIX + "onGetScoresFinishedCallback(NWRL_TYPE_GOOGLE, null, board-g, false)", await("onGetScoresFinishedCallback"));
	}

	@Test
	public void googleLeaderboardShownAndDismissed() throws Exception {
		logIn(GOOGLE);
		assertTrue(lib.showLeaderboard(GOOGLE, "board-c"));
		// The leaderboard screen is opened for a result. Handing RESULT_CANCELED back to the
		// activity produces the dismiss callback with the board id.
		ShadowActivity.IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("board-c", shown.intent.getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));
		shadowOf(activity).receiveResult(shown.intent, Activity.RESULT_CANCELED, null);
		assertEquals("native " + PREFIX + "onLeaderboardViewControllerDismissCallback(NWRL_TYPE_GOOGLE, board-c)",
				await("onLeaderboardViewControllerDismissCallback"));
	}

	@Test
	public void googleAchievementProgressSentFetchedShownAndDismissed() throws Exception {
		// An incremental achievement with 100 steps and a standard one are defined; 40 of the 100
		// steps are then sent as progress.
		Games.Achievements.define("ach-steps", "Steps", Achievement.TYPE_INCREMENTAL, 100);
		Games.Achievements.define("ach-win", "Win", Achievement.TYPE_STANDARD, 0);
		logIn(GOOGLE);
		assertTrue(lib.sendAchievement(GOOGLE, "ach-steps", 40));
		assertEquals("native " + PREFIX + "onSendAchievementFinishedCallback(NWRL_TYPE_GOOGLE, ach-steps, 40, true)", await("onSendAchievementFinishedCallback"));

		EngineLog.start();
		// An id that was never defined is still accepted as a request, but its callback reports
		// false.
		assertTrue(lib.sendAchievement(GOOGLE, "ach-unknown", 100));
		assertEquals("native " + PREFIX + "onSendAchievementFinishedCallback(NWRL_TYPE_GOOGLE, ach-unknown, 100, false)", await("onSendAchievementFinishedCallback"));

		assertTrue(lib.getAchievements(GOOGLE));
		String line = await("onGetAchievementsFinishedCallback");
		assertTrue(line.endsWith(", true)"));
		// At least the two achievements defined above are listed.
		assertTrue(entries(line) >= 2);

		assertTrue(lib.showAchievements(GOOGLE));
		ShadowActivity.IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Achievements.ACTION_VIEW_ACHIEVEMENTS, shown.intent.getAction());
		shadowOf(activity).receiveResult(shown.intent, Activity.RESULT_CANCELED, null);
		assertEquals("native " + PREFIX + "onAchievementsViewControllerDismissCallback(NWRL_TYPE_GOOGLE)",
				await("onAchievementsViewControllerDismissCallback"));
	}

	@Test
	public void amazonLogInIsLoggedInLogOut() throws Exception {
		addAmazon();
		logIn(AMAZON);
		assertTrue(lib.isManagerLoggedIn(AMAZON));
		assertTrue(lib.logoutManager(AMAZON));
	}

	@Test
	public void amazonSubmitThenFetchScores() throws Exception {
		addAmazon();
		logIn(AMAZON);
		assertTrue(lib.sendScore(AMAZON, 500, "amzn-board"));
		assertEquals("native " + PREFIX + "onSendScoreFinishedCallback(NWRL_TYPE_AMAZON_GAME_CIRCLE, 500, amzn-board, true)", await("onSendScoreFinishedCallback"));
		assertTrue(lib.getScores(AMAZON, "amzn-board", 1, 10, NwResultsTimeScope.NWRL_ALL_TIME, null, false, 0));
		String line = await("onGetScoresFinishedCallback");
		assertEquals(1, entries(line));
		assertTrue(line.endsWith("amzn-board, true)"));
	}

	@Test
	public void amazonWeeklyScoresLeaveOutEarlierWeeks() throws Exception {
		addAmazon();
		logIn(AMAZON);
		assertTrue(lib.sendScore(AMAZON, 500, "amzn-week"));
		await("onSendScoreFinishedCallback");
		// After a new week is started, the weekly fetch still succeeds but finds 0 entries.
		com.amazon.ags.a.b.b.startNewWeek();
		assertTrue(lib.getScores(AMAZON, "amzn-week", 1, 10, NwResultsTimeScope.NWRL_WEEKLY, null, false, 0));
		String line = await("onGetScoresFinishedCallback");
		assertTrue(line.endsWith("amzn-week, true)"));
		assertEquals(0, entries(line));
	}

	@Test
	public void amazonAchievementProgressSentAndFetched() throws Exception {
		// The achievement id is defined before the manager is added, and 60 is then sent as its
		// progress.
		com.amazon.ags.a.a.b.define("amzn-ach", "First");
		addAmazon();
		logIn(AMAZON);
		assertTrue(lib.sendAchievement(AMAZON, "amzn-ach", 60));
		assertEquals("native " + PREFIX + "onSendAchievementFinishedCallback(NWRL_TYPE_AMAZON_GAME_CIRCLE, amzn-ach, 60, true)", await("onSendAchievementFinishedCallback"));
		assertTrue(lib.getAchievements(AMAZON));
		String line = await("onGetAchievementsFinishedCallback");
		assertTrue(line.endsWith(", true)"));
		assertTrue(entries(line) >= 1);
	}

	@Test
	public void amazonAchievementBeforeClientReadyIsRefused() throws Exception {
		com.amazon.ags.a.a.b.define("amzn-ach", "First");
		// the GameCircle client is ready only once the main thread has run
		assertTrue(lib.addAmazonGameCircleManager(NwResultsLibDelegateNative.sharedInstance(), activity));
		// Adding the manager itself returns true here; only the achievement send is refused.
		assertFalse(lib.sendAchievement(AMAZON, "amzn-ach", 60));
	}

	@Test
	public void amazonSecondAchievementsFetchWhileOneRunsIsRefused() throws Exception {
		addAmazon();
		// A second getAchievements made before the first answers returns false, and only one
		// callback is logged.
		assertTrue(lib.getAchievements(AMAZON));
		assertFalse(lib.getAchievements(AMAZON));
		await("onGetAchievementsFinishedCallback");
		assertEquals(1, EngineLog.calls(PREFIX + "onGetAchievementsFinishedCallback").size());
	}

	@Test
	public void amazonAchievementsFetchAfterCachedLookupIsAnswered() throws Exception {
		com.amazon.ags.a.a.b.define("amzn-lib", "Lib");
		// The fresh fetcher is taken before the manager is added, so its cache starts empty.
		NwAmazonGCResultsAchievementsFetcher fetcher = newAchievementsFetcher();
		addAmazon();
		assertTrue(lib.getAchievements(AMAZON));
		await("onGetAchievementsFinishedCallback");
		EngineLog.start();
		// answered from the list the fetch cached
		assertTrue(fetcher.fetchAchievementForLib(amazonClient(), manager(NwAmazonGCResultsManager.class), "amzn-lib", 50));
		assertTrue(lib.getAchievements(AMAZON));
		assertTrue(await("onGetAchievementsFinishedCallback").endsWith(", true)"));
	}

	@Test
	public void amazonLookupWhileAchievementsFetchRunsLeavesItsAnswer() throws Exception {
		com.amazon.ags.a.a.b.define("amzn-lib", "Lib");
		NwAmazonGCResultsAchievementsFetcher fetcher = newAchievementsFetcher();
		addAmazon();
		assertTrue(lib.getAchievements(AMAZON));
		// While the fetch runs, a direct lookup returns false, and no send-achievement callback is
		// ever logged for it.
		assertFalse(fetcher.fetchAchievementForLib(amazonClient(), manager(NwAmazonGCResultsManager.class), "amzn-lib", 50));
		assertTrue(await("onGetAchievementsFinishedCallback").endsWith(", true)"));
		assertTrue(EngineLog.calls(PREFIX + "onSendAchievementFinishedCallback").isEmpty());
	}

	@Test
	public void amazonAchievementsFetchAfterFailedSubmitIsAnswered() throws Exception {
		NwAmazonGCResultsAchievementsFetcher fetcher = newAchievementsFetcher();
		addAmazon();
		// with no client ready (null) the submit throws
		assertFalse(fetcher.fetchAchievements(null, manager(NwAmazonGCResultsManager.class)));
		assertTrue(lib.getAchievements(AMAZON));
		assertTrue(await("onGetAchievementsFinishedCallback").endsWith(", true)"));
	}

	@Test
	public void amazonOverlaysShow() throws Exception {
		addAmazon();
		// Both overlays start plain activities rather than activities for a result, and are told
		// apart by their action strings.
		assertTrue(lib.showLeaderboard(AMAZON, "amzn-board"));
		assertEquals(com.amazon.ags.a.b.b.ACTION_SHOW_LEADERBOARD, shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(lib.showAchievements(AMAZON));
		assertEquals(com.amazon.ags.a.a.b.ACTION_SHOW_ACHIEVEMENTS, shadowOf(activity).getNextStartedActivity().getAction());
	}
}
