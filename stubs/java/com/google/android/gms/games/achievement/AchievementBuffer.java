/*
 * release() is empty here, while the real buffer frees its data.
 */
package com.google.android.gms.games.achievement;

import java.util.List;

/** Stand-in for Google Play Games' buffer of achievements. */
public class AchievementBuffer {
	private final List<Achievement> achievements;

	AchievementBuffer(List<Achievement> achievements) {
		this.achievements = achievements;
	}

	public int getCount() {
		return achievements.size();
	}

	public Achievement get(int i) {
		return achievements.get(i);
	}

	public void release() {
	}
}
