/*
 * Dismiss listener that only sets MainService.finishDialog to null; MainService attaches it to the
 * blackbox stalled dialog.
 */
package com.torvivio.app.caroo.service;

import android.content.DialogInterface;

class ClearOnDismissListener implements DialogInterface.OnDismissListener {
    final MainService service;

    ClearOnDismissListener(MainService service) {
        this.service = service;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.service.finishDialog = null;
    }
}
