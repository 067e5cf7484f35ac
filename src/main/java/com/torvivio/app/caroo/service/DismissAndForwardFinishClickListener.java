/*
 * Positive-button handler for showFinishDialog. It dismisses the dialog first and clears
 * MainService.finishDialog, and only then forwards the click and button index to the optional
 * caller listener, so the field is already null when that listener runs.
 */
package com.torvivio.app.caroo.service;

import android.content.DialogInterface;

class DismissAndForwardFinishClickListener implements DialogInterface.OnClickListener {
    final MainService service;
    private final DialogInterface.OnClickListener listener;

    DismissAndForwardFinishClickListener(MainService service, DialogInterface.OnClickListener listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.service.finishDialog = null;
        if (this.listener != null) {
            this.listener.onClick(dialog, which);
        }
    }
}
