package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

/** Stand-in for one score of a Google Play Games leaderboard with its holder and rank. */
public class LeaderboardScore {
	private final Player holder;
	private final long rawScore;
	private final long rank;

	LeaderboardScore(Player holder, long rawScore, long rank) {
		this.holder = holder;
		this.rawScore = rawScore;
		this.rank = rank;
	}

	public Player getScoreHolder() {
		return holder;
	}

	public String getScoreHolderDisplayName() {
		return holder.getDisplayName();
	}

	public long getRawScore() {
		return rawScore;
	}

	/** Scores are submitted without a tag. */
	public String getScoreTag() {
		return null;
	}

	public long getRank() {
		return rank;
	}
}
