package com.torvivio.app.caroo.activity;

import android.content.DialogInterface;

class NoopClickListener implements DialogInterface.OnClickListener {
	final SettingsActivity activity;
	NoopClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	/**
	 * AlertDialog buttons dismiss the dialog themselves, so nothing more is done here.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
