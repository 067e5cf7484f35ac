/*
 * Runnable that disables the driving activity's event button and emergency view, skipping either
 * one that is null; EnableButtonsTask does the reverse.
 */
package com.torvivio.app.caroo.activity;

class DisableButtonsTask implements Runnable {
	final DrivingActivity activity;

	DisableButtonsTask(DrivingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.eventButton != null) {
			activity.eventButton.setEnabled(false);
		}
		if (activity.emergencyView != null) {
			activity.emergencyView.setEnabled(false);
		}
	}
}
