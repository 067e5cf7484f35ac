package com.torvivio.lib.obd2.engine;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;

public interface ConnectionCallback {
	/**
	 * Invoked to notify Bluetooth state is not ON
	 */
	public void onBluetoothNotOn(ObdConnector connector);

	/**
	 * Invoked to notify connection failure
	 */
	public void onConnectFailed(ObdConnector connector, BluetoothDevice device, Bundle extras);

	/**
	 * Invoked to notify Bluetooth connection
	 */
	public void onConnected(ObdConnector connector, BluetoothSocket socket, Bundle extras);

	/**
	 * Invoked when a Bluetooth reset is required after a connection timeout
	 */
	public void onBluetoothResetRequired(ObdConnector connector);

	/**
	 * Invoked to log
	 */
	public void onLog(String log);
}
