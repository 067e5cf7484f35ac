/*
 * On dismiss, clears MainService's smsSentOkDialog field; a dialog's dismiss listener also runs
 * when it is cancelled.
 */
package com.torvivio.app.caroo.service;

import android.content.DialogInterface;

class ClearSmsSentOkDialogOnDismissListener implements DialogInterface.OnDismissListener {
	final MainService service;

	ClearSmsSentOkDialogOnDismissListener(MainService service) {
		this.service = service;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		service.smsSentOkDialog = null;
	}

}
