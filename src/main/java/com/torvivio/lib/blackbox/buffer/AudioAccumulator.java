package com.torvivio.lib.blackbox.buffer;

/**
 * Gathers AMR frames into one chunk of frameCount slots of frameSize bytes each.
 */
class AudioAccumulator {
	final AccessUnitManager manager;

	private final int frameSize;
	private final byte[] chunk;

	int count = 0;

	AudioAccumulator(AccessUnitManager manager, int frameSize, int frameCount) {
		this.manager = manager;
		this.frameSize = frameSize;
		this.chunk = new byte[frameSize * frameCount];
	}

	/** Throws, and counts nothing, when the frame is larger than a slot or the chunk is full. */
	void append(byte[] frame) {
		if (frame.length > frameSize) {
			throw new IllegalArgumentException("frame larger than " + frameSize);
		}
		System.arraycopy(frame, 0, chunk, count * frameSize, frame.length);
		count++;
	}

	byte[] flush() {
		return chunk;
	}
}
