package com.amazon.ags.a;

/** Stand-in for Amazon GameCircle's request response (obfuscated name): its error code. */
public class j {
	private final i error;

	public j(i error) {
		this.error = error;
	}

	/** The error code, NONE on success. */
	public i a() {
		return error;
	}
}
