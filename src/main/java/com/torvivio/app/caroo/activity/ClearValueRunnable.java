/*
 * Resets the speed meter's value text to the empty_int_value string; like any view change it has
 * to run on the UI thread.
 */
package com.torvivio.app.caroo.activity;

import com.torvivio.app.caroo.AppResourceIds;

class ClearValueRunnable implements Runnable {
	final DrivingActivity activity;

	ClearValueRunnable(DrivingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.speedMeter.setValueText(activity.getString(AppResourceIds.empty_int_value));
	}
}
