/*
 * Handles the first usage agreement dialog. Agreeing clears the stored need-to-confirm flag and
 * moves on to the OBD agreement. Cancelling moves on to the same agreement without clearing that
 * flag. Declining calls finishOrShowExitAd instead.
 */
package com.torvivio.app.caroo.activity;

import android.content.DialogInterface;

import com.torvivio.app.caroo.prefs.StatePreferences;
import com.torvivio.app.caroo.widget.UsageConfirmDialog;

class MainActivityPrefsUsageListener implements UsageConfirmDialog.OnUsageConfirmDialogListener {

    final MainActivity activity;

    private final StatePreferences prefs;

    MainActivityPrefsUsageListener(MainActivity activity, StatePreferences prefs) {
        this.activity = activity;
        this.prefs = prefs;
    }

    @Override
    public void onAgree(DialogInterface dialog) {
        prefs.setNeedToUsageAgreementConfirm(false);
        activity.showObdAgreement();
    }

    @Override
    public void onDisAgree(DialogInterface dialog) {
        activity.finishOrShowExitAd();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.showObdAgreement();
    }

}
