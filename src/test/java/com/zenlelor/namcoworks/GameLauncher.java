/*
 * Runs main through its whole Android lifecycle under Robolectric, up to window focus and then
 * down to destroy, checking that the native library loaded without error and that main.instance is
 * the running activity.
 */
package com.zenlelor.namcoworks;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The program's start: the game screen taken through its whole lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

	@Test
	public void launch() {
		ActivityController<main> game = Robolectric.buildActivity(main.class);
		game.create().start().resume().visible().windowFocusChanged(true);
		assertFalse(main.m_bLoadLibraryError);
		assertSame(game.get(), main.instance);
		game.pause().stop().destroy();
	}
}
