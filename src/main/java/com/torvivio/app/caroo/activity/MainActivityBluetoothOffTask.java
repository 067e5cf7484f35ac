/*
 * Timer task that disables the device's default Bluetooth adapter when it runs, logging the step
 * first.
 */
package com.torvivio.app.caroo.activity;

import android.bluetooth.BluetoothAdapter;
import android.util.Log;

import java.util.TimerTask;

class MainActivityBluetoothOffTask extends TimerTask {

    final MainActivity activity;

    MainActivityBluetoothOffTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Log.i(MainActivity.TAG, "turn off bluetooth...");
        // disable() only starts the shutdown; the adapter turns off asynchronously.
        BluetoothAdapter.getDefaultAdapter().disable();
    }

}
