package com.torvivio.lib.blackbox.mediacodec;

/**
 * AudioCapture's output, on its thread: size bytes of 16-bit PCM read at ptsUs.
 */
public interface AudioCaptureListener {
	void onAudioData(byte[] buffer, int size, long ptsUs);

	void onAudioError(AudioCapture capture, Throwable t);
}
