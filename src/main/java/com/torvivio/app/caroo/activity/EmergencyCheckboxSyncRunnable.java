/*
 * Copies the stored emergency preference's checked state onto the on-screen emergency checkbox and
 * keeps that checkbox in the fragment's emergencyCheckBox field. Until the fragment's view and the
 * checkbox both exist, it reposts itself on the fragment's handler every 100 ms, with no retry
 * limit.
 */
package com.torvivio.app.caroo.activity;

import android.preference.CheckBoxPreference;
import android.view.View;
import android.widget.CheckBox;

import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.prefs.AppPreferences;

class EmergencyCheckboxSyncRunnable implements Runnable {
	final BlackboxSettingsFragment fragment;
	
	EmergencyCheckboxSyncRunnable(BlackboxSettingsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		View view = fragment.getView();
		if (view == null) {
			// view not created yet, retry later
			fragment.handler.postDelayed(this, 100);
		} else {
			fragment.emergencyCheckBox = (CheckBox) view.findViewById(CarooViewIds.emergency_checkbox);
			if (fragment.emergencyCheckBox == null) {
				fragment.handler.postDelayed(this, 100);
			} else {
				// The emergency key must name a CheckBoxPreference in this fragment for the cast
				// to hold.
				CheckBoxPreference chkPref = (CheckBoxPreference) fragment.findPreference(AppPreferences.keyEmergency);
				fragment.emergencyCheckBox.setChecked(chkPref.isChecked());
			}
		}
	}
}
