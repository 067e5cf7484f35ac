/*
 * Stores the floating button service from its binder once bound; disconnection leaves the stored
 * reference in place.
 */
package com.torvivio.app.caroo.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.torvivio.app.caroo.service.FloatingButtonBinder;

class PlayerServiceConnection implements ServiceConnection {
	final BlackboxActivity activity;

	PlayerServiceConnection(BlackboxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		// The binder is assumed to be a FloatingButtonBinder; any other type throws
		// ClassCastException.
		activity.floatingButtonService = ((FloatingButtonBinder) service).getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName arg0) {
		// nop
	}
}
