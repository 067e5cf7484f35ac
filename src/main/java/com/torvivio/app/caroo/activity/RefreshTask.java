/*
 * Runnable that asks the driving activity's record service to refresh, and does nothing while that
 * service is null.
 */
package com.torvivio.app.caroo.activity;

class RefreshTask implements Runnable {
	final DrivingActivity activity;

	RefreshTask(DrivingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.recordService != null) {
			activity.recordService.refresh();
		}
	}
}
