/*
 * Warns that OBD is not connected with a short toast, which is held and reused by the activity.
 */
package com.torvivio.app.caroo.activity;

import android.widget.Toast;

class MainActivityObdNotConnectedRunnable implements Runnable {

    final MainActivity activity;

    MainActivityObdNotConnectedRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Post-increment tests the old count: 0, 1 and 2 show the toast, and from 3 on nothing
        // shows.
        if (activity.obdNotConnectedCount++ < 3) {
            if (activity.toast == null) {
                activity.toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
            }
            activity.toast.setText("OBD is NOT connected!");
            activity.toast.show();
        }
    }

}
