package com.torvivio.lib.blackbox.mediarecorder;

/**
 * Told by MediaRecorderWrapper of MediaRecorder's unknown error.
 */
public interface RecorderErrorListener {
	void onRecorderError();
}
