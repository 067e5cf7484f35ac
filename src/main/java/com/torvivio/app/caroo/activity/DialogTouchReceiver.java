/*
 * Broadcast receiver for the driving activity. On the dialog touch or dialog show action, it calls
 * stopDriving and schedules a screen dim after 15000, under a screen-setting gate.
 */
package com.torvivio.app.caroo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DialogTouchReceiver extends BroadcastReceiver {
	final DrivingActivity activity;

	DialogTouchReceiver(DrivingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.torvivio.app.caroo.ACTION_DIALOG_TOUCH".equals(action)) {
			// Passes when isSixteenthFlag is clear or the screen-on preference holds, and the mode
			// is ON or is AUTO with battery at most 30; mode OFF never passes.
			if ((activity.settings.isSixteenthFlag
							&& activity.preferences.isScreenOn()
							|| !activity.settings.isSixteenthFlag)
					&& (activity.screenMode == DisplayMode.ON
					|| activity.screenMode == DisplayMode.AUTO
							&& activity.batteryLevel <= 30)) {
				activity.stopDriving();
				activity.scheduleScreenDim(15000);
			}
		} else if ("com.torvivio.app.caroo.ACTION_DIALOG_SHOW".equals(action)) {
			if ((activity.settings.isSixteenthFlag
							&& activity.preferences.isScreenOn() || !activity.settings.isSixteenthFlag)
					&& (activity.screenMode == DisplayMode.ON
					|| activity.screenMode == DisplayMode.AUTO
							&& activity.batteryLevel <= 30)) {
				activity.stopDriving();
				activity.scheduleScreenDim(15000);
			}
		}
	}
}
