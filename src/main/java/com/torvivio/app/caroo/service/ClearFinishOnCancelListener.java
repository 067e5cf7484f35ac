/*
 * Cancel listener that only sets MainService.finishDialog to null, so the next showFinishDialog
 * call builds a new dialog.
 */
package com.torvivio.app.caroo.service;

import android.content.DialogInterface;

class ClearFinishOnCancelListener implements DialogInterface.OnCancelListener {
    final MainService service;

    ClearFinishOnCancelListener(MainService service) {
        this.service = service;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.service.finishDialog = null;
    }
}
