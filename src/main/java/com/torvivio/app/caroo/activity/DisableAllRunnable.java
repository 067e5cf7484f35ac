/*
 * Turns off every recording control on DrivingActivity. It hides the right menu, switches both
 * toggles to disabled and no-recording, and disables the event button and emergency view. Null
 * views are skipped, so it can run before the layout exists.
 */
package com.torvivio.app.caroo.activity;

class DisableAllRunnable implements Runnable {
	final DrivingActivity activity;

	DisableAllRunnable(DrivingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.fullWindow != null) {
			activity.fullWindow.hideRightMenu();
		}
		if (activity.myCarToggle != null) {
			activity.myCarToggle.setEnabled(false);
			activity.myCarToggle.setNoRecording();
		}
		if (activity.blackboxToggle != null) {
			activity.blackboxToggle.setEnabled(false);
			activity.blackboxToggle.setNoRecording();
		}
		if (activity.eventButton != null) {
			activity.eventButton.setEnabled(false);
		}	
		if (activity.emergencyView != null) {
			activity.emergencyView.setEnabled(false);
		}
	}
}
