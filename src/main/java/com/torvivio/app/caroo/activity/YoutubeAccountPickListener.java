package com.torvivio.app.caroo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.torvivio.app.caroo.options.ChoiceList;
import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.app.caroo.prefs.EmergencyYoutubePreference;

class YoutubeAccountPickListener implements DialogInterface.OnClickListener {
	final SettingsActivity activity;
	private final ChoiceList accountList;
	YoutubeAccountPickListener(SettingsActivity activity, ChoiceList accountList) {
		this.activity = activity;
		this.accountList = accountList;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// Reads the single-choice position at click time. values and labels are parallel arrays,
		// so one index stores the privacy value and shows its label.
		ListView lv = ((AlertDialog)dialogInterface).getListView();
		int pos = lv.getCheckedItemPosition();
		activity.prefs.setEmergencyYoutubePrivacy((String) accountList.entryValues[pos]);
		EmergencyYoutubePreference pref = (EmergencyYoutubePreference)activity.findPreference(AppPreferences.keyEmergencyYoutube);
		pref.setPrivacy((String) accountList.entries[pos]);
	}
}
