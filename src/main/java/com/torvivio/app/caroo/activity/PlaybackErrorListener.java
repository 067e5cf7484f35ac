/*
 * Reports every playback error as unhandled; by MediaPlayer's contract, returning false makes the
 * completion listener run next.
 */
package com.torvivio.app.caroo.activity;

import android.media.MediaPlayer;

class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
	final VideoPlayActivity activity;

	PlaybackErrorListener(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

}
