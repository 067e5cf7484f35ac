/*
 * Carries a millisecond value from PlayerCallbacks.onTimeChanged onto the UI thread and passes it
 * to showCopyProgress.
 */
package com.torvivio.app.caroo.activity;

class TimeRunnable implements Runnable {
	final PlayerCallbacks owner;
	private final int ms;

	TimeRunnable(PlayerCallbacks callbacks, int ms) {
		this.owner = callbacks;
		this.ms = ms;
	}

	@Override
	public void run() {
		owner.activity.showCopyProgress(ms);
	}

}
