/*
 * Preference screen for automatic start, stop and recording that blocks Pro-only options.
 * setupPreferences adds " (Pro)" to the titles of the OBD and engine options and unchecks them
 * when the matching flag is off. It also registers this fragment as the change listener on seven
 * preferences. onPreferenceChange then opens the buy dialog and rejects changes to those options
 * when the flag is off, and copies other changes into the CheckBox fields when they are set.
 * StartStopCheckBinder runs 100 ms after setup.
 */
package com.torvivio.app.caroo.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.widget.CheckBox;

import com.torvivio.app.caroo.XmlIds;
import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.app.caroo.prefs.StateSnapshot;
import com.torvivio.app.caroo.widget.BuyProVersionDialog;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class StartStopSettingsFragment extends PreferenceFragment implements OnPreferenceChangeListener {
	private static final String TAG = StartStopSettingsFragment.class.getSimpleName();
	
	/**
	 * Read once in onCreate; every Pro check below uses it.
	 */
	private StateSnapshot settings;
	
	private AppPreferences preferences;
	/**
	 * Not set in this class; onPreferenceChange checks each one for null before use.
	 */
	CheckBox enableCheckBox;
	CheckBox autoStartCheckBox;
	CheckBox recordCheckBox;
	/**
	 * Created on the thread that builds the fragment, so the delayed runnable runs on that thread.
	 */
	final Handler handler = new Handler();
	private Runnable updateRunnable = new StartStopCheckBinder(this);
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(XmlIds.preferences_startstop);

		preferences = AppPreferences.getInstance(getActivity());
		settings = preferences.getOptions();

		setupPreferences();
	}

	private void setupPreferences() {
		// Each findPreference result is used without a null check, so every key must exist in
		// preferences_startstop or setup fails with a NullPointerException.
		final CheckBoxPreference autoStart = (CheckBoxPreference) findPreference(AppPreferences.keyGeneralAutoOnDrivingDetect);
		autoStart.setOnPreferenceChangeListener(this);
		final CheckBoxPreference autoStartObdDetectedControl = (CheckBoxPreference) findPreference(AppPreferences.keyGeneralAutoOnDrivingDetectObd);
		// isTwelfthFlag controls both OBD auto-start options. Only the title and checked state
		// change; the listener is added either way, so taps still reach the Pro check.
		if (!settings.isTwelfthFlag) {
			autoStartObdDetectedControl.setTitle(autoStartObdDetectedControl.getTitle()+" (Pro)");
			autoStartObdDetectedControl.setChecked(false);
		} 
		autoStartObdDetectedControl.setOnPreferenceChangeListener(this);
		final CheckBoxPreference autoStartObdConnectedControl = (CheckBoxPreference) findPreference(AppPreferences.keyGeneralAutoOnDrivingConnectedObd);
		if (!settings.isTwelfthFlag) {
			autoStartObdConnectedControl.setTitle(autoStartObdConnectedControl.getTitle()+" (Pro)");
			autoStartObdConnectedControl.setChecked(false);
		} 
		autoStartObdConnectedControl.setOnPreferenceChangeListener(this);
		final CheckBoxPreference autoStop = (CheckBoxPreference) findPreference(AppPreferences.keyGeneralAutoOffDrivingDetect);
		autoStop.setOnPreferenceChangeListener(this);
		final CheckBoxPreference autoStopByEngineControl = (CheckBoxPreference) findPreference(AppPreferences.keyGeneralAutoOffDrivingDetectEngine);
		// isThirteenthFlag does the same for the engine and OBD auto-stop options.
		if (!settings.isThirteenthFlag) {
			autoStopByEngineControl.setTitle(autoStopByEngineControl.getTitle()+" (Pro)");
			autoStopByEngineControl.setChecked(false);
		} 
		autoStopByEngineControl.setOnPreferenceChangeListener(this);
		final CheckBoxPreference autoStopByObdDetectControl = (CheckBoxPreference) findPreference(AppPreferences.keyGeneralAutoOffDrivingDetectObd);
		if (!settings.isThirteenthFlag) {
			autoStopByObdDetectControl.setTitle(autoStopByObdDetectControl.getTitle()+" (Pro)");
			autoStopByObdDetectControl.setChecked(false);
		} 
		autoStopByObdDetectControl.setOnPreferenceChangeListener(this);
		findPreference(AppPreferences.keyGeneralAutoRecording).setOnPreferenceChangeListener(this);
		
		
		// Posted only after every preference has its listener.
		handler.postDelayed(updateRunnable, 100);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String key = preference.getKey();
		Log.d(TAG, "onPreferenceChange(): key=" + key + ", value=" + newValue);

		// Returning true lets the preference store the new value; false keeps the old one.
		// newValue is unboxed to boolean, which holds for these checkbox keys.
		if (AppPreferences.keyGeneralAutoOnDrivingDetect.equals(key)) {
			if(enableCheckBox != null)
				enableCheckBox.setChecked((boolean)newValue);
		} else if (AppPreferences.keyGeneralAutoOnDrivingConnectedObd.equals(key)) {
				// Without the flag, the dialog opens and false rejects the change, so the box
				// stays as setupPreferences left it.
				if (!settings.isTwelfthFlag) {
					BuyProVersionDialog.show(getActivity());
					return false;
				}
		} else if (AppPreferences.keyGeneralAutoOnDrivingDetectObd.equals(key)) {
			if (!settings.isTwelfthFlag) {
				BuyProVersionDialog.show(getActivity());
				return false;
			}
		} else if (AppPreferences.keyGeneralAutoOffDrivingDetect.equals(key)) {
			// A change to the auto-off key is copied into autoStartCheckBox.
			if(autoStartCheckBox != null) autoStartCheckBox.setChecked((boolean)newValue);
		} else if (AppPreferences.keyGeneralAutoRecording.equals(key)) {
			if(recordCheckBox != null) recordCheckBox.setChecked((boolean)newValue);
		} else if (AppPreferences.keyGeneralAutoOffDrivingDetectEngine.equals(key)) {
			if (!settings.isThirteenthFlag) {
				BuyProVersionDialog.show(getActivity());
				return false;
			}
		} else if (AppPreferences.keyGeneralAutoOffDrivingDetectObd.equals(key)) {
			if (!settings.isThirteenthFlag) {
				BuyProVersionDialog.show(getActivity());
				return false;
			}
		}

		// Unlisted keys, and restricted keys when their flag is set, are accepted as given.
		return true;
	}

	
}
