package com.torvivio.app.caroo.activity;

/**
 * Ends the Wear sync thread once wearSyncing is off: wakes OverspeedAlertLoop from its sleep,
 * waits for it to leave its loop, and clears the thread so the next alert starts a new one.
 */
class WearStopRunnable implements Runnable {
	final BlackboxActivity activity;

	WearStopRunnable(BlackboxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Thread thread = activity.wearSyncThread;
		if (thread != null) {
			thread.interrupt();
			try {
				thread.join();
			} catch (InterruptedException e) {
				return;
			}
			activity.wearSyncThread = null;
		}
	}
}
