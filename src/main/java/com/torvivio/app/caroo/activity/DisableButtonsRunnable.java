/*
 * Disables only the event button and emergency view, skipping any that are null; unlike
 * DisableAllRunnable it leaves the toggles and the menu alone.
 */
package com.torvivio.app.caroo.activity;

class DisableButtonsRunnable implements Runnable {
	final DrivingActivity activity;

	DisableButtonsRunnable(DrivingActivity activity) {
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
