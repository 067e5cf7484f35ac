/*
 * Opens the settings page for a tapped group row. Each known view id maps to a page action, which
 * is sent as the extra_setting_page extra on an ACTION_LAUNCH_SETTINGS intent. The intent is
 * limited to this app's package and started for a result.
 */
package com.torvivio.app.caroo.activity;

import android.content.Intent;
import android.view.View;

import com.torvivio.app.caroo.CarooViewIds;

class SettingGroupClickListener implements View.OnClickListener {
	final SettingActivity activity;

	SettingGroupClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent("com.torvivio.app.caroo.intent.ACTION_LAUNCH_SETTINGS");
		// setPackage confines the implicit action to components in this app's own package.
		i.setPackage(activity.getPackageName());
		if (v.getId() == CarooViewIds.bb_groupsetting) {
			i.putExtra("extra_setting_page", "com.torvivio.app.caroo.intent.ACTION_PREFS_BLACKBOX");
			// Request codes: blackbox 1, start/stop 2, general 3, my car 4, and app info also 2. A
			// view with any other id starts nothing.
			activity.startActivityForResult(i, 1);			
		} else if (v.getId() == CarooViewIds.startstop_groupsetting) {
			i.putExtra("extra_setting_page", "com.torvivio.app.caroo.intent.ACTION_PREFS_STARTSTOP");
			activity.startActivityForResult(i, 2);			
		} else if (v.getId() == CarooViewIds.general_groupsetting) {
			i.putExtra("extra_setting_page", "com.torvivio.app.caroo.intent.ACTION_PREFS_GENERAL");
			activity.startActivityForResult(i, 3);			
		} else if (v.getId() == CarooViewIds.mycar_groupsetting) {
			i.putExtra("extra_setting_page", "com.torvivio.app.caroo.intent.ACTION_PREFS_MYCAR");
			activity.startActivityForResult(i, 4);			
		} else if (v.getId() == CarooViewIds.appinfo_groupsetting) {
			i.putExtra("extra_setting_page", "com.torvivio.app.caroo.intent.ACTION_PREFS_APPINFO");
			activity.startActivityForResult(i, 2);
		}
	}
}
