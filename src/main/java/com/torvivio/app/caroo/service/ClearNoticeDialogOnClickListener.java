/*
 * On any button click, whatever which is, dismisses the dialog itself and then clears
 * MainService's noticeDialog field.
 */
package com.torvivio.app.caroo.service;

import android.content.DialogInterface;

class ClearNoticeDialogOnClickListener implements DialogInterface.OnClickListener {
	final MainService service;

	ClearNoticeDialogOnClickListener(MainService service) {
		this.service = service;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		service.noticeDialog = null;
	}
}
