/*
 * Saves and loads byte arrays as named Google Play Games saved-game snapshots and reports sign-in
 * and read results to a utility delegate. initCloud stores the app activity and the delegate in
 * static fields that onCreate, the sign-in callback and readData depend on, so it should run
 * first. A write opens the snapshot in an AsyncTask, then handles conflicts and writes on a
 * separate thread through processSnapshotOpenResult and writeSnapshot. A read opens the snapshot
 * in an AsyncTask and delivers bytes or an error through ReadDataFromCloudCallback from the
 * background thread. The Google API client is always fetched from NwLoginLib rather than held
 * here.
 */
package com.norvitra.nwutilitylib;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.norvitra.Utils.NwUtilityLibConstants;
import com.norvitra.Utils.NwUtilityLibError;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.vellafen.nwloginlib.NwLoginLib;
import com.vellafen.nwloginlib.NwLoginLibConstants;
import com.vellafen.nwloginlib.NwLoginLibDelegate;

import java.io.IOException;
import java.util.Calendar;

public class NwGoogleCloud extends Activity implements NwLoginLibDelegate {

	private static final String TAG = "GoogleCloud";

	private static NwGoogleCloud sharedInstance;

	/**
	 * This is static and shared by every instance; while it is null, sign-in and read results are
	 * only logged.
	 */
	private static NwUtilityLibDelegate mUtilityDelegate;

	/* Request code used to invoke sign in user interactions. */
	private static final int RC_REQUEST_SIGN_IN = 9001;

	/**
	 * Caps how many times processSnapshotOpenResult resolves a conflict for one write.
	 */
	static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 3;

	/**
	 * Set only by initCloud and read by onCreate to build the Google client.
	 */
	private static Activity mAppActivity = null;

	public static void initCloud(Activity activity,
			NwUtilityLibDelegate delegate) {
		mAppActivity = activity;
		mUtilityDelegate = delegate;
	}

	public static NwGoogleCloud sharedInstance() {
		if (sharedInstance == null) {
			sharedInstance = new NwGoogleCloud();
		}

		return sharedInstance;
	}

	////////////////////////////
	// private assets and methods
	////////////////////////////

	private void writeSnapshot(Snapshot snapshot, byte[] data) {
		// Each guard logs and returns, so a null snapshot or empty data leaves the cloud file
		// unchanged.
		if (snapshot == null) {
			Log.e(TAG, "writeSnapshot: null snapshot; writing stopped");
			return;
		}
		// Rejects null and zero-length data alike, so an empty array is never committed.
		if (data == null || (data != null && data.length <= 0)) {
			Log.e(TAG, "writeSnapshot: null data; writing stopped");
			return;
		}
		// The description includes the current local time, so each commit's metadata shows when it
		// was written.
		try {
			// Save the snapshot
			SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
					.setDescription(
							"Modified data at: "
									+ Calendar.getInstance().getTime()).build();
			Log.d(TAG, snapshot.toString());
			snapshot.getSnapshotContents().writeBytes(data);
			// commitAndClose is not awaited, so this method returns before the commit finishes and
			// does not check its outcome.
			Games.Snapshots
					.commitAndClose(getApiClient(), snapshot, metadataChange);
		} catch (IllegalStateException ex) {
			// Failures from writing or committing are only printed; the caller of WriteFile gets
			// no result either way.
			ex.printStackTrace();
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		}
	}

	/************************************************************************/
	/* PUBLIC METHODS */
	/************************************************************************/
	/**
	 * Writes a file to google cloud
	 * 
	 * @param filename
	 *            Name of the file on the cloud
	 * @param data
	 *            Data to be written
	 */
	public void WriteFile(final String filename, final byte[] data) {
		// Ensure nonnull apiclient
		if (getApiClient() == null) {
			Log.e(TAG,
					"WriteFile: null google api client. File will not be written");
			return;
		}
		// Snapshots.open(...).await() blocks, so the open runs in doInBackground; the true
		// argument creates the snapshot if it does not exist yet.
		new AsyncTask<Void, Void, Snapshots.OpenSnapshotResult>() {
			@Override
			protected Snapshots.OpenSnapshotResult doInBackground(
					Void... params) {
				return Games.Snapshots
						.open(getApiClient(), filename, true).await();
			}

			@Override
			protected void onPostExecute(
					final Snapshots.OpenSnapshotResult result) {
				// onPostExecute runs on the main thread, and processSnapshotOpenResult can block
				// on await while resolving conflicts, so that work moves to a new thread; the
				// retry count starts at 0.
				new Thread(new Runnable() {
					@Override
					public void run() {
						processSnapshotOpenResult(result, 0, data);
					}
				}).start();
			}
		}.execute();
	}

