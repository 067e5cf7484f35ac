/*
 * Timer task that, while playback is active, reads the player position and pushes it, along with
 * the record at that position, to the seek bar and the speed, time, info and location displays.
 */
package com.torvivio.app.caroo.activity;

import java.util.TimerTask;

class PlaybackProgressTask extends TimerTask {
	final VideoPlayActivity activity;
	boolean cancelled = false;
	long scheduledTime = 0;

	public PlaybackProgressTask(VideoPlayActivity activity) {
		this.activity = activity;
		scheduledTime = System.currentTimeMillis();
	}

	@Override
	public void run() {
		// The cancelled flag stops a run that was already queued when cancel was called; a
		// playState other than 1 also skips the update.
		if (cancelled || activity.playState != 1) {
			return;
		}

		int pos = 0;
		try {
			pos = activity.videoFragment.getPosition();
		} catch (IllegalStateException ex) {
			return;
		}
		activity.playPosition = pos;

		activity.seekBar.setProgress(pos);
		activity.sendPosition(pos);
		activity.currentRecord = activity.getRecordAt(pos);
		activity.sendSpeedMessage(activity.currentRecord);
		activity.sendTimeText(activity.currentRecord);
		activity.updateInfo(activity.playPosition, activity.currentRecord);
		activity.updateLocation(activity.currentRecord);
	}

	@Override
	public boolean cancel() {
		cancelled = true;
		return super.cancel();
	}

}
