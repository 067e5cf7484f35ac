/*
 * Stores the driving mode detection service from its binder once bound; disconnection leaves the
 * reference unchanged.
 */
package com.torvivio.app.caroo.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.torvivio.app.caroo.service.DrivingModeBinder;

class StorageServiceConnection implements ServiceConnection {
	final BlackboxActivity activity;

	StorageServiceConnection(BlackboxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		// The cast assumes the binder is a DrivingModeBinder; any other type throws
		// ClassCastException.
		activity.drivingModeDetectService = ((DrivingModeBinder) service).getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName arg0) {
		// nop
	}
}
