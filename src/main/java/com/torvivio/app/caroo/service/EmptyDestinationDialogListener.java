/*
 * Clears MainService.emergencyEmptyDestinationDialog whether the dialog is cancelled or dismissed.
 * The next showEmergencyEmptyDestinationDialog call then constructs a new dialog with the provider
 * given at that time, instead of reusing the old one.
 */
package com.torvivio.app.caroo.service;

import android.content.DialogInterface;

import com.torvivio.app.caroo.widget.EmergencyEmptyDestinationAlertDialog.OnEmergencyEmptyDestinationAlertDialogListener;

class EmptyDestinationDialogListener implements OnEmergencyEmptyDestinationAlertDialogListener {
    final MainService service;

    EmptyDestinationDialogListener(MainService service) {
        this.service = service;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.service.emergencyEmptyDestinationDialog = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.service.emergencyEmptyDestinationDialog = null;
    }
}
