/*
 * On dismiss, clears MainService's noticeDialog field; a dialog's dismiss listener also runs when
 * it is cancelled.
 */
package com.torvivio.app.caroo.service;

import android.content.DialogInterface;

class ClearNoticeDialogOnDismissListener implements DialogInterface.OnDismissListener {
	final MainService service;

	ClearNoticeDialogOnDismissListener(MainService service) {
		this.service = service;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		service.noticeDialog = null;
	}

}
