/*
 * Click listener that forwards each click to an optional wrapped listener and then clears the
 * service's viewChangeNotiShowing flag.
 */
package com.torvivio.app.caroo.service;

import android.content.DialogInterface;

class ResetBusyClickForwarder implements DialogInterface.OnClickListener {
	final MainService service;
	private final DialogInterface.OnClickListener listener;

	ResetBusyClickForwarder(final MainService service, final DialogInterface.OnClickListener listener) {
		this.service = service;
		this.listener = listener;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		if (listener != null) {
			listener.onClick(dialog, which);
		}
		// Cleared after the wrapped listener runs, and also when there is none, so the flag is
		// false once this button's click is handled.
		service.viewChangeNotiShowing = false;
	}
}
