/*
 * Receives battery-changed broadcasts for DrivingActivity and turns the level into a percentage.
 * It flips the activity's batteryLow flag at 30 percent. Entering the low state schedules a screen
 * dim after 15000 ms, and leaving it calls stopDriving.
 */
package com.torvivio.app.caroo.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

class BatteryReceiver extends BroadcastReceiver {
	final DrivingActivity activity;

	BatteryReceiver(DrivingActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			// The percentage is integer-divided by the scale, so level 15 with scale 50 gives 30,
			// which counts as low. Missing extras give 0 of 100, which is also low.
			activity.batteryLevel = level * 100 / scale;
			if (activity.batteryLevel <= 30) {				
				if (!activity.batteryLow) {
					activity.scheduleScreenDim(15000);
					activity.batteryLow = true;
				}
			} else {
				if (activity.batteryLow) {
					activity.stopDriving();
					activity.batteryLow = false;
				}
			}
		}
	}
}
