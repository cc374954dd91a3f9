package com.amazon.ags.a;

/** Stand-in for Amazon GameCircle's service callback (obfuscated name) of the client's initialization. */
public interface e_2 {
	void onServiceNotReady(h status);

	void onServiceReady(f client);
}
