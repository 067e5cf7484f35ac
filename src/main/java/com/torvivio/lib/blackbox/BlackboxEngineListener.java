package com.torvivio.lib.blackbox;

/**
 * Told when a recorder fails; it is then in ERROR and takes only stop and release.
 */
public interface BlackboxEngineListener {
	void onError(BlackboxRecorder recorder, BlackboxError error);
}
