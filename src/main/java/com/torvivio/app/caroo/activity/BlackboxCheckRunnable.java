package com.torvivio.app.caroo.activity;

import com.torvivio.lib.blackbox.BlackboxEventType;

class BlackboxCheckRunnable implements Runnable {
	final DrivingActivity activity;
	private final BlackboxEventType status;

	BlackboxCheckRunnable(DrivingActivity activity, BlackboxEventType status) {
		this.activity = activity;
		this.status = status;
	}

	@Override
	public void run() {
		// When recording is allowed, the event is sent only if no pending video, thumb or meta
		// path is left. Any pending path stops the services instead. All three paths must be
		// non-null.
		if (activity.preferences.isRecordingAllowed()) {
			String videoPath = activity.preferences.getPendingVideoPath();
			String thumbPath = activity.preferences.getPendingThumbPath();
			String metaPath = activity.preferences.getPendingMetaPath();
			if (videoPath.length() <= 0 && thumbPath.length() <= 0
					&& metaPath.length() <= 0) {			
				activity.sendBlackboxEvent(status);
			} else {
				activity.stopBlackboxServices();
			}
		} else {
			activity.sendBlackboxEvent(status);
		}
		activity.handler2.post(activity.stopAnimRunnable);
		// Reposts itself every 3 s through the activity's field, so it keeps running until removed
		// from handler2.
		activity.handler2.postDelayed(activity.blackboxCheckRunnable, 3000);
	}
}
