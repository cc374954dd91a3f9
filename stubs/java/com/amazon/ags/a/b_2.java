package com.amazon.ags.a;

/** Stand-in for Amazon GameCircle's response callback (obfuscated name): gets a request's response. */
public interface b_2<T> {
	void onComplete(T response);
}
