/*
 * Handles Bluetooth discovery broadcasts for an ObdDevicePreference. Each found device that passes
 * isSupportedDevice and whose "name@address" label is not yet listed is appended to the
 * preference's adapter, and the empty-list message is hidden. When discovery finishes, the
 * receiver unregisters itself and dismisses the progress dialog.
 */
package com.torvivio.app.caroo.prefs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

class DiscoveryReceiver extends BroadcastReceiver {

	/**
	 * Must be set before the receiver is registered, since every broadcast dereferences it.
	 */
	ObdDevicePreference preference;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

			String deviceName = preference.deviceLabel(device);
			Log.d(ObdDevicePreference.TAG, "found bluetooth device: " + deviceName);
			if (preference.isSupportedDevice(device)) {
				// Duplicates are filtered by label, so a device reported twice is listed once.
				if (!preference.containsItem(preference.deviceAdapter, deviceName)) {
					preference.deviceAdapter.add(deviceName);
					preference.deviceAdapter.notifyDataSetChanged();
					preference.messageView.setVisibility(View.GONE);
				}
			}

		} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {

			preference.unregisterDiscoveryReceiver();
			if (preference.progressDialog != null) {
				// Failures from dismiss are ignored, and the field is cleared regardless so a
				// later finish does not dismiss again.
				try {
					preference.progressDialog.dismiss();
				} catch (Exception e) {
				}
				preference.progressDialog = null;
			}
		}

	}

}
