package com.torvivio.app.caroo.activity;

import android.view.View;

class StartRecordingRunnable implements Runnable {
	final DrivingActivity activity;

	StartRecordingRunnable(DrivingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// autoFinish is set even when recording is skipped. The exit listeners then stop the
		// blackbox engine and wait before finishing.
		activity.autoFinish = true;
		// Recording starts here only when not paused or stopping, and when blackbox auto-start is
		// not fully on.
		if (!activity.paused2
				&& (!activity.preferences.isBlackboxEnabled()
						|| !activity.preferences.isBlackboxAutoRecording())
				&& !activity.isFinishing()) {
			activity.startSurfacePreview();
			if (activity.preferences.isOptionDialogOn() &&
					activity.preferences.isBlackboxEnabled()) {
				// The view-change countdown follows 300 ms after a manual start.
				activity.timeoutHandler.postDelayed(
						activity.recordDelayTask, 300);
			}
		}
		// The toggles and event buttons are updated whether or not recording started above.
		if (activity.previewRecordButton != null) {
			activity.previewRecordButton.setVisibility(View.INVISIBLE);
		}
		if (activity.blackboxToggle != null) {
			activity.blackboxToggle.setRecording();
		}
		if (activity.myCarToggle != null) {
			activity.myCarToggle.setRecording();
		}
		activity.handler2.post(activity.enableButtonsTask);
	}
}
