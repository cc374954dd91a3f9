package org.fmod;

/**
 * Stand-in for FMOD Ex's Android audio output device, which is not served here. It only keeps
 * whether output was started or stopped; no sound is played.
 */
public class FMODAudioDevice {

	private boolean	mRunning	= false;

	public synchronized void start() {
		mRunning = true;
	}

	public synchronized void stop() {
		mRunning = false;
	}

	public synchronized boolean isRunning() {
		return mRunning;
	}
}
