package com.torvivio.lib.obd2.listener;

import android.bluetooth.BluetoothDevice;

import com.torvivio.lib.obd2.engine.ObdEngine;

/**
 * Listens on connection state changed to OBD-II engine.
 */
public interface ConnectionListener {
	/**
	 * call back for state of connection 
	 */
	void onState(ObdEngine engine, int state);
	
	/**
	 * Every callback names the engine that raised it, so one listener can serve several engines.
	 */
	void onProgress(ObdEngine engine, int step, int finalStep, int subStep);
	
	void onDeviceFound(ObdEngine engine, BluetoothDevice device);

	/**
	 * Notify if connection state changed.
	 */
	void onConnectionStateChanged(ObdEngine engine, ConnectionState state);


	/**
	 * Notify of the VIN
	 */
	void onVin(ObdEngine engine, String vin);

	void onResult(ObdEngine engine, boolean success, String message);

	/**
	 * Reports the step that was reached when the connection attempt failed.
	 */
	void onFailure(ObdEngine engine, int step);

	void onMessage(ObdEngine engine, String message);
}
