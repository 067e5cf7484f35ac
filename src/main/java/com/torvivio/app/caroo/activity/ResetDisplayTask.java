/*
 * Runnable that returns the driving screen to its idle look: the OBD status lamp gets
 * obdStatusDrawable and is disabled, and the speed meter shows the empty placeholder.
 */
package com.torvivio.app.caroo.activity;

import com.torvivio.app.caroo.AppResourceIds;

class ResetDisplayTask implements Runnable {
	final DrivingActivity activity;

	ResetDisplayTask(DrivingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.setImageViewImage(activity.obdStatusLamp,
				activity.obdStatusDrawable);
		activity.obdStatusLamp.setEnabled(false);

		// speed
		activity.speedMeter.setValueText(activity
				.getString(AppResourceIds.empty_int_value));
	}
}
