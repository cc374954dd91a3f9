/*
 * Each accepted request runs on a fresh thread, which sends the JSON body with the given HTTP
 * method to the server address joined with the path. It accepts only status 200 and reads the
 * whole body as UTF-8 text. Either that text or the exception text goes to report. Report logs
 * every outcome, but turns only gift and version checks into delegate callbacks. Those callbacks
 * therefore run on the worker thread, not the caller's.
 */
package com.norvitra.Utils;

import android.util.Log;

import com.norvitra.nwutilitylib.NwUtilityLibDelegate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a JSON request to the game server on its own thread. The answer to a gift check (request
 * code 8) or a version check (24) goes to the delegate; the push requests (10 register, 13 open)
 * report nothing.
 */
public class NwHttpConnection {
	private static final String TAG = "NwHttpConnection";
	private String mServerAddress;
	private NwUtilityLibDelegate mDelegate;

	public NwHttpConnection(String serverAddress, NwUtilityLibDelegate delegate) {
		mServerAddress = serverAddress;
		mDelegate = delegate;
	}

	/**
	 * Starts the request and returns true, or false without a server address.
	 */
	public boolean sendRequest(final String path, final String jsonBody, final int bodyByteLength, final int requestCode, final String method) {
		if (mServerAddress == null) {
			Log.e(TAG, "sendRequest: null server address; call will be ignored");
			return false;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String answer = null;
				String failure = null;
				try {
					answer = request(path, jsonBody, bodyByteLength, method);
				} catch (IOException e) {
					// Only IOException is turned into a failure string, for example
					// "java.io.IOException: server answered 500".
					failure = e.toString();
				}
				report(requestCode, answer, failure);
			}
		}).start();
		return true;
	}

	private String request(String path, String jsonBody, int bodyByteLength, String method) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(mServerAddress + path).openConnection();
		connection.setRequestMethod(method);
		connection.setRequestProperty("Content-Type", "application/json");
		connection.setDoOutput(true);
		// The caller must pass the exact byte count of jsonBody.getBytes(), which uses the
		// platform default charset; a mismatch makes the write or close throw an IOException.
		connection.setFixedLengthStreamingMode(bodyByteLength);
		OutputStream out = connection.getOutputStream();
		out.write(jsonBody.getBytes());
		out.close();
		int status = connection.getResponseCode();
		// Any other status, including 201 or 204, counts as a failure and skips the body.
		if (status != HttpURLConnection.HTTP_OK) {
			throw new IOException("server answered " + status);
		}
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			body.write(buffer, 0, n);
		}
		in.close();
		return body.toString("UTF-8");
	}

	private void report(int requestCode, String answer, String failure) {
		Log.d(TAG, "request " + requestCode + ": " + (failure != null ? failure : answer));
		// Other request codes are logged above and then dropped.
		if (mDelegate == null || (requestCode != 8 && requestCode != 24)) {
			return;
		}
		JSONObject json = null;
		NwUtilityLibError error = null;
		if (failure != null) {
			error = new NwUtilityLibError(failure, NwUtilityLibConstants.NW_UTILITY_ERROR_TYPE.NW_UTILITY_SERVER_FAILED_TO_PROCESS_REQUEST);
		} else {
			try {
				// A body that is not a JSON object, such as an empty answer or an array, is
				// reported as an unknown error.
				json = new JSONObject(answer);
			} catch (JSONException e) {
				error = new NwUtilityLibError("unreadable answer: " + answer, NwUtilityLibConstants.NW_UTILITY_ERROR_TYPE.NW_UTILITY_UNKNOWN_ERROR);
			}
		}
		if (requestCode == 8) {
			if (error != null) {
				mDelegate.CheckGiftAvailableCallback(false, 0, 0, error);
			} else {
				// Missing keys fall back to false and 0, so {"isAvailable":true} yields (true, 0,
				// 0).
				mDelegate.CheckGiftAvailableCallback(json.optBoolean("isAvailable"), json.optInt("giftType"), json.optInt("giftCount"), null);
			}
		} else {
			if (error != null) {
				mDelegate.CheckForceUpdateCallback(false, null, null, null, error);
			} else {
				// Absent fields stay null rather than becoming empty strings.
				mDelegate.CheckForceUpdateCallback(json.optBoolean("isForced"), json.optString("newVersion", null), json.optString("versionUrl", null), json.optString("message", null), null);
			}
		}
	}
}
