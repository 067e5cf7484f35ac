/*
 * Cancel listener that only sets MainService.finishDialog to null; MainService attaches it to the
 * wait progress dialog.
 */
package com.torvivio.app.caroo.service;

import android.content.DialogInterface;

class ClearOnWaitCancelListener implements DialogInterface.OnCancelListener {
    final MainService service;

    ClearOnWaitCancelListener(MainService service) {
        this.service = service;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.service.finishDialog = null;
    }
}
