package com.torvivio.app.caroo.activity;

import java.util.TimerTask;

class PlaybackProgressTask extends TimerTask {
	final VideoPlayActivity activity;
	/**
	 * Set by cancel() so a run already underway or queued returns without touching the views.
	 */
	boolean cancelled = false;
	long scheduledTime = 0;

	public PlaybackProgressTask(VideoPlayActivity activity) {
		this.activity = activity;
		scheduledTime = System.currentTimeMillis();
	}

	@Override
	public void run() {
		// Updates happen only while playState is 1.
		if (cancelled || activity.playState != 1) {
			return;
		}

		int pos = 0;
		// getCurrentPosition throws when the player is in an illegal state; that tick is skipped.
		try {
			pos = activity.player.getCurrentPosition();
		} catch (IllegalStateException ex) {
			return;
		}
		activity.playPosition = pos;

		activity.seekBar.setProgress(pos);
		activity.updateSeekLabel(pos);
		activity.currentRecord = activity.findMetadata(pos);
		VideoPlayActivity.updateDrivingInfo(activity, activity.currentRecord);
		VideoPlayActivity.updateProgressLabel(activity, pos, activity.currentRecord);
		VideoPlayActivity.updateInfo(activity, activity.currentRecord);
		VideoPlayActivity.updateMap(activity, activity.currentRecord);
	}

	@Override
	public boolean cancel() {
		cancelled = true;
		return super.cancel();
	}

}
