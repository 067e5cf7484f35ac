/*
 * Handles the off-driving confirmation. Positive returns RESULT_OK with the activity's own intent
 * carrying off_driving_detected, then finishes as ConfirmExitListener does. Negative cancels the
 * dialog, and any other button is ignored.
 */
package com.torvivio.app.caroo.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class OffDrivingConfirmListener implements DialogInterface.OnClickListener {
	final DrivingActivity activity;
	private final boolean offDriving;

	OffDrivingConfirmListener(DrivingActivity activity, boolean offDriving) {
		this.activity = activity;
		this.offDriving = offDriving;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// The activity's own intent is changed here, so the flag also stays on it after the
			// result is set.
			Intent data = activity.getIntent();
			data.putExtra("off_driving_detected", offDriving);
			activity.setResult(Activity.RESULT_OK, data);
			if (activity.autoFinish) {
				activity.stopBlackboxEngine(false);
				activity.waitAndFinish();
			} else {
				activity.finish();
			}
		} else if (which == DialogInterface.BUTTON_NEGATIVE) {
			dialog.cancel();
		}
	}
}
