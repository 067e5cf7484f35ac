/*
 * Carries a millisecond value from PlayerCallbacks.onProgress onto the UI thread and passes it to
 * updateCopyProgress.
 */
package com.torvivio.app.caroo.activity;

class ProgressRunnable implements Runnable {
	final PlayerCallbacks owner;
	private final int ms;

	ProgressRunnable(PlayerCallbacks callbacks, int ms) {
		this.owner = callbacks;
		this.ms = ms;
	}

	@Override
	public void run() {
		owner.activity.updateCopyProgress(ms);
	}

}
