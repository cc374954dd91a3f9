package com.norvitra.nwutilitylib;

import android.app.Activity;
import android.content.Intent;

import com.zenlelor.namcoworks.EngineLog;
import com.zenlelor.namcoworks.GameStart;
import com.zenlelor.namcoworks.main;

import org.robolectric.Robolectric;

/** Starts the game screen, whose onCreate sets the utility library up; with an intent, as that intent opens it. */
public final class UtilityStart {
	private UtilityStart() {
	}

	public static Activity start(Intent intent) {
		EngineLog.start();
		return intent == null ? GameStart.start() : Robolectric.buildActivity(main.class, intent).setup().get();
	}
}
