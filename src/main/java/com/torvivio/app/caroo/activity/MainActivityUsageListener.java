/*
 * Handles the answer to a usage dialog tied to the my-car settings. Agreeing opens that settings
 * page for a result under request code 10. Declining or cancelling both go on to the blackbox
 * agreement, and declining first turns off the show-rating preference.
 */
package com.torvivio.app.caroo.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.torvivio.app.caroo.prefs.StatePreferences;
import com.torvivio.app.caroo.widget.UsageConfirmDialog;

class MainActivityUsageListener implements UsageConfirmDialog.OnUsageConfirmDialogListener {

    final MainActivity activity;

    MainActivityUsageListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAgree(DialogInterface dialog) {
        final Intent i = new Intent(
                "com.torvivio.app.caroo.intent.ACTION_LAUNCH_SETTINGS");
        // Setting the package limits the intent to this app's own components.
        i.setPackage(activity.getPackageName());
        i.putExtra("extra_setting_page",
                "com.torvivio.app.caroo.intent.ACTION_PREFS_MYCAR");
        i.putExtra("extra_externalset_use", true);
        activity.startActivityForResult(i, 10);
    }

    @Override
    public void onDisAgree(DialogInterface dialog) {
        StatePreferences.getInstance(activity).setShowRating(false);
        activity.showBlackboxAgreement();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.showBlackboxAgreement();
    }

}
