package com.torvivio.lib.blackbox.mediacodec;

/**
 * Turns one preview frame (NV21 or YV12, as the ImageFormat says) into the YUV 4:2:0 layout that
 * the encoder takes, written into out (width × height × 3 / 2 bytes).
 */
public interface FrameConverter {
	void convert(byte[] frame, int previewFormat, int width, int height, byte[] out);
}
