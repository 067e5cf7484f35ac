package com.torvivio.app.caroo.activity;

import android.preference.CheckBoxPreference;
import android.view.View;
import android.widget.CheckBox;

import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.prefs.AppPreferences;

/**
 * Shows the over-speed warning's state on the checkbox of its screen's row. Retries every 100 ms
 * until the fragment's view and that checkbox exist.
 */
class DelayedSummaryTask implements Runnable {
	final GeneralSettingsFragment fragment;

	DelayedSummaryTask(GeneralSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		View view = fragment.getView();
		fragment.overSpeedWarningCheckBox = view == null ? null
				: (CheckBox) view.findViewById(CarooViewIds.over_speed_warning_checkbox);
		if (fragment.overSpeedWarningCheckBox == null) {
			fragment.handler.postDelayed(this, 100);
		} else {
			CheckBoxPreference pref = (CheckBoxPreference) fragment.findPreference(AppPreferences.keyGeneralOverSpeedWarning);
			fragment.overSpeedWarningCheckBox.setChecked(pref.isChecked());
		}
	}
}
