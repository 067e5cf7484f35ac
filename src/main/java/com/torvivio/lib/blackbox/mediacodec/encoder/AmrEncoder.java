package com.torvivio.lib.blackbox.mediacodec.encoder;

import android.annotation.TargetApi;
import android.media.MediaFormat;
import android.os.Build;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A MediaCodec encoder for AMR-NB: 8 kHz mono PCM in, 12.2 kbps frames out.
 * - Audio | mime type : audio/3gpp
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AmrEncoder extends MediaCodecEncoder {

	private final EncoderListener listener;
	private final int inputSize;

	/**
	 * inputSize is the largest PCM chunk that queueInput will be given.
	 */
	public AmrEncoder(EncoderListener listener, int inputSize) throws IOException {
		super("audio/3gpp");
		this.listener = listener;
		this.inputSize = inputSize;
	}

	@Override
	protected MediaFormat createFormat() {
		MediaFormat format = MediaFormat.createAudioFormat("audio/3gpp", 8000, 1);
		format.setInteger(MediaFormat.KEY_BIT_RATE, 12200);
		format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, inputSize);
		return format;
	}

	@Override
	protected void onEncodedFrame(ByteBuffer buffer, int offset, int size, long presentationTimeUs, boolean keyFrame) {
		listener.onEncodedAudio(buffer, offset, size);
	}

	@Override
	protected void onCodecConfig(ByteBuffer buffer, int offset, int size) {
		// AMR needs no decoder configuration.
	}

	@Override
	protected void onError(Throwable t) {
		listener.onAmrEncoderError(this, t);
	}
}
