/*
 * Cancel button of the reset confirmation dialog: it only dismisses the dialog and leaves the
 * stored reset date unchanged.
 */
package com.torvivio.app.caroo.activity;

import android.content.DialogInterface;

class ResetCancelListener implements DialogInterface.OnClickListener {
	final ResetConfirmRunnable runnable;
	
	ResetCancelListener(ResetConfirmRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
