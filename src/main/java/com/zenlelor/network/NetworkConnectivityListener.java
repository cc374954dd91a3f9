/*
 * Tracks connectivity through a broadcast receiver registered between startListening and
 * stopListening. It keeps the last state seen and, on every connectivity broadcast, posts each
 * registered handler the message code it was registered with. getState reads UNKNOWN until the
 * first broadcast and again after stopping.
 */
package com.zenlelor.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * Listens for connectivity broadcasts while started, keeps the last state seen and sends each
 * registered handler its message on every change.
 */
public class NetworkConnectivityListener {

	public enum State {
		UNKNOWN, CONNECTED, NOT_CONNECTED
	}

	private final HashMap<Handler, Integer>	mHandlers	= new HashMap<Handler, Integer>();
	private Context							mContext;
	private boolean							mListening;
	private State							mState		= State.UNKNOWN;

	private final BroadcastReceiver			mReceiver	= new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts arriving while not listening are dropped, so the state stays UNKNOWN once
			// stopped.
			if (!mListening || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				return;
			}
			// The no-connectivity extra alone decides the state; a broadcast without that extra
			// counts as CONNECTED.
			mState = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false) ? State.NOT_CONNECTED : State.CONNECTED;
			for (Map.Entry<Handler, Integer> entry : mHandlers.entrySet()) {
				Handler handler = entry.getKey();
				// The message carries only the registered what code and no state, so receivers
				// read getState for the value.
				handler.sendMessage(Message.obtain(handler, entry.getValue()));
			}
		}
	};

	public synchronized void startListening(Context context) {
		// A second start while listening is ignored and keeps the first context until
		// stopListening.
		if (!mListening) {
			mContext = context;
			mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			mListening = true;
		}
	}

	public synchronized void stopListening() {
		if (mListening) {
			mContext.unregisterReceiver(mReceiver);
			mContext = null;
			mState = State.UNKNOWN;
			mListening = false;
		}
	}

	public void registerHandler(Handler target, int what) {
		mHandlers.put(target, what);
	}

	public void unregisterHandler(Handler target) {
		mHandlers.remove(target);
	}

	public State getState() {
		return mState;
	}
}
