/*
 * Shows the OBD lamp as active by restoring its obdStatusDrawable background and enabling it;
 * obdStatusLamp must already exist.
 */
package com.torvivio.app.caroo.activity;

class EnableViewRunnable implements Runnable {
	final DrivingActivity activity;

	EnableViewRunnable(DrivingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.setViewBackground(
				activity.obdStatusLamp, activity.obdStatusDrawable);
		activity.obdStatusLamp.setEnabled(true);
	}
}
