/*
 * On a click of any button, whatever the which code, it shows the GPS-off toast for
 * Toast.LENGTH_LONG and then calls the activity's finishOrShowExitAd to leave the screen.
 */
package com.torvivio.app.caroo.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.torvivio.app.caroo.AppResourceIds;

class MainActivityGpsOffDialogClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    MainActivityGpsOffDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(activity,
                activity.getString(AppResourceIds.gps_off_toast),
                Toast.LENGTH_LONG).show();
        activity.finishOrShowExitAd();
    }

}
