package com.torvivio.app.caroo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.torvivio.app.caroo.options.ChoiceList;
import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.app.caroo.prefs.EmergencyYoutubePreference;

/**
 * Sets the YouTube privacy from the row checked in the list dialog.
 */
class YoutubePrivacySelectListener implements DialogInterface.OnClickListener {
	final BlackboxSettingsFragment fragment;
	private final ChoiceList choices;
	
	YoutubePrivacySelectListener(BlackboxSettingsFragment fragment, ChoiceList choices) {
		this.fragment = fragment;
		this.choices = choices;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		AlertDialog ad = (AlertDialog) dialog;
		// Reads the list's checked row rather than which, so it works from a confirm button. pos
		// must be a valid index into choices.entries.
		int pos = ad.getListView().getCheckedItemPosition();
		EmergencyYoutubePreference youtubePref = 
				(EmergencyYoutubePreference) fragment.findPreference(AppPreferences.keyEmergencyYoutube);
		// Every entry in choices.entries must be a String.
		youtubePref.setPrivacy((String) choices.entries[pos]);
	}
}
