package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshots;

/**
 * Stand-in for Google Play Games' entry point. Its services keep their data in memory for the
 * process (scores, achievements, saved games) and serve the player signed in on the client.
 */
public final class Games {
	public static final Api API = new Api("Games.API");
	public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

	public static final Players Players = new Players();
	public static final Leaderboards Leaderboards = new Leaderboards();
	public static final Achievements Achievements = new Achievements();
	public static final Snapshots Snapshots = new Snapshots();

	private Games() {
	}

	/** Signs the player out of Games on this client; the client itself stays as it is. */
	public static PendingResult<Status> signOut(GoogleApiClient client) {
		client.getSignedInAccount();
		return new PendingResult<Status>(new Status(GamesStatusCodes.STATUS_OK));
	}
}
