package com.google.android.gms.games.leaderboard;

/** Stand-in for Google Play Games' leaderboard variant constants. */
public interface LeaderboardVariant {
	int COLLECTION_PUBLIC = 0;
	int COLLECTION_SOCIAL = 1;
	int TIME_SPAN_WEEKLY = 1;
	int TIME_SPAN_ALL_TIME = 2;
}
