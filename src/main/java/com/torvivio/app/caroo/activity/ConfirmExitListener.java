/*
 * Handles the exit confirmation dialog, where only the positive button acts. It sets RESULT_OK,
 * then with autoFinish stops the blackbox engine and waits before finishing, and otherwise
 * finishes at once.
 */
package com.torvivio.app.caroo.activity;

import android.app.Activity;
import android.content.DialogInterface;

class ConfirmExitListener implements DialogInterface.OnClickListener {
	final DrivingActivity activity;

	ConfirmExitListener(DrivingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			activity.setResult(Activity.RESULT_OK);
			if (activity.autoFinish) {
				activity.stopBlackboxEngine(false);
				activity.waitAndFinish();
			} else {
				activity.finish();
			}
		}
	}
}
