package io.presage.k;

/* Stand-in for the Presage (Ogury) SDK 1.8 ad handler, under its obfuscated name: the events of one served ad. */
public interface a_2 {
	void onAdFound();

	void onAdNotFound();

	void onAdClosed();

	void onAdError(int errorCode);

	void onAdDisplayed();
}
