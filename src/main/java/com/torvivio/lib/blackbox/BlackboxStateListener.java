package com.torvivio.lib.blackbox;

/**
 * Told when a recorder has started (RUNNING) and when it has stopped (IDLE), on its handler's
 * thread.
 */
public interface BlackboxStateListener {
	void onStarted(BlackboxRecorder recorder);

	void onStopped(BlackboxRecorder recorder);
}
