package com.torvivio.app.caroo.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.torvivio.app.caroo.service.DrivingModeBinder;

class MainActivityDrivingServiceConnection implements ServiceConnection {

    final MainActivity activity;

    MainActivityDrivingServiceConnection(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.d(MainActivity.TAG, "onServiceConnected DrivingModeDetectService");
        // The binder is cast to DrivingModeBinder, so this connection must only bind that service.
        activity.drivingService = ((DrivingModeBinder) service).getService();
        // The service's onCreate has started the detector; it is stopped and unbound below if
        // neither OBD nor blackbox is enabled. It stays running only while one of them is on.

        if (!activity.prefs.isMycarEnabled()
                && !activity.prefs.isBlackboxEnabled()) {
            if (activity.drivingService != null) {
                activity.drivingService.quitDetection();
                // Unbinding a connection that is not registered throws; that case is ignored.
                try {
                    activity.unbindService(activity.drivingServiceConnection);
                } catch (Exception e) {
                    // ignored
                }
                Log.d(MainActivity.TAG,
                        "onServiceConnected DrivingModeDetectService destroy");
            }
        }
    }

}
