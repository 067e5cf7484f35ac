/*
 * Stops the blackbox engine if the main service is set, then always builds the stop-driving
 * message.
 */
package com.torvivio.app.caroo.activity;

class StopSessionTask implements Runnable {
	final DrivingActivity activity;

	StopSessionTask(DrivingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.mainService != null) {
			activity.stopBlackboxEngine(true);
		}

		activity.buildStopDrivingMessage();
	}
}
