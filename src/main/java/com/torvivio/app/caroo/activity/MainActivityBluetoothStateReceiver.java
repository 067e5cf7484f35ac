package com.torvivio.app.caroo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for BluetoothAdapter.ACTION_STATE_CHANGED while the main screen lives; the Bluetooth
 * toggle follows the adapter.
 */
class MainActivityBluetoothStateReceiver extends BroadcastReceiver {

    final MainActivity activity;

    MainActivityBluetoothStateReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.updateBluetoothStatus();
    }

}
