package com.torvivio.app.caroo.prefs;

import android.view.View;

/**
 * The contacts button of the dialog: hands the click to the listener that the settings page set.
 */
class CallContactsClickListener implements View.OnClickListener {
	final EmergencyCallPreference preference;

	CallContactsClickListener(EmergencyCallPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(View v) {
		if (preference.contactsClickListener != null)
			preference.contactsClickListener.onClick(v);
	}
}
