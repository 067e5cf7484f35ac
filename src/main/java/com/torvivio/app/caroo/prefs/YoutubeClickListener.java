/*
 * Forwards clicks on either YouTube button to the preference's clickListener. The listener is read
 * at click time, so one set after binding still takes effect, and a null listener does nothing.
 */
package com.torvivio.app.caroo.prefs;

import android.annotation.SuppressLint;
import android.view.View;

@SuppressLint("NewApi")
class YoutubeClickListener implements View.OnClickListener {
	final EmergencyYoutubePreference preference;

	YoutubeClickListener(EmergencyYoutubePreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(View v) {
		if(preference.clickListener != null)
			preference.clickListener.onClick(v);
		
	}
}
