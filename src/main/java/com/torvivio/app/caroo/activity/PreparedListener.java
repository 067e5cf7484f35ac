package com.torvivio.app.caroo.activity;

import android.media.MediaPlayer;

/**
 * Once a video is ready, the seek bar spans its length and the duration label shows it.
 */
class PreparedListener implements MediaPlayer.OnPreparedListener {
	final VideoPlayActivity activity;

	PreparedListener(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		int duration = mp.getDuration();
		activity.seekBar.setMax(duration);
		// mm:ss, like the position label
		final int sec = duration / 1000;
		activity.durationText.setText(String.format("%02d:%02d", sec / 60, sec % 60));
	}
}
