/*
 * Copies the auto-recording preference's checked state onto the on-screen checkbox of
 * SettingsActivity, running through the activity's handler and retrying until that view can be
 * found.
 */
package com.torvivio.app.caroo.activity;

import android.preference.CheckBoxPreference;
import android.widget.CheckBox;

import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.prefs.AppPreferences;

class AutoRecordCheckBinder implements Runnable {
	final SettingsActivity activity;
	AutoRecordCheckBinder(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.checkBoxBX = (CheckBox) activity.findViewById(CarooViewIds.auto_record_checkbox_screen);
		// While findViewById finds no such view, this runnable reposts itself every 100 ms, with
		// no limit on the number of retries.
		if (activity.checkBoxBX == null) {
			activity.handler.postDelayed(this, 100);
		} else {
			// The key must resolve to a CheckBoxPreference on the activity's screen, because the
			// result is cast and read without a check.
			CheckBoxPreference checkBoxPreferenceMR = (CheckBoxPreference) activity.findPreference(AppPreferences.keyGeneralAutoRecording);
			activity.checkBoxBX.setChecked(checkBoxPreferenceMR.isChecked());
		}
	}
}