	public GoogleApiClient getApiClient() {
		return NwLoginLib.getGoogleApiClient();
	}

	public boolean isLoggedInToGoogle() {
		// Asks NwLoginLib whether its Google manager is logged in; no login state is kept here.
		return NwLoginLib
				.sharedInstance()
				.isManagerLoggedIn(
						NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE);
	}

	@Override
	public void nwLogInFinishedCallback(
			NwLoginLibConstants.NwLoginServiceManager_Type type,
			boolean isSuccess, NW_LOGIN_STATUS loginStatus) {
		// Both branches call SignInToGoogleCallback: with a null error on success, otherwise with
		// an error of type NW_UTILITY_SERVER_FAILED_TO_PROCESS_REQUEST. loginStatus is not used.
		if (mUtilityDelegate != null) {
			NwUtilityLibError err = null;
			if (!isSuccess) {

				err = new NwUtilityLibError(
						"Sign in failed with code " + isSuccess,
						NwUtilityLibConstants.NW_UTILITY_ERROR_TYPE.NW_UTILITY_SERVER_FAILED_TO_PROCESS_REQUEST);
				mUtilityDelegate.SignInToGoogleCallback(err);
			} else {
				mUtilityDelegate.SignInToGoogleCallback(err);
			}
		} else {
			Log.e(TAG, "utilityLib delegate is null");
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		NwLoginLib.sharedInstance().onActivityResult(requestCode, resultCode,
				data);
	}

	public void onCreate(Bundle savedInstanceState) {
		// Builds the Google client through NwLoginLib with the activity stored by initCloud, and
		// passes null if initCloud has not run.
		NwLoginLib.sharedInstance().onCreateGoogleClient(mAppActivity, true);
	}

	/**
	 * STATUS_OK and status 4002 write the data into the returned snapshot. Status 4004 picks one
	 * of two conflicting versions, resolves the conflict and recurses on the new result. Any other
	 * status ends without writing. retryCount is incremented on entry, so calls starting from 0
	 * see 1, 2 and 3: the first two recurse after resolving, and the third resolves once more and
	 * then logs failure, which gives at most three resolveConflict calls per write.
	 */
	void processSnapshotOpenResult(Snapshots.OpenSnapshotResult result,
			int retryCount, byte[] data) {
		// A null result, including one returned by a resolve, ends the write after logging.
		if (result == null) {
			Log.e(TAG, "processSnapshotOpenResult: null result");
			return;
		}
		retryCount++;

		int status = result.getStatus().getStatusCode();
		Log.i(TAG, "Save Result status: " + status);
		if (status == GamesStatusCodes.STATUS_OK) {
			writeSnapshot(result.getSnapshot(), data);
			return;
		} else if (status == 4002) {
			writeSnapshot(result.getSnapshot(), data);
			return;
		} else if (status == 4004) {
			// Snapshot conflict: keep the most recently modified version
			Snapshot snapshot = result.getSnapshot();
			Snapshot conflictSnapshot = result.getConflictingSnapshot();
			// Each early return in this branch logs and abandons the write, leaving the conflict
			// unresolved.
			if (conflictSnapshot == null) {
				Log.i(TAG,
						"processSnapshotOpenResult: null conflicting snapshot");
				return;
			}

			if (snapshot.getMetadata() == null) {
				Log.i(TAG,
						"processSnapshotOpenResult: null snapshot metadata.");
				return;
			}

			if (conflictSnapshot.getMetadata() == null) {
				Log.i(TAG,
						"processSnapshotOpenResult: null conflicting snapshot metadata.");
				return;
			}

			// Resolve conflict by its metadata timestamp
			Snapshot resolvedData = null;
			// Equal timestamps keep result.getSnapshot(); the conflicting version wins only if it
			// is strictly newer. For example, 1000 against 2000 selects the conflicting snapshot.
			if (snapshot.getMetadata().getLastModifiedTimestamp() < conflictSnapshot
					.getMetadata().getLastModifiedTimestamp()) {
				resolvedData = conflictSnapshot;
			} else {
				resolvedData = snapshot;
			}

			if (getApiClient() == null) {
				Log.e(TAG,
						"processSnapshotOpenResult: Null google api client;");
				return;
			}

			if (result.getConflictId() == null) {
				Log.e(TAG,
						"processSnapshotOpenResult: null conflict id");
				return;
			}

			// resolveConflict blocks on await, which is why this path runs off the main thread.
			Snapshots.OpenSnapshotResult snapshotResult = Games.Snapshots
					.resolveConflict(getApiClient(), result.getConflictId(),
							resolvedData).await();

			// At the limit, the result of the last resolve is not processed, so no data is written
			// on that path.
			if (retryCount < MAX_SNAPSHOT_RESOLVE_RETRIES) {
				// Recursively attempt again
				processSnapshotOpenResult(snapshotResult, retryCount, data);
			} else {
				// Failed, log error
				Log.e(TAG, "Could not resolve snapshot conflicts");
			}
		}
	}

	/**
	 * Opens the named snapshot, creating it if it is missing, and delivers its full contents or an
	 * error to the utility delegate. The delegate is called inside doInBackground, so the call
	 * runs on the worker thread, not the main thread. A read failure becomes
	 * NW_UTILITY_UNKNOWN_ERROR carrying the exception text, and a non-OK open status becomes the
	 * same error type carrying the status code.
	 */
	public void readData(final String filename) {
		if (getApiClient() == null) {
			Log.e(TAG, "readData: null google api client");
			return;
		}
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... nothing) {
				Log.i(TAG, "Opening snapshot " + filename);

				Snapshots.OpenSnapshotResult result = Games.Snapshots.open(
						getApiClient(), filename, true).await();

				int status = result.getStatus().getStatusCode();
				if (status == GamesStatusCodes.STATUS_OK) {

					if (mUtilityDelegate == null) {
						Log.e(TAG,
								"delegate is null. You will not receive any callback");
					} else {
						try {
							mUtilityDelegate.ReadDataFromCloudCallback(result.getSnapshot().getSnapshotContents().readFully(), null);
						} catch (IOException e) {
							mUtilityDelegate.ReadDataFromCloudCallback(null, new NwUtilityLibError(e.toString(),
									NwUtilityLibConstants.NW_UTILITY_ERROR_TYPE.NW_UTILITY_UNKNOWN_ERROR));
						}
					}

				} else {
					Log.e(TAG, "Error while loading: " + status);
					if (mUtilityDelegate == null) {
						Log.e(TAG,
								"delegate is null. You will not receive any callback");
					} else {
						NwUtilityLibError err = new NwUtilityLibError(
								"Reading data returned with code " + status,
								NwUtilityLibConstants.NW_UTILITY_ERROR_TYPE.NW_UTILITY_UNKNOWN_ERROR);
						mUtilityDelegate.ReadDataFromCloudCallback(null, err);
					}
				}

				return status;
			}

			@Override
			protected void onPostExecute(Integer status) {
				// Runs on the main thread with the status returned by doInBackground and only
				// logs; the delegate has already been called by this point.
				Log.i(TAG, "Snapshot loaded: " + status);
				if (status == GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND) {
					Log.i(TAG, "Error: Snapshot not found");
				} else if (status == 4002) {
					Log.i(TAG, "Error: Snapshot contents unavailable");
				} else if (status == 4005) {
					Log.i(TAG, "Error: Snapshot folder unavailable");
				}

				publishProgress();
			}
		}.execute();
	}

	public void signIn() {
		// Passes this instance, the NwLoginLibDelegate whose nwLogInFinishedCallback forwards
		// sign-in results to the utility delegate.
		NwLoginLib
				.sharedInstance()
				.requestLoginForObject(
						NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE,
						this, null);
	}
}
