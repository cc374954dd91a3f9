package com.google.android.gms.games;

/** Stand-in for Google Play Games' status codes (the ones the stand-in services answer with). */
public final class GamesStatusCodes {
	public static final int STATUS_OK = 0;
	public static final int STATUS_ACHIEVEMENT_UNKNOWN = 3001;
	public static final int STATUS_ACHIEVEMENT_NOT_INCREMENTAL = 3002;
	public static final int STATUS_SNAPSHOT_NOT_FOUND = 4000;

	private GamesStatusCodes() {
	}
}
