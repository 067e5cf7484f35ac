/*
 * Camera preview callback that rotates FrameProcessor's buffers, queueing a filled frame for the
 * worker only when a free buffer can take its place.
 */
package com.torvivio.lib.blackbox.mediacodec.preview;

import android.hardware.Camera;

class PreviewFrameCallback implements Camera.PreviewCallback {

	final FrameProcessor processor;

	PreviewFrameCallback(FrameProcessor processor) {
		this.processor = processor;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Only one array is ever with the camera, so the filled data is currentFrame's array. With
		// no free buffer the frame is dropped, and the same array goes back to the camera to be
		// overwritten.
		processor.nextFrame = processor.freeBuffers.poll();
		if (null != processor.nextFrame) {
			// Wall-clock microseconds, taken when the callback runs: the files are named by them.
			processor.currentFrame.timestamp = System.currentTimeMillis() * 1000;
			processor.pendingFrames.add(processor.currentFrame);
			processor.currentFrame = processor.nextFrame;
			synchronized (processor) {
				processor.notify();
			}
		}

		camera.addCallbackBuffer(processor.currentFrame.data);
	}
}
