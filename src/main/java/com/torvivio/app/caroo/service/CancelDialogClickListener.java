/*
 * Button listener that cancels the dialog it belongs to, which also runs that dialog's cancel and
 * dismiss handling.
 */
package com.torvivio.app.caroo.service;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {
	final MainService service;

	CancelDialogClickListener(final MainService service) {
		this.service = service;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
	}
}
