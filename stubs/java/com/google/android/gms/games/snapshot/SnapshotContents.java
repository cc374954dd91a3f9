package com.google.android.gms.games.snapshot;

import java.io.IOException;

/** Stand-in for the contents of an open Google Play Games saved game: bytes held in memory. */
public class SnapshotContents {
	byte[] bytes;

	SnapshotContents(byte[] bytes) {
		this.bytes = bytes;
	}

	/** Replaces the contents; they are saved by Snapshots.commitAndClose. */
	public boolean writeBytes(byte[] content) {
		bytes = content.clone();
		return true;
	}

	public byte[] readFully() throws IOException {
		return bytes.clone();
	}
}
