package com.torvivio.app.caroo.activity;

import android.content.DialogInterface;

class PlayDismissListener implements DialogInterface.OnDismissListener {
	final VideoPlayActivity activity;

	PlayDismissListener(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Dismissing stops playback but does not interrupt the copy.
		activity.stopPlayback();
	}

}
