/*
 * Runs on a Timer thread once the 20-second limit ObdConnector sets for a connection attempt has
 * passed. It marks the connector timed out. Only when bluetoothControlAllowed is set does it also
 * either ask the listener for a Bluetooth reset or turn Bluetooth off itself.
 */
package com.torvivio.lib.obd2.engine;

import com.torvivio.lib.logging.Logger;

import java.util.TimerTask;

class ConnectTimeoutTask extends TimerTask {
	final ObdConnector connector;

	ConnectTimeoutTask(ObdConnector connector) {
		this.connector = connector;
	}

	@Override
	public void run() {
		connector.timedOut.set(true);

		if (connector.config.bluetoothControlAllowed) {
			Logger.warn("obd-connector", "Connection timeout...");
			if (connector.canResetBluetooth) {
				Logger.warn("obd-connector", "notify bluetooth reset required event");
				if (connector.listener != null) {
					connector.listener.onBluetoothResetRequired(connector);
				}
			} else {
				Logger.warn("obd-connector", "turn bluetooth off");
				connector.turnBluetoothOff();
			}
		}
	}
}
