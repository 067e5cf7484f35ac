/*
 * Asks the activity's mainService to show the blackbox-stalled dialog, with a listener whose
 * clicks do nothing.
 */
package com.torvivio.app.caroo.activity;

class ShowDialogRunnable implements Runnable {
	final DrivingActivity activity;

	ShowDialogRunnable(DrivingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.mainService.showBlackboxStalledDialog(new NoOpClickListener(this));
	}
}
