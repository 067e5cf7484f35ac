/*
 * Sets the speed meter text to the empty_int_value string, as ClearValueRunnable does; speedMeter
 * must already exist.
 */
package com.torvivio.app.caroo.activity;

import com.torvivio.app.caroo.AppResourceIds;

class ClearValueTextRunnable implements Runnable {
	final DrivingActivity activity;

	ClearValueTextRunnable(DrivingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.speedMeter.setValueText(
				activity.getString(AppResourceIds.empty_int_value));
	}
}
