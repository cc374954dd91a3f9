package com.amazon.ags.a.a;

/** Stand-in for one Amazon GameCircle achievement as the local player has it (obfuscated name). */
public class a_2 {
	final String id;
	final String title;
	float progress;

	a_2(String id, String title, float progress) {
		this.id = id;
		this.title = title;
		this.progress = progress;
	}

	/** The id. */
	public String a() {
		return id;
	}

	/** The title. */
	public String b() {
		return title;
	}

	/** Whether it is unlocked (progress 100). */
	public boolean c() {
		return progress >= 100;
	}

	/** The progress in percent. */
	public float d() {
		return progress;
	}
}
