package com.zenlelor.namcoworks;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/** Keeps the lines that the engine stand-in prints through System.out, for tests to wait on. */
public final class EngineLog {
	private static final List<String> lines = new ArrayList<String>();
	private static final StringBuilder current = new StringBuilder();
	private static PrintStream original;

	private EngineLog() {
	}

	/** Starts recording (again); earlier lines are forgotten. */
	public static synchronized void start() {
		lines.clear();
		if (original != null) {
			return;
		}
		original = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				original.write(b);
				synchronized (EngineLog.class) {
					if (b == '\n') {
						lines.add(current.toString());
						current.setLength(0);
					} else {
						current.append((char) b);
					}
				}
			}
		}, true));
	}

	/** The engine calls recorded so far whose text starts with "native " + call. */
	public static synchronized List<String> calls(String call) {
		List<String> found = new ArrayList<String>();
		for (String line : lines) {
			if (line.startsWith("native " + call)) {
				found.add(line);
			}
		}
		return found;
	}

	/** Waits up to ten seconds for the first engine call that starts with call, and returns it. */
	public static String await(String call) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			List<String> found = calls(call);
			if (!found.isEmpty()) {
				return found.get(0);
			}
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		throw new AssertionError("the engine never got " + call);
	}
}
