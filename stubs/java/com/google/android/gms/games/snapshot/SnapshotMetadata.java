/*
 * Snapshots fills it; unsaved snapshots report timestamp 0.
 */
package com.google.android.gms.games.snapshot;

/** Stand-in for a Google Play Games saved game's metadata. */
public class SnapshotMetadata {
	final String uniqueName;
	final String description;
	final long lastModifiedTimestamp;

	SnapshotMetadata(String uniqueName, String description, long lastModifiedTimestamp) {
		this.uniqueName = uniqueName;
		this.description = description;
		this.lastModifiedTimestamp = lastModifiedTimestamp;
	}

	public long getLastModifiedTimestamp() {
		return lastModifiedTimestamp;
	}
}
