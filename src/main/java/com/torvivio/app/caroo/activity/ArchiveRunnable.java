/*
 * Posted to the UI thread by PlayerCallbacks.onArchived, it closes the copy progress display and
 * writes "archived" = true back into the activity's intent, so later getIntent calls see the flag.
 */
package com.torvivio.app.caroo.activity;

import android.content.Intent;

class ArchiveRunnable implements Runnable {
	final PlayerCallbacks owner;

	ArchiveRunnable(PlayerCallbacks callbacks) {
		this.owner = callbacks;
	}

	@Override
	public void run() {
		owner.activity.dismissCopyProgress();

		// report archive updated
		Intent result = owner.activity.getIntent();
		result.putExtra("archived", true);
		owner.activity.setIntent(result);
	}

}
