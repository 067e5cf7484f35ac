/*
 * On dismiss, sets the MainService finishDialog field to null and then passes the same dialog on
 * to an optional wrapped listener; MainService installs it on the wait progress dialog.
 */
package com.torvivio.app.caroo.service;

import android.content.DialogInterface;

class ClearAndForwardDismissListener implements DialogInterface.OnDismissListener {
    final MainService service;
    private final DialogInterface.OnDismissListener listener;

    ClearAndForwardDismissListener(MainService service, DialogInterface.OnDismissListener listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.service.finishDialog = null;
        if (this.listener != null) {
            this.listener.onDismiss(dialog);
        }
    }
}
