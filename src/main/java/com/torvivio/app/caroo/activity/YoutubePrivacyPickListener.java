/*
 * When a choice is confirmed in a single-choice privacy list, stores the chosen value in the app
 * preferences and shows its label on the emergency YouTube preference.
 */
package com.torvivio.app.caroo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.torvivio.app.caroo.options.ChoiceList;
import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.app.caroo.prefs.EmergencyYoutubePreference;

class YoutubePrivacyPickListener implements DialogInterface.OnClickListener {
	final SettingsActivity activity;
	private final ChoiceList privacyOptions;
	YoutubePrivacyPickListener(SettingsActivity activity, ChoiceList privacyOptions) {
		this.activity = activity;
		this.privacyOptions = privacyOptions;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		ListView lv = ((AlertDialog)dialogInterface).getListView();
		// An item must be checked: with none, the position is ListView.INVALID_POSITION (-1) and
		// the array lookups below throw.
		int pos = lv.getCheckedItemPosition();
		// entryValues holds the stored values and entries the display labels, so the two arrays
		// must be aligned by index.
		activity.prefs.setEmergencyYoutubePrivacy((String) privacyOptions.entryValues[pos]);
		EmergencyYoutubePreference pref = (EmergencyYoutubePreference)activity.findPreference(AppPreferences.keyEmergencyYoutube);
		pref.setPrivacy((String) privacyOptions.entries[pos]);
	}
}
