/*
 * Handles a pick from a list of phone numbers: it strips the dashes and stores the number on the
 * emergency SMS or the emergency call preference, as the target code says.
 */
package com.torvivio.app.caroo.activity;

import android.content.DialogInterface;

import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.app.caroo.prefs.EmergencyCallPreference;
import com.torvivio.app.caroo.prefs.EmergencySmsPreference;

class PhoneNumberPickListener implements DialogInterface.OnClickListener {
	final SettingsActivity activity;
	private final String[] numbers;
	private final int target;

	PhoneNumberPickListener(SettingsActivity activity, String[] numbers, int id) {
		this.activity = activity;
		this.numbers = numbers;
		this.target = id;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which indexes numbers directly, so it must lie inside the array; for example, "12-34-56"
		// is stored as "123456".
		String contactnumber = numbers[which].toString();
		contactnumber = contactnumber.replace("-", "");
		// 10 and 11 are the request codes SettingsButtonClickListener uses for the SMS and call
		// contact pickers; any other target leaves both preferences unchanged.
		if (target == 10) {
			EmergencySmsPreference pref = (EmergencySmsPreference) activity.findPreference(AppPreferences.keyEmergencySms);
			pref.setNumber(contactnumber);
		} else if (target == 11) {
			EmergencyCallPreference pref = (EmergencyCallPreference) activity.findPreference(AppPreferences.keyEmergencyCall);
			pref.setNumber(contactnumber);
		}
	}
}
