/*
 * Handles a tap on one phone number in a pick list. It removes every hyphen from the chosen number
 * and stores it on either the emergency SMS or the emergency call preference, chosen by the
 * request code the listener was built with.
 */
package com.torvivio.app.caroo.activity;

import android.content.DialogInterface;

import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.app.caroo.prefs.EmergencyCallPreference;
import com.torvivio.app.caroo.prefs.EmergencySmsPreference;

class PhoneNumberSelectListener implements DialogInterface.OnClickListener {
	final BlackboxSettingsFragment fragment;
	private final String[] phoneNumbers;
	/**
	 * 10 matches the SMS contact pick and 11 the call contact pick that SettingsClickListener
	 * starts.
	 */
	private final int requestCode;
	
	PhoneNumberSelectListener(BlackboxSettingsFragment fragment, String[] phoneNumbers, int requestCode) {
		this.fragment = fragment;
		this.phoneNumbers = phoneNumbers;
		this.requestCode = requestCode;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which indexes phoneNumbers; "555-0100" becomes "5550100". A request code other than 10
		// or 11 stores nothing.
		String str = phoneNumbers[which].toString().replace("-", "");

		// 10: SMS contact request, 11: call contact request
		if (requestCode == 10) {
			EmergencySmsPreference mEmergencySmsPref = (EmergencySmsPreference) fragment.findPreference(AppPreferences.keyEmergencySms);
			mEmergencySmsPref.setNumber(str);
		} else if (requestCode == 11) {
			EmergencyCallPreference mEmergencyCallPref = (EmergencyCallPreference) fragment.findPreference(AppPreferences.keyEmergencyCall);
			mEmergencyCallPref.setNumber(str);
		}
	}
}
