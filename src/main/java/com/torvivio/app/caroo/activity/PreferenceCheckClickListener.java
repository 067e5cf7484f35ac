/*
 * On a dialog click, stores in StatePreferences whether the blackbox colour-correction notice is
 * still needed, taken from the given checkbox.
 */
package com.torvivio.app.caroo.activity;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.torvivio.app.caroo.prefs.StatePreferences;

class PreferenceCheckClickListener implements DialogInterface.OnClickListener {
	private final StatePreferences preferences;
	private final CheckBox checkBox;
	PreferenceCheckClickListener(StatePreferences preferences, CheckBox checkBox) {
		this.preferences = preferences;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// The stored flag is the inverse of the box: a checked box stores false and an unchecked
		// box stores true.
		preferences.setNeedToNoticeBlackboxColorCorrection(!checkBox.isChecked());
	}
}
