package com.torvivio.app.caroo.activity;

import android.preference.CheckBoxPreference;
import android.view.View;
import android.widget.CheckBox;

import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.prefs.AppPreferences;

class StartStopCheckBinder implements Runnable {
	final StartStopSettingsFragment fragment;
	StartStopCheckBinder(StartStopSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// getView is null until the fragment's view exists, so this retries in 100 ms
		// while the fragment is still added.
		View parent = fragment.getView();
		if (parent == null) {
			if (!fragment.isAdded()) {
				return;
			}
			fragment.handler.postDelayed(this, 100);
			return;
		}
		fragment.enableCheckBox = (CheckBox) parent.findViewById(CarooViewIds.auto_on_driving_detect_checkbox);
		fragment.autoStartCheckBox = (CheckBox) parent.findViewById(CarooViewIds.auto_off_driving_detect_checkbox);
		fragment.recordCheckBox = (CheckBox) parent.findViewById(CarooViewIds.auto_record_checkbox_screen);
		// All three boxes must be found, with retries until they are or the fragment is removed.
		// enableCheckBox mirrors auto-on, autoStartCheckBox auto-off driving detect, recordCheckBox
		// auto-recording.
		if (fragment.enableCheckBox == null || fragment.autoStartCheckBox == null || fragment.recordCheckBox == null) {
			fragment.handler.postDelayed(this, 100);
		} else {
			CheckBoxPreference checkBoxPreference = (CheckBoxPreference) fragment.findPreference(AppPreferences.keyGeneralAutoOnDrivingDetect);
			fragment.enableCheckBox.setChecked(checkBoxPreference.isChecked());
			checkBoxPreference = (CheckBoxPreference) fragment.findPreference(AppPreferences.keyGeneralAutoOffDrivingDetect);
			fragment.autoStartCheckBox.setChecked(checkBoxPreference.isChecked());
			checkBoxPreference = (CheckBoxPreference) fragment.findPreference(AppPreferences.keyGeneralAutoRecording);
			fragment.recordCheckBox.setChecked(checkBoxPreference.isChecked());
		}
	}
}
