package com.amazon.ags.a.b;

import android.app.Activity;
import android.content.Intent;

import com.amazon.ags.a.b_2;
import com.amazon.ags.a.f;
import com.amazon.ags.a.i;
import com.amazon.ags.a.j;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Amazon GameCircle's leaderboards client (obfuscated name). Each leaderboard keeps
 * the local player's best submitted score in memory, of all time and of the current week
 * (startNewWeek begins a new one); the device has one player and no friends. Overlays are
 * activities started from the client's activity.
 */
public class b {
	public static final String ACTION_SHOW_LEADERBOARDS = "com.amazon.ags.SHOW_LEADERBOARDS";
	public static final String ACTION_SHOW_LEADERBOARD = "com.amazon.ags.SHOW_LEADERBOARD";
	public static final String EXTRA_LEADERBOARD_ID = "com.amazon.ags.LEADERBOARD_ID";

	/** leaderboard id -> the local player's best score: of all time, and of this week */
	private static final Map<String, Long> boards = new HashMap<String, Long>();
	private static final Map<String, Long> weekBoards = new HashMap<String, Long>();
	private final Activity activity;

	public b(Activity activity) {
		this.activity = activity;
	}

	/** Submits a score; the best one is kept. */
	public com.amazon.ags.a.d<j> a(String leaderboardId, long score) {
		synchronized (boards) {
			keepBest(boards, leaderboardId, score);
			keepBest(weekBoards, leaderboardId, score);
		}
		return new com.amazon.ags.a.d<j>(new j(i.NONE));
	}

	private static void keepBest(Map<String, Long> spanBoards, String leaderboardId, long score) {
		Long best = spanBoards.get(leaderboardId);
		if (best == null || best < score) {
			spanBoards.put(leaderboardId, score);
		}
	}

	/** The service's weekly reset: the weekly leaderboards start empty. For tests. */
	public static void startNewWeek() {
		synchronized (boards) {
			weekBoards.clear();
		}
	}

	/**
	 * Gets count scores from rank startRank (from 1), of this week or of all time; global and
	 * friends both hold only the local player.
	 */
	public com.amazon.ags.a.d<d> a(String leaderboardId, c filter, int startRank, int count) {
		List<e> page = new ArrayList<e>();
		synchronized (boards) {
			Long mine = (filter == c.GLOBAL_WEEK ? weekBoards : boards).get(leaderboardId);
			if (mine != null && Math.max(1, startRank) == 1 && count > 0) {
				page.add(new e(f.PLAYER_ID, f.PLAYER_ALIAS, mine, 1));
			}
		}
		return new com.amazon.ags.a.d<d>(new d(page));
	}

	/** Shows the overlay of all leaderboards. */
	public void a(b_2<j> callback) {
		show(new Intent(ACTION_SHOW_LEADERBOARDS), callback);
	}

	/** Shows one leaderboard's overlay. */
	public void a(String leaderboardId, b_2<j> callback) {
		show(new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId), callback);
	}

	private void show(Intent overlay, b_2<j> callback) {
		activity.startActivity(overlay);
		new com.amazon.ags.a.d<j>(new j(i.NONE)).a(callback);
	}
}
