package com.google.android.gms.games.snapshot;

/** Stand-in for an open Google Play Games saved game: its metadata and its contents. */
public class Snapshot {
	final SnapshotMetadata metadata;
	final SnapshotContents contents;

	Snapshot(SnapshotMetadata metadata, byte[] bytes) {
		this.metadata = metadata;
		this.contents = new SnapshotContents(bytes.clone());
	}

	public SnapshotMetadata getMetadata() {
		return metadata;
	}

	public SnapshotContents getSnapshotContents() {
		return contents;
	}
}
