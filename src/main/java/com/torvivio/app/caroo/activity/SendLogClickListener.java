/*
 * Carries the log file and throwable from the error dialog to its yes button, and on any click
 * calls the fragment's sendLog with them; the button index is not checked.
 */
package com.torvivio.app.caroo.activity;

import android.content.DialogInterface;

import java.io.File;

class SendLogClickListener implements DialogInterface.OnClickListener {
	final ErrorLogDialogFragment outerFragment;
	private final Throwable exception;
	private final File logFile;

	SendLogClickListener(ErrorLogDialogFragment outerFragment,
			File logFile, Throwable exception) {
		this.outerFragment = outerFragment;
		this.logFile = logFile;
		this.exception = exception;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		outerFragment.sendLog(this.logFile, this.exception);
	}
}
