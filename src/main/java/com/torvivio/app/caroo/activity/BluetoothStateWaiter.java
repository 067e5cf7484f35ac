/*
 * Polls the default Bluetooth adapter every 100 ms for up to 5 seconds until it reports STATE_ON,
 * then dismisses the progress dialog whether or not the adapter turned on.
 */
package com.torvivio.app.caroo.activity;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;

class BluetoothStateWaiter implements Runnable {
	private final ProgressDialog dialog;
	BluetoothStateWaiter(ProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		long start = System.currentTimeMillis();
		while (System.currentTimeMillis() - start < 5000) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				break;
			}
			if (adapter.getState() == BluetoothAdapter.STATE_ON) {
				break;
			}
		}
		dialog.dismiss();
	}
}
