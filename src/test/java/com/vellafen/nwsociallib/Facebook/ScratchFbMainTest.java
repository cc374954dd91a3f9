package com.vellafen.nwsociallib.Facebook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookActivity;
import com.facebook.FacebookServer;
import com.vellafen.nwsociallib.NwSocialLib;
import com.vellafen.nwsociallib.NwSocialLibConstants;
import com.zenlelor.namcoworks.EngineLog;
import com.zenlelor.namcoworks.GameStart;
import com.zenlelor.namcoworks.main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ScratchFbMainTest {
	@Test
	public void run() throws Exception {
		EngineLog.start();
		main game = GameStart.start();
		FacebookServer.addUser("1001", "Ann", "http://127.0.0.1:1/a.png", null, null);
		System.out.println("LOGIN " + NwSocialLib.getSharedInstance().loginManager(NwSocialLibConstants.NwSocialManagerType.NWSL_TYPE_FACEBOOK, null));
		ShadowActivity.IntentForResult r = shadowOf(game).getNextStartedActivityForResult();
		shadowOf(game).receiveResult(r.intent, Activity.RESULT_OK, FacebookActivity.signIn(r.intent, "1001", "public_profile"));
		System.out.println("FRIENDS " + NwSocialLib.getSharedInstance().fetchCurrentPlayerFriendsListFromManager(NwSocialLibConstants.NwSocialManagerType.NWSL_TYPE_FACEBOOK));
		r = shadowOf(game).getNextStartedActivityForResult();
		shadowOf(game).receiveResult(r.intent, Activity.RESULT_OK, FacebookActivity.signIn(r.intent, "1001", "user_friends"));
		Thread.sleep(1000);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		for (String l : EngineLog.calls("")) if (l.contains("Social") || l.contains("CustomStories") || l.contains("nwSocial")) System.out.println("SEEN " + l);
	}
}
