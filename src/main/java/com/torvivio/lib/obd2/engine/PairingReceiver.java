/*
 * While ObdConnector has it registered, answers Bluetooth pairing requests for that connector's
 * own adapter. For the passkey-confirmation and consent variants it accepts the pairing by calling
 * setPairingConfirmation(true) reflectively. It ignores other variants and other devices. Each
 * request is logged both to Logger and to the connector's listener.
 */
package com.torvivio.lib.obd2.engine;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvivio.lib.logging.Logger;

import java.lang.reflect.Method;

class PairingReceiver extends BroadcastReceiver {
	final ObdConnector connector;

	PairingReceiver(ObdConnector connector) {
		this.connector = connector;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// A missing extra gives -1, which matches no case.
			int pairingVariant = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, -1);

			Logger.debug("obd-connector", "@ACTION_PAIRING_REQUEST: " + device + ", variant=" + pairingVariant);
			connector.notifyLog("@ACTION_PAIRING_REQUEST: " + device + ", variant=" + pairingVariant);

			switch (pairingVariant) {
			case 2: // passkey confirmation
			case 3: // consent
				// only the adapter this connector dials is confirmed
				if (!connector.device.equals(device)) {
					break;
				}
				try {
					Method m = device.getClass().getMethod("setPairingConfirmation", boolean.class);
					m.invoke(device, true);

					Logger.debug("obd-connector", "setPairingConfirmation() method invoked!");
					connector.notifyLog("setPairingConfirmation() method invoked!");
				} catch (Exception e) {
					// A failure is only logged, and the pairing is left for the user to confirm.
					Logger.error("obd-connector", "failed to invoke setPairingConfirmation() method");
				}
				break;
			}
		}
	}
}
