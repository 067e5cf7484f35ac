/*
 * Bridges PlaybackCallback events to the UI thread: progress goes to ProgressRunnable, time
 * changes to TimeRunnable and archive completion to ArchiveRunnable.
 */
package com.torvivio.app.caroo.activity;

class PlayerCallbacks implements PlaybackCallback {
	final VideoPlayActivity activity;

	PlayerCallbacks(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgress(int ms) {
		activity.runOnUiThread(new ProgressRunnable(this, ms));
	}

	@Override
	public void onTimeChanged(int ms) {
		activity.runOnUiThread(new TimeRunnable(this, ms));
	}

	@Override
	public void onArchived() {
		activity.runOnUiThread(new ArchiveRunnable(this));
	}

}
