/*
 * On dismiss, clears MainService's smsSentFailDialog field; a dialog's dismiss listener also runs
 * when it is cancelled.
 */
package com.torvivio.app.caroo.service;

import android.content.DialogInterface;

class ClearSmsSentFailDialogOnDismissListener implements DialogInterface.OnDismissListener {
	final MainService service;

	ClearSmsSentFailDialogOnDismissListener(MainService service) {
		this.service = service;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		service.smsSentFailDialog = null;
	}

}
