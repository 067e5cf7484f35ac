/*
 * Click listener that passes each click, with its dialog and button index unchanged, to a wrapped
 * listener, and does nothing when that listener is null.
 */
package com.torvivio.app.caroo.service;

import android.content.DialogInterface;

class ForwardingClickListener implements DialogInterface.OnClickListener {
	final MainService service;
	private final DialogInterface.OnClickListener listener;

	ForwardingClickListener(final MainService service, final DialogInterface.OnClickListener listener) {
		this.service = service;
		this.listener = listener;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		if (listener != null) {
			listener.onClick(dialog, which);
		}
	}
}
