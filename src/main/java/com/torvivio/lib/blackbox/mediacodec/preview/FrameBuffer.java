package com.torvivio.lib.blackbox.mediacodec.preview;

/**
 * One preview buffer of a FrameProcessor's pool and the time, in µs, at which it was filled.
 */
class FrameBuffer {
	final FrameProcessor owner;
	final byte[] data;
	long timestamp;

	FrameBuffer(FrameProcessor owner, byte[] data, long timestamp) {
		this.owner = owner;
		this.data = data;
		this.timestamp = timestamp;
	}
}
