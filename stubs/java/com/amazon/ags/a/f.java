package com.amazon.ags.a;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumSet;

/**
 * Stand-in for Amazon GameCircle's games client (obfuscated name). Initializing it reports the
 * ready client on the main thread; its leaderboards and achievements clients keep their data in
 * memory for the device's one local player, and show their overlays as activities started from the
 * initializing activity.
 */
public class f {
	/** The device's GameCircle player. */
	public static final String PLAYER_ID = "local";
	public static final String PLAYER_ALIAS = "Player";

	private static f client;
	private final com.amazon.ags.a.b.b leaderboards;
	private final com.amazon.ags.a.a.b achievements;

	private f(Activity activity) {
		leaderboards = new com.amazon.ags.a.b.b(activity);
		achievements = new com.amazon.ags.a.a.b(activity);
	}

	/** Initializes the client for the activity; a null activity cannot be initialized. */
	public static void a(final Activity activity, final e_2 callback, EnumSet<g> features) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (activity == null) {
					callback.onServiceNotReady(h.CANNOT_INITIALIZE);
				} else {
					client = new f(activity);
					callback.onServiceReady(client);
				}
			}
		});
	}

	/** Sets where pop-ups show; the stand-in shows none. */
	public void a(com.amazon.ags.a.c.a_2 location) {
	}

	/** Releases the client. */
	public static void h() {
		client = null;
	}

	public com.amazon.ags.a.b.b d() {
		return leaderboards;
	}

	public com.amazon.ags.a.a.b e() {
		return achievements;
	}
}
