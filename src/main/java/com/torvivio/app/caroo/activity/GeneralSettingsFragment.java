/*
 * Builds the general settings screen from an XML resource and keeps each preference's summary in
 * step with its value. setupPreferences fills every list preference's entries, values and default
 * from OptionLists, shows the current entry as the summary, and registers this fragment as the
 * change listener. onPreferenceChange stores the new value and refreshes the summary. For unit
 * changes it also calls SettingsActivity.pushSettingsToDevice, and a distance unit change rebuilds
 * the speed-limit choices. The screen-on and default-language options are removed when the
 * matching option flags are off, and onDestroy removes the three runnables from the handler.
 */
package com.torvivio.app.caroo.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.torvivio.app.caroo.AppResourceIds;
import com.torvivio.app.caroo.XmlIds;
import com.torvivio.app.caroo.options.ChoiceList;
import com.torvivio.app.caroo.options.LauncherApps;
import com.torvivio.app.caroo.options.OptionLists;
import com.torvivio.app.caroo.options.UnitPreferences;
import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.lib.device.DistanceUnit;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class GeneralSettingsFragment extends PreferenceFragment implements
		Preference.OnPreferenceChangeListener {
	
	private static final String tag = GeneralSettingsFragment.class.getSimpleName();
	
	CheckBox optionCheckBox1;
	CheckBox optionCheckBox2;
	CheckBox overSpeedWarningCheckBox;
	CheckBox optionCheckBox4;
	/**
	 * Runnables posted here run on the thread that created the fragment; onDestroy removes all
	 * three.
	 */
	final Handler handler = new Handler();	
	private Runnable firstRunnable = new UpdateEntriesTask(this);

	private Runnable secondRunnable = new UpdateSummaryTask(this);

	/**
	 * Posted by setupPreferences 100 ms after setup begins.
	 */
	private Runnable thirdRunnable = new DelayedSummaryTask(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(XmlIds.preferences_general);
		// Must be set before setupPreferences, which reads its distance unit to build the
		// speed-limit choices.
		unitManager = UnitPreferences.getInstance(getActivity());
		setupPreferences();
	}
	
	
	@Override
	public void onPause() {
		Log.w(tag, "onPause()");
		super.onPause();
	}
	


	@Override
	public void onDestroy() {
		super.onDestroy();

		// Removing the callbacks stops a pending task from running after the fragment is
		// destroyed.
		handler.removeCallbacks(firstRunnable);
		handler.removeCallbacks(secondRunnable);
		handler.removeCallbacks(thirdRunnable);
	}



	private UnitPreferences unitManager;
	private void setupPreferences() {
		// Each list preference follows the same pattern: entries and values come from a
		// ChoiceList, the default is the value at options.index, and the summary shows the label
		// of the stored value.
		ListPreference entryUnitDistance = (ListPreference) findPreference(AppPreferences.keyGeneralUnitDistance);
		ChoiceList options = OptionLists.distanceUnitOptions(getActivity());
		entryUnitDistance.setEntries(options.entries);
		entryUnitDistance.setEntryValues(options.entryValues);
		entryUnitDistance.setDefaultValue(options.entryValues[options.index]);
		entryUnitDistance.setSummary(entryUnitDistance.getEntry());
		entryUnitDistance.setOnPreferenceChangeListener(this);
		
		ListPreference entryUnitVolume = (ListPreference) findPreference(AppPreferences.keyGeneralUnitVolume);
		options = OptionLists.volumeUnitOptions(getActivity());
		entryUnitVolume.setEntries(options.entries);
		entryUnitVolume.setEntryValues(options.entryValues);
		entryUnitVolume.setDefaultValue(options.entryValues[options.index]);
		entryUnitVolume.setSummary(entryUnitVolume.getEntry());
		entryUnitVolume.setOnPreferenceChangeListener(this);
		
		ListPreference entryUnitFuelEconomy = (ListPreference) findPreference(AppPreferences.keyGeneralUnitFuelEconomy);
		options = OptionLists.economyUnitOptions(getActivity());
		entryUnitFuelEconomy.setEntries(options.entries);
		entryUnitFuelEconomy.setEntryValues(options.entryValues);
		entryUnitFuelEconomy.setDefaultValue(options.entryValues[options.index]);
		entryUnitFuelEconomy.setSummary(entryUnitFuelEconomy.getEntry());
		entryUnitFuelEconomy.setOnPreferenceChangeListener(this);
		
		ListPreference entryUnitTemperature = (ListPreference) findPreference(AppPreferences.keyGeneralUnitTemperature);
		options = OptionLists.temperatureUnitOptions(getActivity());
		entryUnitTemperature.setEntries(options.entries);
		entryUnitTemperature.setEntryValues(options.entryValues);
		entryUnitTemperature.setDefaultValue(options.entryValues[options.index]);
		entryUnitTemperature.setSummary(entryUnitTemperature.getEntry());
		entryUnitTemperature.setOnPreferenceChangeListener(this);
		
		ListPreference entryUnitWeight = (ListPreference) findPreference(AppPreferences.keyGeneralUnitWeight);
		options = OptionLists.massUnitOptions(getActivity());
		entryUnitWeight.setEntries(options.entries);
		entryUnitWeight.setEntryValues(options.entryValues);
		entryUnitWeight.setDefaultValue(options.entryValues[options.index]);
		entryUnitWeight.setSummary(entryUnitWeight.getEntry());
		entryUnitWeight.setOnPreferenceChangeListener(this);
	
		DialogPreference entryQuickApp1 = (DialogPreference) findPreference(AppPreferences.keyGeneralQuickLaunchApp1);

		// The summary is replaced only when a non-empty key is stored; otherwise the summary from
		// the XML stays.
		String value = entryQuickApp1.getSharedPreferences().getString(
				AppPreferences.keyGeneralQuickLaunchApp1, null);
		if (!TextUtils.isEmpty(value)) {
			CharSequence summary = LauncherApps.loadLabelForKey(
					getActivity(), value);
			entryQuickApp1.setSummary(summary);
		}
		entryQuickApp1.setOnPreferenceChangeListener(this);

		DialogPreference entryQuickApp2 = (DialogPreference)  findPreference(AppPreferences.keyGeneralQuickLaunchApp2);
		
		value = entryQuickApp2.getSharedPreferences().getString(
				AppPreferences.keyGeneralQuickLaunchApp2, null);
		if (!TextUtils.isEmpty(value)) {
			CharSequence summary = LauncherApps.loadLabelForKey(
					getActivity(), value);
			entryQuickApp2.setSummary(summary);
		}
		
		entryQuickApp2.setOnPreferenceChangeListener(this);
		
		ListPreference entryOptionsLowPowerModePref = (ListPreference) findPreference(AppPreferences.keyGeneralLowPowerMode);
		options = OptionLists.lowPowerOptions(getActivity());
		entryOptionsLowPowerModePref.setEntries(options.entries);
		entryOptionsLowPowerModePref.setEntryValues(options.entryValues);
		entryOptionsLowPowerModePref.setDefaultValue(options.entryValues[options.index]);
		entryOptionsLowPowerModePref.setOnPreferenceChangeListener(this);
		entryOptionsLowPowerModePref.setSummary(entryOptionsLowPowerModePref.getEntry());
		
		final PreferenceScreen warningSpeedScreenPref = (PreferenceScreen) findPreference(AppPreferences.keyGeneralOverSpeedWarningScreen);
		final CheckBoxPreference overSpeedPref = (CheckBoxPreference) findPreference(AppPreferences.keyGeneralOverSpeedWarning);
		overSpeedPref.setOnPreferenceChangeListener(this);
		
		// The delay lets thirdRunnable run after the rest of this setup has finished.
		handler.postDelayed(thirdRunnable, 100);
		ListPreference entryOverSpeed = (ListPreference) findPreference(AppPreferences.keyGeneralOverSpeed);
		// The second argument is true only when the distance unit is kilometer, so the offered
		// limits follow the unit.
		options = OptionLists.speedLimitOptions(getActivity(), unitManager.getDistanceUnit() == DistanceUnit.kilometer);
		entryOverSpeed.setEntries(options.entries);
		entryOverSpeed.setEntryValues(options.entryValues);
		entryOverSpeed.setDefaultValue(options.entryValues[options.index]);
		entryOverSpeed.setSummary(entryOverSpeed.getEntry());
		entryOverSpeed.setOnPreferenceChangeListener(this);
		// The nested screen's summary mirrors the chosen limit, so it is visible without opening
		// that screen.
		warningSpeedScreenPref.setSummary(entryOverSpeed.getEntry());
       
		
		final CheckBoxPreference overFloatingButtonPref = (CheckBoxPreference) findPreference(AppPreferences.keyGeneralFloatingButton);
		overFloatingButtonPref.setOnPreferenceChangeListener(this);
		
		CheckBoxPreference pref = (CheckBoxPreference) findPreference(AppPreferences.keyGeneralScreenOn);
		
		// When the sixteenth flag is off, DrivingDetailInfoActivity keeps the screen on regardless
		// of this preference, so the checkbox is removed.
		if (!AppPreferences.getInstance(getActivity()).getOptions().isSixteenthFlag) {
			 this.getPreferenceScreen().removePreference(pref);
		}
		
		pref = (CheckBoxPreference) findPreference(AppPreferences.keyGeneralDefaultLanguage);
		
		// When the seventeenth flag is off, the activities ignore the default-language preference,
		// so the checkbox is removed.
		if (!AppPreferences.getInstance(getActivity()).getOptions().isSeventeenthFlag) {
			 this.getPreferenceScreen().removePreference(pref);
		}
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		final String key = preference.getKey();
		Log.d(tag, "onPreferenceChange(): key=" + key + ", value=" + newValue);

		if (AppPreferences.keyGeneralUnitDistance.equals(key)) {
			ListPreference entryUnitDistance = (ListPreference) preference;
			entryUnitDistance.setValue((String) newValue);
			entryUnitDistance.setSummary(entryUnitDistance.getEntry());
			// setValue has already stored the new unit when the settings are pushed.
			SettingsActivity.pushSettingsToDevice(getActivity());
			// the speed limit choices depend on the distance unit
			ListPreference entryOverSpeed = (ListPreference) findPreference(AppPreferences.keyGeneralOverSpeed);
			// The speed-limit list is rebuilt for the new unit and reset to options.index, so a
			// limit chosen in the old unit is replaced by the list's default position.
			ChoiceList options = OptionLists.speedLimitOptions(getActivity(), unitManager.getDistanceUnit() == DistanceUnit.kilometer);
			entryOverSpeed.setEntries(options.entries);
			entryOverSpeed.setEntryValues(options.entryValues);
			entryOverSpeed.setValueIndex(options.index);
			entryOverSpeed.setSummary(entryOverSpeed.getEntry());
		} else if (AppPreferences.keyGeneralUnitVolume.equals(key)) {
			ListPreference entryUnitVolume = (ListPreference) preference;
			entryUnitVolume.setValue((String) newValue);
			entryUnitVolume.setSummary(entryUnitVolume.getEntry());
			SettingsActivity.pushSettingsToDevice(getActivity());
		} else if (AppPreferences.keyGeneralUnitFuelEconomy.equals(key)) {
			ListPreference entryUnitFuelEconomy = (ListPreference) preference;
			entryUnitFuelEconomy.setValue((String) newValue);
			entryUnitFuelEconomy.setSummary(entryUnitFuelEconomy.getEntry());
			SettingsActivity.pushSettingsToDevice(getActivity());
		} else if (AppPreferences.keyGeneralUnitTemperature.equals(key)) {
			ListPreference entryUnitTemperature = (ListPreference) preference;
			entryUnitTemperature.setValue((String) newValue);
			entryUnitTemperature.setSummary(entryUnitTemperature.getEntry());
			SettingsActivity.pushSettingsToDevice(getActivity());
		} else if (AppPreferences.keyGeneralUnitWeight.equals(key)) {
			ListPreference entryUnitWeight = (ListPreference) preference;
			entryUnitWeight.setValue((String) newValue);
			entryUnitWeight.setSummary(entryUnitWeight.getEntry());
			SettingsActivity.pushSettingsToDevice(getActivity());
		} else if (AppPreferences.keyGeneralQuickLaunchApp1.equals(key)
				|| AppPreferences.keyGeneralQuickLaunchApp2.equals(key)) {
			// TextUtils.isEmpty treats null and "" alike, and either one restores the default
			// quick-launch summary.
			if (TextUtils.isEmpty((String) newValue)) {
				preference.setSummary(getString(AppResourceIds.settings_general_quick_launch_app_summary));
			} else {
				CharSequence summary = LauncherApps.loadLabelForKey(getActivity(),
						(String) newValue);
				preference.setSummary(summary);
			}
		} else if (AppPreferences.keyGeneralLowPowerMode.equals(key)) {
			ListPreference entryOptionsLowPowerModePref = (ListPreference) preference;
			entryOptionsLowPowerModePref.setValue((String) newValue);
			entryOptionsLowPowerModePref.setSummary(entryOptionsLowPowerModePref.getEntry());
		} else if (AppPreferences.keyGeneralOverSpeedWarning.equals(key)) {
			// overSpeedWarningCheckBox may be null; it is then skipped.
			if (overSpeedWarningCheckBox != null)
				overSpeedWarningCheckBox.setChecked((Boolean) newValue);
				
		} else if (AppPreferences.keyGeneralOverSpeed.equals(key)) {
			ListPreference entryOverSpeed = (ListPreference) preference;
			entryOverSpeed.setValue((String) newValue);
			entryOverSpeed.setSummary(entryOverSpeed.getEntry());
			// The nested screen's summary is also stored on the parent list, so the root adapter
			// is notified to redraw it.
			final PreferenceScreen warningSpeedScreenPref = (PreferenceScreen) findPreference(AppPreferences.keyGeneralOverSpeedWarningScreen);
			warningSpeedScreenPref.setSummary(entryOverSpeed.getEntry());
			((BaseAdapter) getPreferenceScreen().getRootAdapter()).notifyDataSetChanged(); 
		} else if (AppPreferences.keyGeneralFloatingButton.equals(key)) {
		}

		// Every key is accepted, including the floating-button key, which needs no extra handling.
		return true;
	}
}
