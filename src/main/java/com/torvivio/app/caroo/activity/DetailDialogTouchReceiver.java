/*
 * Broadcast receiver that, on the dialog touch and dialog show actions, brightens the detail
 * activity's screen and restarts its 15-second timeout, so a dialog interaction wakes a dimmed
 * display.
 */
package com.torvivio.app.caroo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DetailDialogTouchReceiver extends BroadcastReceiver {
	final DrivingDetailInfoActivity activity;

	DetailDialogTouchReceiver(DrivingDetailInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.torvivio.app.caroo.ACTION_DIALOG_TOUCH".equals(action)) {
			// Passes when isSixteenthFlag is clear or the screen-on preference is true, and the
			// mode is ON or is AUTO with battery at 30 or below; for example, AUTO at 45 percent
			// does nothing.
			if ((activity.displaySettings.isSixteenthFlag
					&& activity.prefs.isScreenOn()
					|| !activity.displaySettings.isSixteenthFlag)
					&& (activity.screenMode == DisplayMode.ON
					|| activity.screenMode == DisplayMode.AUTO
							&& activity.batteryLevel <= 30)) {
				activity.restoreScreenBrightness();
				activity.scheduleScreenTimeout(15000);
			}
		} else if ("com.torvivio.app.caroo.ACTION_DIALOG_SHOW".equals(action)) {
			// Same gate and the same two calls as the touch branch.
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
