/*
 * Loads the my-car preference screen and wires it to the hosting SettingsActivity, which must be
 * that class because it is cast and registered as change listener for eight keys and as click
 * listener for the displacement field. The summaries are then filled from stored values, and the
 * fuel list from OptionLists, all once in onCreate.
 */
package com.torvivio.app.caroo.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.TextUtils;

import com.torvivio.app.caroo.XmlIds;
import com.torvivio.app.caroo.options.ChoiceList;
import com.torvivio.app.caroo.options.OptionLists;
import com.torvivio.app.caroo.options.UnitPreferences;
import com.torvivio.app.caroo.prefs.AppPreferences;

/**
 * My-car settings: the OBD adapter among the bonded devices, the fuel type and the engine data.
 * SettingsActivity, which hosts the page, checks each change as it does on the legacy path.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MyCarSettingsFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(XmlIds.preferences_mycar);
		SettingsActivity activity = (SettingsActivity) getActivity();
		// Each key listed must exist in preferences_mycar, since a null from findPreference would
		// throw in the loop below.
		String[] keys = { AppPreferences.keyMycarEnabled, AppPreferences.keyMycarObdDevice,
				AppPreferences.keyMycarFuelType, AppPreferences.keyMycarEngineDisplacement,
				AppPreferences.keyMycarOfficialFuelEconomy, AppPreferences.keyMycarCylinderCount,
				AppPreferences.keyMycarMaxSpeed, AppPreferences.keyMycarVolumetricEfficiency };
		for (String key : keys) {
			findPreference(key).setOnPreferenceChangeListener(activity);
		}

		// Opening the page with the my-car option on switches Bluetooth on.
		if (((CheckBoxPreference) findPreference(AppPreferences.keyMycarEnabled)).isChecked()) {
			SettingsActivity.enableBluetooth(activity);
		}

		Preference device = findPreference(AppPreferences.keyMycarObdDevice);
		// A stored device name becomes the summary; with none stored, the summary from the XML
		// stays.
		String name = device.getSharedPreferences().getString(AppPreferences.keyMycarObdDevice, null);
		if (!TextUtils.isEmpty(name)) {
			device.setSummary(name);
		}

		ListPreference fuel = (ListPreference) findPreference(AppPreferences.keyMycarFuelType);
		ChoiceList options = OptionLists.fuelTypeOptions(activity);
		fuel.setEntries(options.entries);
		fuel.setEntryValues(options.entryValues);
		// Entries and values come from OptionLists at run time, and the default is the value at
		// the list's own index.
		fuel.setDefaultValue(options.entryValues[options.index]);
		// getEntry is null when the stored value matches none of these entry values, which leaves
		// the summary empty.
		fuel.setSummary(fuel.getEntry());

		EditTextPreference displacement = (EditTextPreference) findPreference(AppPreferences.keyMycarEngineDisplacement);
		// The unit text is appended directly to the stored number, e.g. 1998 and unit text U give
		// 1998U.
		displacement.setSummary(displacement.getText() + UnitPreferences.getInstance(activity).getEngineUnit().toString());
		// Clicks on the displacement field also go to the activity.
		displacement.setOnPreferenceClickListener(activity);
	}
}
