/*
 * Button handler used by the blackbox stalled dialog. It dismisses the dialog, sets
 * MainService.finishDialog to null, then forwards the click with the same button index to the
 * caller's listener if one was given.
 */
package com.torvivio.app.caroo.service;

import android.content.DialogInterface;

class DismissAndForwardClickListener implements DialogInterface.OnClickListener {
    final MainService service;
    private final DialogInterface.OnClickListener listener;

    DismissAndForwardClickListener(MainService service, DialogInterface.OnClickListener listener) {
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
