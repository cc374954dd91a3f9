package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;

/** Stand-in for Google Play Games' players service. */
public class Players {
	public interface LoadPlayersResult extends Result {
		PlayerBuffer getPlayers();
	}

	/** The player signed in on the client. */
	public Player getCurrentPlayer(GoogleApiClient client) {
		return new Player(client.getSignedInAccount());
	}
}
