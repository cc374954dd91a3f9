package com.amazon.ags.a.a;

import android.app.Activity;
import android.content.Intent;

import com.amazon.ags.a.d;
import com.amazon.ags.a.i;
import com.amazon.ags.a.j;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Amazon GameCircle's achievements client (obfuscated name). The game's achievements
 * are those defined with define() (the console's list); the local player's progress is kept in
 * memory. Updating an unknown id answers DATA_VALIDATION_ERROR.
 */
public class b {
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.amazon.ags.SHOW_ACHIEVEMENTS";

	private static final Map<String, a_2> achievements = new LinkedHashMap<String, a_2>();
	private final Activity activity;

	public b(Activity activity) {
		this.activity = activity;
	}

	/** Defines one of the game's achievements, as the game's console would. For tests. */
	public static void define(String id, String title) {
		synchronized (achievements) {
			achievements.put(id, new a_2(id, title, 0));
		}
	}

	/** Updates the progress (percent); it never goes down, and 100 unlocks it. */
	public d<j> a(String id, float percentComplete) {
		synchronized (achievements) {
			a_2 a = achievements.get(id);
			if (a == null) {
				return new d<j>(new j(i.DATA_VALIDATION_ERROR));
			}
			a.progress = Math.max(a.progress, Math.min(100, percentComplete));
		}
		return new d<j>(new j(i.NONE));
	}

	/** Gets the achievements with the local player's progress. */
	public d<c> a() {
		List<a_2> list = new ArrayList<a_2>();
		synchronized (achievements) {
			for (a_2 a : achievements.values()) {
				list.add(new a_2(a.id, a.title, a.progress));
			}
		}
		return new d<c>(new c(list));
	}

	/** Shows the achievements overlay. */
	public void b() {
		activity.startActivity(new Intent(ACTION_SHOW_ACHIEVEMENTS));
	}
}
