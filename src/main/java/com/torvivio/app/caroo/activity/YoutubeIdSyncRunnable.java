/*
 * Copies the fragment's selectedAccount onto the emergency YouTube preference as its YouTube id,
 * logging each run under the fragment's tag. If no preference with that key is found, nothing is
 * changed.
 */
package com.torvivio.app.caroo.activity;

import android.util.Log;

import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.app.caroo.prefs.EmergencyYoutubePreference;

class YoutubeIdSyncRunnable implements Runnable {
	final BlackboxSettingsFragment fragment;
	
	YoutubeIdSyncRunnable(BlackboxSettingsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		Log.d(BlackboxSettingsFragment.tag, "youtubeSetIdRunnable");
		EmergencyYoutubePreference youtubePref = 
				(EmergencyYoutubePreference) fragment.findPreference(AppPreferences.keyEmergencyYoutube);
		if (youtubePref != null) {
			youtubePref.setYoutubeId(fragment.selectedAccount);
		}
	}
}
