/*
 * Cancel listener with an empty handler, so cancelling a dialog that uses it adds no action of its
 * own.
 */
package com.torvivio.app.caroo.service;

import android.content.DialogInterface;

class NoOpCancelListener implements DialogInterface.OnCancelListener {
	final MainService service;

	NoOpCancelListener(final MainService service) {
		this.service = service;
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
	}
}
