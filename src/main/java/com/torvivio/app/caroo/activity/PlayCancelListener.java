/*
 * Cancel handler for the playback dialog.
 */
package com.torvivio.app.caroo.activity;

import android.content.DialogInterface;

class PlayCancelListener implements DialogInterface.OnCancelListener {
	final VideoPlayActivity activity;

	PlayCancelListener(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling stops playback and also interrupts the copy.
		activity.stopPlayback();
		// copyTask must already exist here, since it is dereferenced without a null check.
		activity.copyTask.interrupt();
	}

}
