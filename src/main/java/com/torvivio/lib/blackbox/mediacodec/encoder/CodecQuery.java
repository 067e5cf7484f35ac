package com.torvivio.lib.blackbox.mediacodec.encoder;

import java.util.List;

/**
 * Lists the encoders of a MIME type on the thread that MediaCodecEncoder.findCodecs waits for.
 */
class CodecQuery implements Runnable {
	private final String mimeType;
	private final List<CodecInfo> outCodecInfo;

	CodecQuery(String mimeType, List<CodecInfo> outCodecInfo) {
		this.mimeType = mimeType;
		this.outCodecInfo = outCodecInfo;
	}

	@Override
	public void run() {
		MediaCodecEncoder.collectCodecs(mimeType, outCodecInfo);
	}
}
