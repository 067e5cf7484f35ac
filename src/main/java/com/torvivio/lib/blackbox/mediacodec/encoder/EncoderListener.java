package com.torvivio.lib.blackbox.mediacodec.encoder;

import java.nio.ByteBuffer;

/**
 * AmrEncoder's output, called on its drain thread; the buffer must be copied before returning.
 */
public interface EncoderListener {
	void onEncodedAudio(ByteBuffer buffer, int offset, int size);

	void onAmrEncoderError(AmrEncoder encoder, Throwable t);
}
