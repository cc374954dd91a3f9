/*
 * Forwards Android connectivity changes to native code. onResume builds a listener and a handler
 * once, the listener sends messages to the handler, and the handler passes the connected state to
 * nativeNetworkStatusChanged. onPause or onDestroy tears both down. getNetworkCurrentStatus polls
 * the connectivity service directly. All state is static; setup and teardown are synchronized and
 * keyed on whether an activity is held.
 */
package com.zenlelor.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import com.zenlelor.debuglog.debugLog;
import com.zenlelor.namcoworks.main;

public class NetworkObserver {
	private static main m_pMainObject = null;
	private static NetworkConnectivityListener m_pListener;
	private static Handler m_pObserverHandler;

	static class ObserverHandler extends Handler {
		@Override
		public void handleMessage(Message p_pMessage) {
			// Any exception is swallowed, including a null listener after teardown, so a message
			// that arrives late does nothing.
			try {
				if (m_pListener.getState() == NetworkConnectivityListener.State.CONNECTED) {
					// The flag is only ever set on connect and is never cleared here.
					main.m_bTrackNetworkChange = true;
				}
				debugLog.d("DigimonHeroes Interrupt: ",
						"nativeNetworkStatusChanged -> "
								+ (m_pListener.getState() == NetworkConnectivityListener.State.CONNECTED));
				nativeNetworkStatusChanged(m_pListener.getState() == NetworkConnectivityListener.State.CONNECTED);
			} catch (Exception e) {
			}

		}
	}

	public static synchronized void onResume(main p_pMainActivity) {
		// Repeated resumes do nothing until a pause or destroy clears the held activity.
		if (m_pMainObject == null) {
			m_pMainObject = p_pMainActivity;

			m_pListener = new NetworkConnectivityListener();
			m_pObserverHandler = new ObserverHandler();
			m_pListener.registerHandler(m_pObserverHandler, 0);
			m_pListener.startListening(m_pMainObject);
		}
	}

	public static synchronized void onPause() {
		if (m_pMainObject != null) {
			m_pMainObject = null;
			// The handler is unregistered before its field is nulled, so the same instance that
			// was registered is passed.
			m_pListener.unregisterHandler(m_pObserverHandler);
			m_pObserverHandler = null;
			m_pListener.stopListening();
			m_pListener = null;
		}
	}

	public static synchronized void onDestroy() {
		if (m_pMainObject != null) {
			m_pMainObject = null;
			m_pListener.unregisterHandler(m_pObserverHandler);
			m_pObserverHandler = null;
			m_pListener.stopListening();
			m_pListener = null;
		}
	}

	public static boolean getNetworkCurrentStatus() {
		if (m_pMainObject != null) {
			
			ConnectivityManager conmanager = (ConnectivityManager) m_pMainObject.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Each transport is checked in its own try, so a missing NetworkInfo only skips that
			// type. The first connected or connecting type returns true. If no type matches, or no
			// activity is held, the result is false.
			try{
			if(conmanager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting()){
				return true;
			}
			}catch(Exception e){}
			try{
			if(conmanager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting()){
				return true;
			}
			}catch(Exception e){}
			try{
			if(conmanager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET).isConnectedOrConnecting()){
				return true;
			}
			}catch(Exception e){}
			
		}
		return false;
	}

	public static native void nativeNetworkStatusChanged(boolean status);
}
