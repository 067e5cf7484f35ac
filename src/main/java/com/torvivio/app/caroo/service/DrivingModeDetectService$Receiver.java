package com.torvivio.app.caroo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvivio.app.caroo.prefs.AppPreferences;

public class DrivingModeDetectService$Receiver extends BroadcastReceiver {
	
	public DrivingModeDetectService$Receiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final AppPreferences prefs = AppPreferences.getInstance(context);
		// Broadcasts are ignored unless auto detection is on. Starting an already running service
		// does not rerun onCreate, so the detector is not started twice.
		if (prefs.isAutoOnDrivingDetect()) {
			context.startService(new Intent(context, DrivingModeDetectService.class));
		}
	}
}
