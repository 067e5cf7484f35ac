/*
 * Handles the countdown dialog's finish event by clicking its positive button, so an expired
 * countdown acts like the user pressing it; the dialog must be an AlertDialog.
 */
package com.torvivio.app.caroo.service;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.torvivio.app.caroo.widget.CountDownFinishDialog;

class CountDownFinishListener implements CountDownFinishDialog.OnFinishListener {
	final MainService service;

	CountDownFinishListener(final MainService service) {
		this.service = service;
	}

	@Override
	public void onFinish(final DialogInterface dialog) {
		((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}
}
