package com.torvivio.app.caroo.prefs;

import android.view.View;

/**
 * The contacts button of the dialog: hands the click to the listener that the settings page set.
 */
class SmsContactsClickListener implements View.OnClickListener {
	final EmergencySmsPreference preference;

	SmsContactsClickListener(EmergencySmsPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(View v) {
		if (preference.contactsClickListener != null)
			preference.contactsClickListener.onClick(v);
	}
}
