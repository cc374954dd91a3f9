package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;


/**
 * Stand-in for Google Play services' client. It holds the sign-in state: connect() signs in the
 * device's Google account and reports onConnected on the main thread; with no account on the device
 * it reports onConnectionFailed(SIGN_IN_REQUIRED) instead. There is no account picker, so no
 * failure carries a resolution. The service calls (Games, Plus) need a connected client.
 */
public class GoogleApiClient {
	/** The Google account signed in on the device; null means none. Tests may change it. */
	private static String deviceAccount = "player@gmail.com";

	private final ConnectionCallbacks callbacks;
	private final OnConnectionFailedListener failedListener;
	private String account;
	private boolean connecting;

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final ConnectionCallbacks callbacks;
		private final OnConnectionFailedListener failedListener;

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
			this.callbacks = callbacks;
			this.failedListener = failedListener;
		}

		public Builder addApi(Api api) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	private GoogleApiClient(Builder builder) {
		callbacks = builder.callbacks;
		failedListener = builder.failedListener;
	}

	/** Sets the device's Google account (null: none, so sign-in fails). For tests. */
	public static void setDeviceAccount(String accountName) {
		deviceAccount = accountName;
	}

	public void connect() {
		if (account != null || connecting) {
			return;
		}
		connecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				connecting = false;
				if (deviceAccount == null) {
					failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null));
				} else {
					account = deviceAccount;
					callbacks.onConnected(null);
				}
			}
		});
	}

	public void disconnect() {
		account = null;
	}

	public boolean isConnected() {
		return account != null;
	}

	public boolean isConnecting() {
		return connecting;
	}

	/** Forgets the account chosen at sign-in; without an account picker the client stays signed in. */
	public PendingResult<Status> clearDefaultAccountAndReconnect() {
		getSignedInAccount();
		return new PendingResult<Status>(new Status(0));
	}

	/** The signed-in account, for the stand-in services; throws as the real services do when not connected. */
	public String getSignedInAccount() {
		if (account == null) {
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
		return account;
	}
}
