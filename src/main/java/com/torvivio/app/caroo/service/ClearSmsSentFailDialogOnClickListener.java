/*
 * On any button click, whatever which is, dismisses the dialog and then clears MainService's
 * smsSentFailDialog field.
 */
package com.torvivio.app.caroo.service;

import android.content.DialogInterface;

class ClearSmsSentFailDialogOnClickListener implements DialogInterface.OnClickListener {
	final MainService service;

	ClearSmsSentFailDialogOnClickListener(MainService service) {
		this.service = service;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		service.smsSentFailDialog = null;
	}

}
