/*
 * Service connection that stores the floating button service, taken from its binder, on the detail
 * activity; disconnection leaves the stored reference unchanged.
 */
package com.torvivio.app.caroo.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.torvivio.app.caroo.service.FloatingButtonBinder;

class DataServiceConnection implements ServiceConnection {
	final DrivingDetailInfoActivity activity;

	DataServiceConnection(DrivingDetailInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder binder) {
		// The cast expects a FloatingButtonBinder; any other binder throws ClassCastException.
		activity.floatingButtonService = ((FloatingButtonBinder) binder)
				.getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
	}
}
