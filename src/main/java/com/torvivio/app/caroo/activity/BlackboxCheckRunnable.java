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
		// With emergency measures on and a destination set (SMS or call number, YouTube
		// account), the event opens the emergency dialog; otherwise it shows the event toast. The
		// three values are never null.
		if (activity.preferences.isEmergency()) {
			String smsNumber = activity.preferences.getEmergencySmsDestNum();
			String callNumber = activity.preferences.getEmergencyCallDestNum();
			String youtubeId = activity.preferences.getEmergencyYoutubeId();
			if (smsNumber.length() <= 0 && callNumber.length() <= 0
					&& youtubeId.length() <= 0) {			
				activity.showEventToast(status);
			} else {
				activity.showEmergencyMeasureDialog();
			}
		} else {
			activity.showEventToast(status);
		}
		activity.handler2.post(activity.disableButtonsTask);
		// Disables the event buttons again 3 s on, unless the event file ends first and
		// onEventUploadFinished cancels it.
		activity.handler2.postDelayed(activity.disableButtonsRunnable, 3000);
	}
}
