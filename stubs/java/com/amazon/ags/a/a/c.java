package com.amazon.ags.a.a;

import com.amazon.ags.a.i;
import com.amazon.ags.a.j;

import java.util.List;

/** Stand-in for Amazon GameCircle's get-achievements response (obfuscated name). */
public class c extends j {
	private final List<a_2> achievements;

	c(List<a_2> achievements) {
		super(i.NONE);
		this.achievements = achievements;
	}

	/** The achievements. */
	public List<a_2> c() {
		return achievements;
	}

	/** How many there are. */
	public int d() {
		return achievements.size();
	}
}
