package com.zenlelor.namcoworks;

import com.zenlelor.network.NetworkObserver;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the game screen for tests: main created, started, resumed and shown. */
public final class GameStart {

	private GameStart() {
	}

	public static main start() {
		return controller().get();
	}

	/** The started main's controller, to take it on through focus, pause, stop and destroy. */
	public static ActivityController<main> controller() {
		// static state an earlier test's main may have left
		ScreenReceiver.wasScreenOn = true;
		try {
			NetworkObserver.onDestroy();
		} catch (IllegalArgumentException receiverOfAnEarlierApplication) {
		}
		return Robolectric.buildActivity(main.class).setup();
	}
}
