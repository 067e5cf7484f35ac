/*
 * Runnable that releases the wake lock it was built with, so posting it with a delay bounds how
 * long that lock keeps the device awake.
 */
package com.torvivio.app.caroo.activity;

import android.os.PowerManager;

class MainActivityWakeLockRunnable implements Runnable {

    final MainActivity activity;

    private final PowerManager.WakeLock wakeLock;

    MainActivityWakeLockRunnable(MainActivity activity, PowerManager.WakeLock wakeLock) {
        this.activity = activity;
        this.wakeLock = wakeLock;
    }

    @Override
    public void run() {
        wakeLock.release();
    }

}
