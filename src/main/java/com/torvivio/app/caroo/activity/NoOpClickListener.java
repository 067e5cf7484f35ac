/*
 * A click listener that ignores every click; ShowDialogRunnable hands one to the blackbox-stalled
 * dialog.
 */
package com.torvivio.app.caroo.activity;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	final ShowDialogRunnable parent;

	NoOpClickListener(ShowDialogRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
