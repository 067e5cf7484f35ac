/*
 * Copies the over-speed warning preference's checked state onto the matching checkbox of
 * SettingsActivity, retrying through the activity's handler until that checkbox can be found.
 */
package com.torvivio.app.caroo.activity;

import android.preference.CheckBoxPreference;
import android.widget.CheckBox;

import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.prefs.AppPreferences;

class OverSpeedCheckBinder implements Runnable {
	final SettingsActivity activity;
	OverSpeedCheckBinder(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.checkBoxOverSpeed = (CheckBox) activity.findViewById(CarooViewIds.over_speed_warning_checkbox);
		// While the checkbox is not found, this runnable reposts itself every 100 ms, with no
		// limit on the number of retries.
		if (activity.checkBoxOverSpeed == null) {
			activity.handler.postDelayed(this, 100);
		} else {
			CheckBoxPreference checkBoxPreference = (CheckBoxPreference) 
					activity.findPreference(AppPreferences.keyGeneralOverSpeedWarning);
			activity.checkBoxOverSpeed.setChecked(checkBoxPreference.isChecked());				
		}
	}
}
