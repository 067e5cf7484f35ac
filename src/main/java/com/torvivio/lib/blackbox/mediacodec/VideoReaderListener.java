package com.torvivio.lib.blackbox.mediacodec;

/**
 * VideoReader's output, on its frame thread: each preview frame in the encoder's colour format,
 * with its time in µs. The array is reused for the next frame.
 */
public interface VideoReaderListener {
	void onFrame(byte[] frame, long timestamp);

	void onReaderError(VideoReader reader, Throwable t);
}
