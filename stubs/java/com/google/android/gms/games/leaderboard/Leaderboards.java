package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play Games' leaderboards service. Each leaderboard keeps every player's best
 * submitted score in memory, of all time and of the current week (startNewWeek begins a new one),
 * ranked from the highest; loads return pages of at most 25 scores of the span asked for (any span
 * but the weekly one reads all time). Collections are not told apart (there are no friends).
 */
public class Leaderboards {
	private static final int PAGE_MAX = 25;
	public static final String ACTION_VIEW_LEADERBOARDS = "com.google.android.gms.games.VIEW_LEADERBOARDS";
	public static final String ACTION_VIEW_LEADERBOARD_SCORES = "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES";
	public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

	/** leaderboard id -> player id -> best score, in submission order: of all time, and of this week */
	private final Map<String, LinkedHashMap<String, Long>> boards = new HashMap<String, LinkedHashMap<String, Long>>();
	private final Map<String, LinkedHashMap<String, Long>> weekBoards = new HashMap<String, LinkedHashMap<String, Long>>();

	public static class SubmitScoreResult implements Result {
		private final Status status;

		SubmitScoreResult(Status status) {
			this.status = status;
		}

		@Override
		public Status getStatus() {
			return status;
		}
	}

	public static class LoadScoresResult extends SubmitScoreResult {
		private final LeaderboardScoreBuffer scores;

		LoadScoresResult(LeaderboardScoreBuffer scores) {
			super(new Status(0));
			this.scores = scores;
		}

		public LeaderboardScoreBuffer getScores() {
			return scores;
		}
	}

	public static class LoadPlayerScoreResult extends SubmitScoreResult {
		private final LeaderboardScore score;

		LoadPlayerScoreResult(LeaderboardScore score) {
			super(new Status(0));
			this.score = score;
		}

		/** The player's score, or null when the player has none on this leaderboard. */
		public LeaderboardScore getScore() {
			return score;
		}
	}

	public synchronized PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
		String player = client.getSignedInAccount();
		keepBest(boards, leaderboardId, player, score);
		keepBest(weekBoards, leaderboardId, player, score);
		return new PendingResult<SubmitScoreResult>(new SubmitScoreResult(new Status(0)));
	}

	private static void keepBest(Map<String, LinkedHashMap<String, Long>> spanBoards, String leaderboardId, String player, long score) {
		LinkedHashMap<String, Long> board = spanBoards.get(leaderboardId);
		if (board == null) {
			board = new LinkedHashMap<String, Long>();
			spanBoards.put(leaderboardId, board);
		}
		Long best = board.get(player);
		if (best == null || best < score) {
			board.put(player, score);
		}
	}

	/** The service's weekly reset: the weekly leaderboards start empty. For tests. */
	public synchronized void startNewWeek() {
		weekBoards.clear();
	}

	/** The leaderboard's scores over the span from the highest; equal scores share a rank. */
	private synchronized List<LeaderboardScore> ranking(String leaderboardId, int span) {
		Map<String, LinkedHashMap<String, Long>> spanBoards = span == LeaderboardVariant.TIME_SPAN_WEEKLY ? weekBoards : boards;
		List<Map.Entry<String, Long>> entries = new ArrayList<Map.Entry<String, Long>>();
		if (spanBoards.containsKey(leaderboardId)) {
			entries.addAll(spanBoards.get(leaderboardId).entrySet());
		}
		for (int i = 1; i < entries.size(); i++) {
			for (int j = i; j > 0 && entries.get(j - 1).getValue() < entries.get(j).getValue(); j--) {
				entries.add(j - 1, entries.remove(j));
			}
		}
		List<LeaderboardScore> ranking = new ArrayList<LeaderboardScore>();
		for (int i = 0; i < entries.size(); i++) {
			long value = entries.get(i).getValue();
			long rank = i > 0 && ranking.get(i - 1).getRawScore() == value ? ranking.get(i - 1).getRank() : i + 1;
			ranking.add(new LeaderboardScore(new Player(entries.get(i).getKey()), value, rank));
		}
		return ranking;
	}

	private static int pageSize(int maxResults) {
		return Math.max(1, Math.min(PAGE_MAX, maxResults));
	}

	public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId, int span, int collection, int maxResults) {
		client.getSignedInAccount();
		List<LeaderboardScore> ranking = ranking(leaderboardId, span);
		return scores(leaderboardId, span, ranking, 0, Math.min(ranking.size(), pageSize(maxResults)));
	}

	/** A page around the player's own score, or the top page when the player has none. */
	public PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId, int span, int collection, int maxResults, boolean forceReload) {
		String player = client.getSignedInAccount();
		List<LeaderboardScore> ranking = ranking(leaderboardId, span);
		int size = pageSize(maxResults);
		int start = 0;
		for (int i = 0; i < ranking.size(); i++) {
			if (ranking.get(i).getScoreHolder().getPlayerId().equals(player)) {
				start = Math.max(0, Math.min(i - size / 2, ranking.size() - size));
			}
		}
		return scores(leaderboardId, span, ranking, start, Math.min(ranking.size(), start + size));
	}

	/** The buffer's window grown by up to maxResults scores: after it (direction 0) or before it. */
	public PendingResult<LoadScoresResult> loadMoreScores(GoogleApiClient client, LeaderboardScoreBuffer buffer, int maxResults, int pageDirection) {
		client.getSignedInAccount();
		buffer.checkOpen();
		List<LeaderboardScore> ranking = ranking(buffer.leaderboardId, buffer.span);
		int size = pageSize(maxResults);
		int start = Math.min(buffer.start, ranking.size());
		int end = Math.min(buffer.end, ranking.size());
		if (pageDirection == 0) {
			end = Math.min(ranking.size(), end + size);
		} else {
			start = Math.max(0, start - size);
		}
		return scores(buffer.leaderboardId, buffer.span, ranking, start, end);
	}

	private static PendingResult<LoadScoresResult> scores(String leaderboardId, int span, List<LeaderboardScore> ranking, int start, int end) {
		return new PendingResult<LoadScoresResult>(new LoadScoresResult(new LeaderboardScoreBuffer(leaderboardId, span, ranking, start, end)));
	}

	public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client, String leaderboardId, int span, int collection) {
		String player = client.getSignedInAccount();
		LeaderboardScore mine = null;
		for (LeaderboardScore score : ranking(leaderboardId, span)) {
			if (score.getScoreHolder().getPlayerId().equals(player)) {
				mine = score;
			}
		}
		return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult(mine));
	}

	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		client.getSignedInAccount();
		return new Intent(ACTION_VIEW_LEADERBOARDS);
	}

	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
		client.getSignedInAccount();
		return new Intent(ACTION_VIEW_LEADERBOARD_SCORES).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
	}
}
