/*
 * Tries to open a camera up to retryCount times on its own thread, then hands the resulting
 * holder, or null, to the listener.
 */
package com.torvivio.lib.blackbox.camera2;

class CameraOpener implements Runnable {
	private final OnCameraOpenedListener callback;
	private final int retryCount;
	private final int retryDelay;
	
	CameraOpener(int retryCount, int retryDelay, OnCameraOpenedListener callback) {
		this.retryCount = retryCount;
		this.retryDelay = retryDelay;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		CameraHolder holder = null;
		for (int i = 0; i < retryCount; i++) {
			holder = CameraUtils.openCamera();
			if (holder != null) break;
			try {
				// retryDelay is in milliseconds, and a sleep also follows the last failed attempt
				// before the callback runs.
				Thread.sleep(retryDelay);
			} catch (InterruptedException e) {
				// An interrupt during a sleep ends the thread without calling the listener at all.
				return;
			}
		}
		
		// The holder is null when every attempt failed or when retryCount is zero or less.
		callback.onCameraOpened(holder);
	}
}
