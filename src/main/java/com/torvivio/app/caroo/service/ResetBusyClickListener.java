/*
 * Click listener that first hands the click to an optional wrapped listener, then sets the
 * service's viewChangeNotiShowing flag to false.
 */
package com.torvivio.app.caroo.service;

import android.content.DialogInterface;

class ResetBusyClickListener implements DialogInterface.OnClickListener {
	final MainService service;
	private final DialogInterface.OnClickListener listener;

	ResetBusyClickListener(final MainService service, final DialogInterface.OnClickListener listener) {
		this.service = service;
		this.listener = listener;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		if (listener != null) {
			listener.onClick(dialog, which);
		}
		// Reset happens last and unconditionally, so a wrapped listener that reads the flag still
		// sees it as showing.
		service.viewChangeNotiShowing = false;
	}
}
