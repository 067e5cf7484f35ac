/*
 * Keeps the player in step with the seek bar: every progress change updates playPosition, but
 * seeking and display updates run only while the user is dragging.
 */
package com.torvivio.app.caroo.activity;

import android.widget.SeekBar;

import com.torvivio.app.caroo.metadata.Metadata;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final VideoPlayActivity activity;
	private boolean tracking;

	SeekBarListener(VideoPlayActivity activity) {
		this.activity = activity;
		this.tracking = false;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		activity.playPosition = progress;
		// Programmatic setProgress calls from the timer task and the completion listener also
		// arrive here; the tracking check keeps them from seeking the video.
		if (tracking) {
			Metadata metadata = activity.getRecordAt(progress);
			activity.sendPosition(progress);
			activity.sendSpeedMessage(metadata);
			activity.sendTimeText(metadata);
			activity.updateInfo(activity.playPosition, metadata);
			activity.updateLocation(metadata);

			activity.videoFragment.seekTo(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		tracking = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		tracking = false;
	}

}
