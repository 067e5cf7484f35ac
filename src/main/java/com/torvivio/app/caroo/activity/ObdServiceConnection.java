/*
 * Wires the activity to the main service once it binds. The location engine takes the activity as
 * status and location listener and is started. When a remote device is configured, an OBD engine
 * is fetched and asked to connect. A LocationSink is then built from both engines, and the
 * connection and engine state fields are reset on each bind.
 */
package com.torvivio.app.caroo.activity;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.torvivio.app.caroo.options.LocationSink;
import com.torvivio.app.caroo.service.MainServiceBinder;
import com.torvivio.lib.location.LocationCallback;
import com.torvivio.lib.location.LocationStatusListener;
import com.torvivio.lib.obd2.listener.ConnectionListener;
import com.torvivio.lib.obd2.listener.ConnectionState;
import com.torvivio.lib.obd2.listener.DataListener;

class ObdServiceConnection implements ServiceConnection {
	final BlackboxActivity activity;

	ObdServiceConnection(BlackboxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		activity.mainService = ((MainServiceBinder) service).getService();
		activity.locationProvider = activity.mainService.getLocationEngine();
		activity.locationProvider.addStatusListener((LocationStatusListener) activity);
		activity.locationProvider.addLocationCallback((LocationCallback) activity);
		activity.locationProvider.start();

		// With no configured device, obdEngine is not assigned here, so it keeps its earlier
		// value, which can be null, and LocationSink receives that value.
		if (activity.preferences.getObdRemoteDevice() != null) {
			activity.obdEngine = activity.mainService.getObdEngine(activity.preferences.getObdRemoteDevice());
			if (activity.obdEngine != null) {
				BluetoothDevice device = activity.preferences.getObdRemoteDevice();
				if (device != null) {
					activity.obdEngine.addConnectionListener((ConnectionListener) activity);
					activity.obdEngine.addDataListener((DataListener) activity); 
					activity.obdEngine.requestConnect(device, true);
				}
			}
		}
		activity.obdState = ConnectionState.IDLE;
		activity.vehicleEngineState = BlackboxActivity.VEHICLE_ENGINE_STATUS_UNKNOWN;

		// The sink is created only on the first bind; later rebinds keep the existing sink and the
		// engines it was given.
		if (activity.tripRecorder == null) {
			activity.tripRecorder = new LocationSink(activity.locationProvider, activity.obdEngine);
			activity.tripRecorder.init(activity);
		}

		// The window may have gained focus before this binding arrived; its setup runs now.
		if (activity.hasWindowFocus()) {
			activity.onWindowFocusChanged(true);
		}
	}

	/**
	 * Nothing is cleared here, so the fields set above keep their service references.
	 */
	@Override
	public void onServiceDisconnected(ComponentName arg0) {
		// nop
	}
}
