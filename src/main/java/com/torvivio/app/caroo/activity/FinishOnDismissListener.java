/*
 * Finishes DrivingActivity whenever the dialog it is attached to is dismissed, by any button or by
 * cancel.
 */
package com.torvivio.app.caroo.activity;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {
	final DrivingActivity activity;

	FinishOnDismissListener(DrivingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.finish();
	}
}
