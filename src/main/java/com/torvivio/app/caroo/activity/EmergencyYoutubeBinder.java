/*
 * Shows the account chosen in SettingsActivity as the YouTube id on the emergency YouTube
 * preference.
 */
package com.torvivio.app.caroo.activity;

import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.app.caroo.prefs.EmergencyYoutubePreference;

class EmergencyYoutubeBinder implements Runnable {
	final SettingsActivity activity;
	EmergencyYoutubeBinder(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		EmergencyYoutubePreference pref = (EmergencyYoutubePreference)activity.findPreference(AppPreferences.keyEmergencyYoutube);
		// If that key is not on the current preference screen, findPreference returns null and
		// nothing is set.
		if (pref != null) {
			pref.setYoutubeId(activity.selectedAccount);
		}
	}
}
