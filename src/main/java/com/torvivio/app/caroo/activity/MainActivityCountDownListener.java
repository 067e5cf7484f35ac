/*
 * When the countdown dialog finishes, this listener presses its positive button, so the dialog
 * acts as if the user had confirmed.
 */
package com.torvivio.app.caroo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.torvivio.app.caroo.widget.CountDownDialog;

class MainActivityCountDownListener implements CountDownDialog.OnFinishListener {

    final MainActivity activity;

    MainActivityCountDownListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish(DialogInterface dialog) {
        // The cast requires the countdown dialog to be an AlertDialog that has a positive button.
        final Button okButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.performClick();
    }

}
