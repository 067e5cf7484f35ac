/*
 * On any button click, whatever which is, dismisses the dialog and then clears MainService's
 * smsSentOkDialog field.
 */
package com.torvivio.app.caroo.service;

import android.content.DialogInterface;

class ClearSmsSentOkDialogOnClickListener implements DialogInterface.OnClickListener {
	final MainService service;

	ClearSmsSentOkDialogOnClickListener(MainService service) {
		this.service = service;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		service.smsSentOkDialog = null;
	}

}
