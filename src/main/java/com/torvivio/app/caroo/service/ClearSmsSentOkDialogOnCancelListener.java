/*
 * On cancel, clears MainService's smsSentOkDialog field so the service no longer references the
 * cancelled dialog.
 */
package com.torvivio.app.caroo.service;

import android.content.DialogInterface;

class ClearSmsSentOkDialogOnCancelListener implements DialogInterface.OnCancelListener {
	final MainService service;

	ClearSmsSentOkDialogOnCancelListener(MainService service) {
		this.service = service;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		service.smsSentOkDialog = null;
	}

}
