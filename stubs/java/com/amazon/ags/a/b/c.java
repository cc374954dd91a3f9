package com.amazon.ags.a.b;

/** Stand-in for Amazon GameCircle's leaderboard filter enum (obfuscated name). */
public enum c {
	GLOBAL_WEEK, GLOBAL_ALL_TIME, FRIENDS_ALL_TIME
}
