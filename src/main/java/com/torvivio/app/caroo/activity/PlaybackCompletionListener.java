/*
 * At the end of playback, stops the progress timer, moves the seek bar to its maximum and shows
 * info for the last record. It then resets position, current record and play state.
 */
package com.torvivio.app.caroo.activity;

import android.media.MediaPlayer;

import com.torvivio.app.caroo.metadata.Metadata;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	final VideoPlayActivity activity;

	PlaybackCompletionListener(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.stopTimer();

		try {
			// Called only to probe the player: an IllegalStateException means it can no longer be
			// used, so the rest is skipped.
			activity.videoFragment.getPosition();
		} catch (IllegalStateException ex) {
			return;
		}
		int pos = activity.seekBar.getMax();
		activity.seekBar.setProgress(pos);
		activity.sendPosition(pos);

		Metadata metadata = activity.getLastRecord();
		if (metadata != null) {
			activity.updateInfo(activity.playPosition, metadata);
		}
		activity.playPosition = 0;
		activity.currentRecord = null;
		activity.playState = 0;
	}

}
