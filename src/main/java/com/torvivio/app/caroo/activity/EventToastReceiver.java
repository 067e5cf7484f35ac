/*
 * Broadcast receiver that, when an event toast is shown, brightens the detail screen and restarts
 * its 15-second timeout, under the same screen-preference and display-mode gate used for dialog
 * broadcasts.
 */
package com.torvivio.app.caroo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class EventToastReceiver extends BroadcastReceiver {
	final DrivingDetailInfoActivity activity;

	EventToastReceiver(DrivingDetailInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.torvivio.app.caroo.ACTION_EVENTTOAST_SHOW".equals(action)) {
			// With isSixteenthFlag clear, AUTO at battery 25 passes and AUTO at 31 does not.
			if ((activity.displaySettings.isSixteenthFlag
					&& activity.prefs.isScreenOn() || !activity.displaySettings.isSixteenthFlag)
					&& (activity.screenMode == DisplayMode.ON
					|| activity.screenMode == DisplayMode.AUTO
							&& activity.batteryLevel <= 30)) {
				activity.restoreScreenBrightness();
				activity.scheduleScreenTimeout(15000);
			}
		}
	}
}
