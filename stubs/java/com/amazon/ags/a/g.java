package com.amazon.ags.a;

/** Stand-in for Amazon GameCircle's feature enum (obfuscated name). */
public enum g {
	Achievements, Leaderboards
}
