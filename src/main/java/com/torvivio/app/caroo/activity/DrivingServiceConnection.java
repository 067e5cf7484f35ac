/*
 * Service connection that stores the bound metadata service on the detail activity and registers
 * the activity as its metadata listener, so updates reach the activity only after binding.
 */
package com.torvivio.app.caroo.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.torvivio.app.caroo.service.MetadataServiceBinder;

class DrivingServiceConnection implements ServiceConnection {
	final DrivingDetailInfoActivity activity;

	DrivingServiceConnection(DrivingDetailInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		activity.metadataService = ((MetadataServiceBinder) binder).getService();
		// Registration follows the assignment; nothing here removes the listener on disconnect.
		activity.metadataService.addMetadataListener(activity);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
