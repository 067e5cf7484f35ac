package com.torvivio.lib.blackbox.mediacodec.preview;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The camera whose preview frames a FrameProcessor takes, and the preview calls it needs.
 */
public abstract class CameraPreviewBase {

	protected Camera camera;

	/**
	 * Sets the preview frame size and ImageFormat and gets the camera ready to deliver frames.
	 */
	protected abstract void configure(int width, int height, int format);

	/**
	 * Bytes of one preview frame: 12 bits a pixel for NV21 and YV12, whose chroma rows YV12 pads
	 * to 16 bytes.
	 */
	protected int computeBufferSize(int width, int height, int format) {
		if (format == ImageFormat.YV12) {
			int yStride = (width + 15) / 16 * 16;
			int cStride = (yStride / 2 + 15) / 16 * 16;
			return yStride * height + cStride * height;
		}
		return width * height * ImageFormat.getBitsPerPixel(format) / 8;
	}

	protected void bindPreviewDisplay(SurfaceHolder surfaceHolder) throws IOException {
		camera.setPreviewDisplay(surfaceHolder);
	}

	/**
	 * Stops the frames; the camera stays open for its owner.
	 */
	protected void stopPreview() {
		camera.setPreviewCallbackWithBuffer(null);
		camera.stopPreview();
	}
}
