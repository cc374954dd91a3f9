package com.google.android.gms.games;

import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for a Google Play Games player; the stand-in's player is the signed-in Google account.
 * An account may have no avatar image: its icon URI is then null.
 */
public class Player {
	/** Accounts whose player has no avatar image. Tests may add one. */
	private static final Set<String> withoutIcon = new HashSet<String>();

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

	/** Gives an account's player an avatar image or takes it away. For tests. */
	public static void setHasIconImage(String accountName, boolean hasIcon) {
		if (hasIcon) {
			withoutIcon.remove(accountName);
		} else {
			withoutIcon.add(accountName);
		}
	}

	public Uri getIconImageUri() {
		return withoutIcon.contains(playerId) ? null : Uri.parse("content://com.google.android.gms.games/players/" + Uri.encode(playerId) + "/icon");
	}
}
