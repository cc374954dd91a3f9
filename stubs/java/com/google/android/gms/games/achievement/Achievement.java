/*
 * Unlike the real interface, this is a class here, and every achievement starts revealed, with no
 * hidden state.
 */
package com.google.android.gms.games.achievement;

/** Stand-in for one Google Play Games achievement as the signed-in player has it. */
public class Achievement {
	public static final int TYPE_STANDARD = 0;
	public static final int TYPE_INCREMENTAL = 1;
	public static final int STATE_UNLOCKED = 0;
	public static final int STATE_REVEALED = 1;

	final String id;
	final String name;
	final int type;
	final int totalSteps;
	int currentSteps;
	int state = STATE_REVEALED;

	Achievement(String id, String name, int type, int totalSteps) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.totalSteps = totalSteps;
	}

	Achievement copy() {
		Achievement a = new Achievement(id, name, type, totalSteps);
		a.currentSteps = currentSteps;
		a.state = state;
		return a;
	}

	public String getAchievementId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getState() {
		return state;
	}

	public int getCurrentSteps() {
		return currentSteps;
	}

	public int getTotalSteps() {
		return totalSteps;
	}
}
