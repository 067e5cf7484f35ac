/*
 * Shows the OBD lamp as off by restoring its obdStatusDrawable background, disabling it and
 * blanking the speed meter text; obdStatusLamp and speedMeter must already exist.
 */
package com.torvivio.app.caroo.activity;

import com.torvivio.app.caroo.AppResourceIds;

class DisableViewRunnable implements Runnable {
	final DrivingActivity activity;

	DisableViewRunnable(DrivingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.setViewBackground(
				activity.obdStatusLamp, activity.obdStatusDrawable);
		activity.obdStatusLamp.setEnabled(false);
		activity.speedMeter.setValueText(
				activity.getString(AppResourceIds.empty_int_value));
	}
}
