package com.torvivio.app.caroo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;

class DetailBatteryReceiver extends BroadcastReceiver {
	final DrivingDetailInfoActivity activity;

	DetailBatteryReceiver(DrivingDetailInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			// Converts to a percentage with integer division, e.g. level 45 and scale 50 give 90.
			activity.batteryLevel = level * 100 / scale;
			if (activity.batteryLevel <= 30) {
				Log.d(DrivingDetailInfoActivity.tag,
						"LowPowerMode onPowerReceiver> mBattery = "
						+ activity.batteryLevel);
				// batteryLow latches low-battery mode. The timeout is scheduled once per drop to
				// 30 or below, and brightness is restored once when the level rises above 30.
				if (!activity.batteryLow) {
					activity.scheduleScreenTimeout(15000);
					activity.batteryLow = true;
				}
			} else if (activity.batteryLow) {
				{
					activity.restoreScreenBrightness();
				}
				activity.batteryLow = false;
			}
		}
	}
}
