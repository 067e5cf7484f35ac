/*
 * Dismiss listener that clears the service's countDownFinishDialog field, so the service stops
 * holding a dialog once it has closed.
 */
package com.torvivio.app.caroo.service;

import android.content.DialogInterface;

class ClearDialogOnDismissListener implements DialogInterface.OnDismissListener {
	final MainService service;

	ClearDialogOnDismissListener(final MainService service) {
		this.service = service;
	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		service.countDownFinishDialog = null;
	}
}
