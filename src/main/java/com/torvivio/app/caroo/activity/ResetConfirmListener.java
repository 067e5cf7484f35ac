/*
 * OK button of the reset dialog: it stores the current time in milliseconds, as a decimal string,
 * as the reset date, then reloads the fragment's data.
 */
package com.torvivio.app.caroo.activity;

import android.content.DialogInterface;

class ResetConfirmListener implements DialogInterface.OnClickListener {
	final ResetConfirmRunnable runnable;
	
	ResetConfirmListener(ResetConfirmRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		runnable.fragment.writeResetDate(String.valueOf(System.currentTimeMillis()));
		runnable.fragment.loadData();
	}
	
}
