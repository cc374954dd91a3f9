package io.presage;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for the Presage (Ogury) SDK 1.8 entry point, under its obfuscated names: a() the
 * instance, a(Context) sets the context, i() starts, a(type, handler) serves an ad of that type,
 * which the SDK shows itself. No network: an ad is served only if a test's own call put one of that
 * type in the inventory (addAd), otherwise the handler hears onAdNotFound; before the start or
 * while the device has no connection (setConnected) it hears onAdError. closeAd() stands for the
 * user closing the ad shown.
 */
public final class a_2 {
	public static final int ERROR_NOT_STARTED = 1;
	public static final int ERROR_NO_CONNECTION = 2;

	private static final a_2 instance = new a_2();

	private final Map<String, Integer> inventory = new HashMap<String, Integer>();
	private Context context;
	private boolean started;
	private boolean connected = true;
	private io.presage.k.a_2 shown;

	public static a_2 a() {
		return instance;
	}

	public void a(Context context) {
		this.context = context;
	}

	public void i() {
		started = context != null;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public synchronized void addAd(String type) {
		Integer n = inventory.get(type);
		inventory.put(type, n == null ? 1 : n + 1);
	}

	public void a(String type, io.presage.k.a_2 handler) {
		if (!started) {
			handler.onAdError(ERROR_NOT_STARTED);
			return;
		}
		if (!connected) {
			handler.onAdError(ERROR_NO_CONNECTION);
			return;
		}
		if (!take(type)) {
			handler.onAdNotFound();
			return;
		}
		shown = handler;
		handler.onAdFound();
		handler.onAdDisplayed();
	}

	private synchronized boolean take(String type) {
		Integer n = inventory.get(type);
		if (n == null || n == 0) {
			return false;
		}
		inventory.put(type, n - 1);
		return true;
	}

	public void closeAd() {
		io.presage.k.a_2 handler = shown;
		shown = null;
		if (handler != null) {
			handler.onAdClosed();
		}
	}
}
