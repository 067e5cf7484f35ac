package com.torvivio.app.caroo.activity;

/**
 * Reports of a VideoCopyTask, called on its own thread: the total size first, then the size
 * copied so far, then the end of the copy. Sizes are in KB.
 */
interface PlaybackCallback {

	void onProgress(int copied);

	void onTimeChanged(int total);

	void onArchived();
}
