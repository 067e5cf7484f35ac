/*
 * On cancel, clears MainService's noticeDialog field so the service stops referencing the
 * cancelled dialog.
 */
package com.torvivio.app.caroo.service;

import android.content.DialogInterface;

class ClearNoticeDialogOnCancelListener implements DialogInterface.OnCancelListener {
	final MainService service;

	ClearNoticeDialogOnCancelListener(MainService service) {
		this.service = service;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		service.noticeDialog = null;
	}

}
