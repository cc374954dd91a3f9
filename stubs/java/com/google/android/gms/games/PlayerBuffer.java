package com.google.android.gms.games;

/** Stand-in for Google Play Games' buffer of players (no stand-in service loads players lists). */
public interface PlayerBuffer {
	int getCount();

	Player get(int i);

	void release();
}
