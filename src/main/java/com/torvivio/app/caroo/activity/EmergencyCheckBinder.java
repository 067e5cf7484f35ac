/*
 * Copies the emergency preference's checked state onto the emergency checkbox of SettingsActivity,
 * retrying through the activity's handler until that checkbox can be found.
 */
package com.torvivio.app.caroo.activity;

import android.preference.CheckBoxPreference;
import android.widget.CheckBox;

import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.prefs.AppPreferences;

class EmergencyCheckBinder implements Runnable {
	final SettingsActivity activity;
	EmergencyCheckBinder(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.checkBoxEmergency = (CheckBox) activity.findViewById(CarooViewIds.emergency_checkbox);
		// While the checkbox is not found, this runnable reposts itself every 100 ms, with no
		// limit on the number of retries.
		if (activity.checkBoxEmergency == null) {
			activity.handler.postDelayed(this, 100);
		} else {
			CheckBoxPreference checkBoxPreference = (CheckBoxPreference) activity.findPreference(AppPreferences.keyEmergency);
			activity.checkBoxEmergency.setChecked(checkBoxPreference.isChecked());				
		}
	}
}
