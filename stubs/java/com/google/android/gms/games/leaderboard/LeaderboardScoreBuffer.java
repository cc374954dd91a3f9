package com.google.android.gms.games.leaderboard;

import java.util.List;

/**
 * Stand-in for Google Play Games' buffer of leaderboard scores: one window [start, end) of a
 * leaderboard's ranking over a time span. Once released it can no longer be read or paged.
 */
public class LeaderboardScoreBuffer {
	final String leaderboardId;
	final int span;
	final int start;
	final int end;
	private final List<LeaderboardScore> scores;
	private boolean released;

	LeaderboardScoreBuffer(String leaderboardId, int span, List<LeaderboardScore> ranking, int start, int end) {
		this.leaderboardId = leaderboardId;
		this.span = span;
		this.start = start;
		this.end = end;
		this.scores = ranking.subList(start, end);
	}

	void checkOpen() {
		if (released) {
			throw new IllegalStateException("LeaderboardScoreBuffer already released");
		}
	}

	public int getCount() {
		checkOpen();
		return scores.size();
	}

	public LeaderboardScore get(int i) {
		checkOpen();
		return scores.get(i);
	}

	public void release() {
		released = true;
	}
}
