/*
 * Handles a tap in the quick-launch app list. It saves the tapped app's component key, or null for
 * the "none" row, through the preference, then dismisses the dialog.
 */
package com.torvivio.app.caroo.prefs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ResolveInfo;

import com.torvivio.app.caroo.options.LauncherApps;

class QuickLaunchAppClickListener implements DialogInterface.OnClickListener {
	final QuickLaunchAppPreference preference;

	QuickLaunchAppClickListener(QuickLaunchAppPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ResolveInfo app = (ResolveInfo) ((AlertDialog) dialog).getListView().getItemAtPosition(
				which);
		// The "none" row at index 0 has no activityInfo, so null is saved and the choice is
		// cleared.
		String component = (app.activityInfo != null) ? LauncherApps.componentKey(app) : null;
		preference.saveValue(component);
		try {
			dialog.dismiss();
		} catch (Exception e) {
		}
	}
}
