package com.torvivio.lib.blackbox.mediacodec.encoder;

import java.nio.ByteBuffer;

/**
 * AvcEncoder's output, called on its drain thread. The buffer goes back to the codec when the call
 * returns, so what is kept must be copied.
 */
public interface EncoderCallback {
	void onEncodedFrame(ByteBuffer buffer, int offset, int size, long presentationTimeUs, boolean keyFrame);

	/** The SPS and PPS, Annex-B, before the first frame. */
	void onCodecConfig(ByteBuffer buffer, int offset, int size);

	void onAvcEncoderError(AvcEncoder encoder, Throwable t);
}
