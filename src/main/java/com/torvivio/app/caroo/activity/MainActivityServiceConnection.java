/*
 * Once the main service binds, stores the service instance from the binder in the activity and
 * only then calls connectObd, so connectObd runs with mainService already set. A disconnect leaves
 * the stored reference as it was.
 */
package com.torvivio.app.caroo.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.torvivio.app.caroo.service.MainServiceBinder;

class MainActivityServiceConnection implements ServiceConnection {

    final MainActivity activity;

    MainActivityServiceConnection(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.mainService = ((MainServiceBinder) service).getService();
        activity.connectObd();
    }

}
