/*
 * Listener for EmergencyEmptyDestinationAlertDialog that clears MainService's
 * secondEmergencyEmptyDestinationDialog field on both cancel and dismiss, so however the dialog
 * closes the service stops holding it and later null checks treat it as gone.
 */
package com.torvivio.app.caroo.service;

import android.content.DialogInterface;

import com.torvivio.app.caroo.widget.EmergencyEmptyDestinationAlertDialog;

class ClearEmergencyEmptyDestinationDialogListener implements
		EmergencyEmptyDestinationAlertDialog.OnEmergencyEmptyDestinationAlertDialogListener {
	final MainService service;

	ClearEmergencyEmptyDestinationDialogListener(MainService service) {
		this.service = service;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		service.secondEmergencyEmptyDestinationDialog = null;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		service.secondEmergencyEmptyDestinationDialog = null;
	}

}
