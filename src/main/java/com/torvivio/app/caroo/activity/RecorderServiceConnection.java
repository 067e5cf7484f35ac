/*
 * Stores the metadata service once bound, starts its collector and registers the activity as a
 * metadata listener; disconnection changes nothing.
 */
package com.torvivio.app.caroo.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.torvivio.app.caroo.service.MetadataServiceBinder;

class RecorderServiceConnection implements ServiceConnection {
	final BlackboxActivity activity;

	RecorderServiceConnection(BlackboxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		activity.metadataService = ((MetadataServiceBinder) service).getService();
		// The collector is started before the listener is added, and a rebind repeats both calls.
		activity.metadataService.startMetadataCollector();
		activity.metadataService.addMetadataListener(activity);
	}

	@Override
	public void onServiceDisconnected(ComponentName arg0) {
		// nop
	}
}
