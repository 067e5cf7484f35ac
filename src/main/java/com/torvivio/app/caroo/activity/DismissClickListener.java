/*
 * A dialog click handler with an empty body, so a click has no effect beyond what the dialog
 * itself does when a button is pressed.
 */
package com.torvivio.app.caroo.activity;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final SettingsActivity activity;
	DismissClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
