package com.torvivio.lib.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the hidden android.location.GPS_FIX_CHANGE broadcast and hands the fix state to the
 * tracker as message 4 (arg1 1 means active).
 */
class GpsFixReceiver extends BroadcastReceiver {
	private final LocationTracker tracker;

	GpsFixReceiver(LocationTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean enabled = intent.getBooleanExtra("enabled", false);
		tracker.sendMessage(tracker.obtainMessage(4, enabled ? 1 : 0, 0));
	}
}
