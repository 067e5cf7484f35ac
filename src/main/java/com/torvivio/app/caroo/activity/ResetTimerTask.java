/*
 * Stops the blackbox engine when the main service is set, then always calls startFinishCountdown
 * with 5000, 1000 and true.
 */
package com.torvivio.app.caroo.activity;

class ResetTimerTask implements Runnable {
	final DrivingActivity activity;

	ResetTimerTask(DrivingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.mainService != null) {
			activity.stopBlackboxEngine(true);
		}

		activity.startFinishCountdown(5000L,
				1000L, true);
	}
}
