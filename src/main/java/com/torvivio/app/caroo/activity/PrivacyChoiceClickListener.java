/*
 * A dialog click handler with an empty body, so choosing an item has no effect beyond what the
 * dialog itself does.
 */
package com.torvivio.app.caroo.activity;

import android.content.DialogInterface;

class PrivacyChoiceClickListener implements DialogInterface.OnClickListener {
	final SettingsActivity activity;
	PrivacyChoiceClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
