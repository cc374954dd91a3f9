package com.amazon.ags.a.b;

/** Stand-in for one Amazon GameCircle leaderboard score (obfuscated name). */
public class e {
	private final String playerId;
	private final String alias;
	private final long score;
	private final int rank;

	e(String playerId, String alias, long score, int rank) {
		this.playerId = playerId;
		this.alias = alias;
		this.score = score;
		this.rank = rank;
	}

	/** The player's alias. */
	public String a() {
		return alias;
	}

	/** The player's id. */
	public String b() {
		return playerId;
	}

	/** The score value. */
	public long c() {
		return score;
	}

	/** The rank, from 1. */
	public int d() {
		return rank;
	}
}
