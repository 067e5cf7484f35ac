/*
 * Puts DrivingActivity into its no-recording state after a blackbox error. It hides the right
 * menu, disables both toggles and queues the button-disable task on handler2, then shows a long
 * toast. Each view is checked for null, so it can run before the layout exists.
 */
package com.torvivio.app.caroo.activity;

import android.widget.Toast;

import com.torvivio.app.caroo.AppResourceIds;
import com.torvivio.lib.blackbox.BlackboxError;

class BlackboxErrorRunnable implements Runnable {
	final DrivingActivity activity;
	private final BlackboxError error;

	BlackboxErrorRunnable(DrivingActivity activity, BlackboxError error) {
		this.activity = activity;
		this.error = error;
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
		activity.handler2.post(activity.disableButtonsTask);
		// The code shown is the enum constant's ordinal, so it changes if BlackboxError's
		// constants are reordered.
		String message = activity.getString(AppResourceIds.msg_blackbox_error)
				+ "\nError Code: "
				+ error.ordinal();
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}
}
