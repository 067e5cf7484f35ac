/*
 * Moves camera preview frames from the camera callback to a worker thread through a fixed pool of
 * five reusable byte arrays. configure allocates the pool, gives one array to the camera and
 * installs a PreviewFrameCallback. That callback moves filled arrays into pendingFrames and wakes
 * the worker. The worker, started in the constructor, calls onFrame for each pending frame and
 * returns its array to freeBuffers. stop halts the preview, interrupts the worker and waits for it
 * to finish.
 */
package com.torvivio.lib.blackbox.mediacodec.preview;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class FrameProcessor extends CameraPreviewBase implements Runnable {

	final protected int poolSize = 5;

	/**
	 * Both queues are concurrent because the camera callback and the worker thread each add to and
	 * poll from them.
	 */
	Queue<FrameBuffer> freeBuffers;
	Queue<FrameBuffer> pendingFrames;
	
	protected int frameWidth;
	protected int frameHeight;
	protected int frameFormat;

	FrameBuffer currentFrame;
	FrameBuffer nextFrame;

	private boolean running = true;
	
	private final Thread thread;

	public FrameProcessor() {
		thread = new Thread(this, "process_frame_thread");
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}

	private void allocateBuffers() {
		int size = computeBufferSize(frameWidth, frameHeight, frameFormat);

		freeBuffers = new ConcurrentLinkedQueue<FrameBuffer>();
		pendingFrames = new ConcurrentLinkedQueue<FrameBuffer>();

		for (int i = 0; i < poolSize; i++) {
			FrameBuffer buffer = new FrameBuffer(this, new byte[size], 0L);
			freeBuffers.add(buffer);
		}
		
		// The camera holds one array at a time, so at most four filled frames can wait in
		// pendingFrames.
		currentFrame = freeBuffers.poll();
	}

	@Override
	protected void configure(int width, int height, int format) {
		this.frameWidth = width;
		this.frameHeight = height;
		this.frameFormat = format;

		allocateBuffers();
		
		camera.setPreviewCallbackWithBuffer(new PreviewFrameCallback(this));
		camera.addCallbackBuffer(currentFrame.data);
		
		startCapture();
	}

	protected abstract void startCapture();
	
	protected abstract void onError(Camera camera, Throwable t);
	
	protected abstract void onFrame(byte[] nv21, long timestamp);
	
	public void setPreviewDisplay(SurfaceHolder surfaceHolder) throws IOException {
		bindPreviewDisplay(surfaceHolder);
	}
	
	public void stop() {
		stopPreview();

		running = false;
		thread.interrupt();

		try {
			thread.join();
		} catch (InterruptedException e) {
		}
	}

	@Override
	public void run() {

		try {

			while (running) {
				synchronized (this) {
					wait();
				}

				FrameBuffer frame;
				while ((frame = pendingFrames.poll()) != null) {
					onFrame(frame.data, frame.timestamp);
					freeBuffers.add(frame);
				}
			}
			
		} catch (InterruptedException e) {
		} catch (Exception e) {
			onError(camera, e);
		}
		
		// Drain frame queue
		FrameBuffer frame;
		// Frames still queued after an interrupt or an error are delivered here, but their arrays
		// are not returned to freeBuffers.
		while ((frame = pendingFrames.poll()) != null) {
			onFrame(frame.data, frame.timestamp);
		}
	}
}
