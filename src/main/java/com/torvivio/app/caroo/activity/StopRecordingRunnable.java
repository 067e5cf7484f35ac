/*
 * Moves the activity to the not-recording state. It clears autoFinish, so a confirmed exit
 * finishes directly without stopping the engine first, sets both toggles to no-recording and
 * queues the button-disable task.
 */
package com.torvivio.app.caroo.activity;

class StopRecordingRunnable implements Runnable {
	final DrivingActivity activity;

	StopRecordingRunnable(DrivingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.autoFinish = false;
		if (activity.blackboxToggle != null) {
			activity.blackboxToggle.setNoRecording();
		}
		if (activity.myCarToggle != null) {
			activity.myCarToggle.setNoRecording();
		}
		activity.handler2.post(activity.disableButtonsTask);
	}
}
