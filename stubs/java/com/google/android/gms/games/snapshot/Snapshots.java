package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play Games' saved games service. Each player's saved games are kept in
 * memory by name: open gives a copy of the last committed contents (a new, empty one when asked to
 * create it), commitAndClose stores the snapshot's contents and description. With one device there
 * are never conflicts.
 */
public class Snapshots {
	/** player id + "/" + name -> last committed snapshot */
	private final Map<String, Snapshot> saved = new HashMap<String, Snapshot>();

	public static class OpenSnapshotResult implements Result {
		private final Status status;
		private final Snapshot snapshot;

		OpenSnapshotResult(int statusCode, Snapshot snapshot) {
			this.status = new Status(statusCode);
			this.snapshot = snapshot;
		}

		@Override
		public Status getStatus() {
			return status;
		}

		public Snapshot getSnapshot() {
			return snapshot;
		}

		public Snapshot getConflictingSnapshot() {
			return null;
		}

		public String getConflictId() {
			return null;
		}
	}

	public static class CommitSnapshotResult implements Result {
		@Override
		public Status getStatus() {
			return new Status(GamesStatusCodes.STATUS_OK);
		}
	}

	private static String key(GoogleApiClient client, String name) {
		return client.getSignedInAccount() + "/" + name;
	}

	public synchronized PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String fileName, boolean createIfNotFound) {
		Snapshot last = saved.get(key(client, fileName));
		if (last == null && !createIfNotFound) {
			return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND, null));
		}
		Snapshot open = last == null
				? new Snapshot(new SnapshotMetadata(fileName, null, 0), new byte[0])
				: new Snapshot(last.metadata, last.contents.bytes);
		return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult(GamesStatusCodes.STATUS_OK, open));
	}

	public synchronized PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
		String name = snapshot.metadata.uniqueName;
		SnapshotMetadata metadata = new SnapshotMetadata(name,
				change.description != null ? change.description : snapshot.metadata.description, System.currentTimeMillis());
		saved.put(key(client, name), new Snapshot(metadata, snapshot.contents.bytes));
		return new PendingResult<CommitSnapshotResult>(new CommitSnapshotResult());
	}

	/** Keeps the given snapshot as the saved game; the conflict id is the saved game's name. */
	public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
		commitAndClose(client, snapshot, new SnapshotMetadataChange.Builder().build());
		return open(client, snapshot.metadata.uniqueName, true);
	}
}
