/*
 * Wraps a call to BlackboxActivity.onBlackboxPreviewStopped so that it can be posted as a
 * Runnable.
 */
package com.torvivio.app.caroo.activity;

class RefreshRunnable implements Runnable {
	final BlackboxActivity activity;
	RefreshRunnable(BlackboxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.onBlackboxPreviewStopped();
	}
}
