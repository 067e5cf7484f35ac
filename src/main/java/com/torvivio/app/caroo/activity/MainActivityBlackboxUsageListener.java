/*
 * Handles the answer to a blackbox usage dialog. Agreeing opens the app's blackbox settings page
 * for a result. Declining or cancelling goes on to startOperationIfAllowed, and declining also
 * first stores bluetooth as not turned on.
 */
package com.torvivio.app.caroo.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.torvivio.app.caroo.prefs.StatePreferences;
import com.torvivio.app.caroo.widget.UsageConfirmDialog;

class MainActivityBlackboxUsageListener implements UsageConfirmDialog.OnUsageConfirmDialogListener {

    final MainActivity activity;

    MainActivityBlackboxUsageListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAgree(DialogInterface dialog) {
        final Intent i = new Intent(
                "com.torvivio.app.caroo.intent.ACTION_LAUNCH_SETTINGS");

        // Setting the package makes only this app's components receive the action.
        i.setPackage(activity.getPackageName());
        i.putExtra("extra_setting_page",
                "com.torvivio.app.caroo.intent.ACTION_PREFS_BLACKBOX");
        i.putExtra("extra_externalset_use", true);
        // Request code 11 lets the activity's onActivityResult tell this return apart from others.
        activity.startActivityForResult(i,
                11);
    }

    @Override
    public void onDisAgree(DialogInterface dialog) {
        StatePreferences.getInstance(activity).setBluetoothTurnedOn(false);
        activity.startOperationIfAllowed();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.startOperationIfAllowed();
    }

}
