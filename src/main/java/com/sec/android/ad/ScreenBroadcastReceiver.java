/*
 * Forwards screen broadcasts to the AdViewListener given at construction: user-present (unlock),
 * screen-off and screen-on intents each call the matching listener method, and other actions are
 * ignored.
 */
package com.sec.android.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * To get events that unlock the screen or turn it on or off
 */
public final class ScreenBroadcastReceiver extends BroadcastReceiver {

    /** Intent Listener */
    private final com.sec.android.ad.state.AdViewListener stateListener;

    public ScreenBroadcastReceiver(final com.sec.android.ad.state.AdViewListener stateListener) {
        this.stateListener = stateListener;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
     * android.content.Intent)
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Actions are compared case-insensitively in three separate checks; a null action matches
        // none of them, and the listener must be non-null when a matching intent arrives.
        if (Intent.ACTION_USER_PRESENT.equalsIgnoreCase(intent.getAction())) {
            stateListener.onUserPresent();
        }

        if (Intent.ACTION_SCREEN_OFF.equalsIgnoreCase(intent.getAction())) {
            stateListener.onScreenOff();
        }

        if (Intent.ACTION_SCREEN_ON.equalsIgnoreCase(intent.getAction())) {
            stateListener.onScreenOn();
        }

    }
}
