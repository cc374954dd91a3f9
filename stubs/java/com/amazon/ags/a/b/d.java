package com.amazon.ags.a.b;

import com.amazon.ags.a.i;
import com.amazon.ags.a.j;

import java.util.List;

/** Stand-in for Amazon GameCircle's get-scores response (obfuscated name). */
public class d extends j {
	private final List<e> scores;

	d(List<e> scores) {
		super(i.NONE);
		this.scores = scores;
	}

	/** The scores, best first. */
	public List<e> b() {
		return scores;
	}
}
