/*
 * Syncs two checkboxes in SettingsActivity with the auto-on and auto-off driving-detection
 * preferences, running through the activity's handler and rescheduling itself until both views
 * exist.
 */
package com.torvivio.app.caroo.activity;

import android.preference.CheckBoxPreference;
import android.widget.CheckBox;

import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.prefs.AppPreferences;

class DrivingDetectCheckBinder implements Runnable {
	final SettingsActivity activity;
	DrivingDetectCheckBinder(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Both checkboxes must exist before either is set, and retries come every 100 ms without
		// limit. checkBoxBN mirrors auto-on, checkBoxBY auto-off driving detect.
		activity.checkBoxBN = (CheckBox) activity.findViewById(CarooViewIds.auto_on_driving_detect_checkbox);
		// Both fields are looked up again on every pass, so a view found on an earlier pass is
		// replaced by the current lookup.
		activity.checkBoxBY = (CheckBox) activity.findViewById(CarooViewIds.auto_off_driving_detect_checkbox);
		if (activity.checkBoxBN == null || activity.checkBoxBY == null) {
			activity.handler.postDelayed(this, 100);
		} else {
			// Both keys must resolve to CheckBoxPreference entries on the activity's screen,
			// because each result is cast and read without a null check.
			CheckBoxPreference checkBoxPreferenceAM = (CheckBoxPreference) activity.findPreference(AppPreferences.keyGeneralAutoOnDrivingDetect);
			activity.checkBoxBN.setChecked(checkBoxPreferenceAM.isChecked());
			CheckBoxPreference checkBoxPreferenceAP = (CheckBoxPreference) activity.findPreference(AppPreferences.keyGeneralAutoOffDrivingDetect);
			activity.checkBoxBY.setChecked(checkBoxPreferenceAP.isChecked());
		}
	}
}
