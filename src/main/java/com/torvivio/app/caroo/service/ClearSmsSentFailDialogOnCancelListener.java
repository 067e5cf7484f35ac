/*
 * On cancel, clears MainService's smsSentFailDialog field so the service no longer references the
 * cancelled dialog.
 */
package com.torvivio.app.caroo.service;

import android.content.DialogInterface;

class ClearSmsSentFailDialogOnCancelListener implements DialogInterface.OnCancelListener {
	final MainService service;

	ClearSmsSentFailDialogOnCancelListener(MainService service) {
		this.service = service;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		service.smsSentFailDialog = null;
	}

}
