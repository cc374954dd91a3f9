package com.google.android.gms.games;

import android.net.Uri;

/** Stand-in for a Google Play Games player; the stand-in's player is the signed-in Google account. */
public class Player {
	private final String playerId;
	private final String displayName;

	public Player(String accountName) {
		playerId = accountName;
		int at = accountName.indexOf('@');
		displayName = at > 0 ? accountName.substring(0, at) : accountName;
	}

	public String getPlayerId() {
		return playerId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Uri getIconImageUri() {
		return Uri.parse("content://com.google.android.gms.games/players/" + Uri.encode(playerId) + "/icon");
	}
}
