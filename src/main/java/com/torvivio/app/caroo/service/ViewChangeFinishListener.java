/*
 * Finishes the view-change notice dialog in a fixed order: it clicks the positive button, notifies
 * an optional wrapped finish listener, then clears the service's viewChangeNotiShowing flag. The
 * positive button's handler therefore runs before the wrapped listener.
 */
package com.torvivio.app.caroo.service;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.torvivio.app.caroo.widget.ViewChangeNotiDialog;

class ViewChangeFinishListener implements ViewChangeNotiDialog.OnFinishListener {
	final MainService service;
	private final ViewChangeNotiDialog.OnFinishListener listener;

	ViewChangeFinishListener(final MainService service, final ViewChangeNotiDialog.OnFinishListener listener) {
		this.service = service;
		this.listener = listener;
	}

	@Override
	public void onFinish(final DialogInterface dialog) {
		((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		if (listener != null) {
			listener.onFinish(dialog);
		}
		service.viewChangeNotiShowing = false;
	}
}
