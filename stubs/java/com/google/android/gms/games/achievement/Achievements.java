/*
 * Unlike the real service interface, this class keeps each player's progress in memory, and its
 * update results carry no achievement id.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play Games' achievements service. The game's achievements are those defined
 * with define() (the console's list); each player's progress is kept in memory: unlocking and
 * setting steps change it, loading returns it. Unknown ids answer STATUS_ACHIEVEMENT_UNKNOWN.
 */
public class Achievements {
	public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";

	private final Map<String, Achievement> definitions = new LinkedHashMap<String, Achievement>();
	/** player id -> achievement id -> that player's achievement */
	private final Map<String, Map<String, Achievement>> progress = new HashMap<String, Map<String, Achievement>>();

	public static class UpdateAchievementResult implements Result {
		private final Status status;

		UpdateAchievementResult(int statusCode) {
			this.status = new Status(statusCode);
		}

		@Override
		public Status getStatus() {
			return status;
		}
	}

	public static class LoadAchievementsResult implements Result {
		private final AchievementBuffer achievements;

		LoadAchievementsResult(AchievementBuffer achievements) {
			this.achievements = achievements;
		}

		@Override
		public Status getStatus() {
			// Always OK in this stub, even when nothing is defined, whereas the real service
			// reports failed loads here.
			return new Status(GamesStatusCodes.STATUS_OK);
		}

		public AchievementBuffer getAchievements() {
			return achievements;
		}
	}

	/** Defines one of the game's achievements, as the game's console would. For tests. */
	public synchronized void define(String id, String name, int type, int totalSteps) {
		definitions.put(id, new Achievement(id, name, type, totalSteps));
	}

	private Achievement of(String player, String id) {
		Map<String, Achievement> mine = progress.get(player);
		if (mine == null) {
			mine = new HashMap<String, Achievement>();
			progress.put(player, mine);
		}
		if (!mine.containsKey(id) && definitions.containsKey(id)) {
			mine.put(id, definitions.get(id).copy());
		}
		return mine.get(id);
	}

	/**
	 * forceReload is ignored, since the data always comes from memory here.
	 */
	public synchronized PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
		String player = client.getSignedInAccount();
		List<Achievement> list = new ArrayList<Achievement>();
		for (String id : definitions.keySet()) {
			list.add(of(player, id).copy());
		}
		return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult(new AchievementBuffer(list)));
	}

	public synchronized PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id) {
		Achievement a = of(client.getSignedInAccount(), id);
		if (a == null) {
			return update(GamesStatusCodes.STATUS_ACHIEVEMENT_UNKNOWN, id);
		}
		a.state = Achievement.STATE_UNLOCKED;
		if (a.type == Achievement.TYPE_INCREMENTAL) {
			a.currentSteps = a.totalSteps;
		}
		return update(GamesStatusCodes.STATUS_OK, id);
	}

	/** Raises the steps to numSteps (never lowers them); reaching the total unlocks it. */
	public synchronized PendingResult<UpdateAchievementResult> setStepsImmediate(GoogleApiClient client, String id, int numSteps) {
		Achievement a = of(client.getSignedInAccount(), id);
		if (a == null) {
			return update(GamesStatusCodes.STATUS_ACHIEVEMENT_UNKNOWN, id);
		}
		if (a.type != Achievement.TYPE_INCREMENTAL) {
			return update(GamesStatusCodes.STATUS_ACHIEVEMENT_NOT_INCREMENTAL, id);
		}
		a.currentSteps = Math.max(a.currentSteps, Math.min(numSteps, a.totalSteps));
		if (a.currentSteps >= a.totalSteps) {
			a.state = Achievement.STATE_UNLOCKED;
		}
		return update(GamesStatusCodes.STATUS_OK, id);
	}

	/**
	 * The id is ignored because this stub's result has no getAchievementId(), which the real
	 * result has.
	 */
	private static PendingResult<UpdateAchievementResult> update(int statusCode, String id) {
		return new PendingResult<UpdateAchievementResult>(new UpdateAchievementResult(statusCode));
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		client.getSignedInAccount();
		return new Intent(ACTION_VIEW_ACHIEVEMENTS);
	}
}
