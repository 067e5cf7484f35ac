/*
 * Cancelling the dialog it is attached to shows the long GPS-off toast and then calls the
 * activity's finishOrShowExitAd. These are the same steps its click counterpart takes.
 */
package com.torvivio.app.caroo.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.torvivio.app.caroo.AppResourceIds;

class MainActivityGpsOffCancelListener implements DialogInterface.OnCancelListener {

    final MainActivity activity;

    MainActivityGpsOffCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Toast.makeText(activity, activity.getString(AppResourceIds.gps_off_toast),
                Toast.LENGTH_LONG).show();
        activity.finishOrShowExitAd();
    }

}
