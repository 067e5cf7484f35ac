/*
 * Handles a tap in the Bluetooth device list. It reads the tapped label from the dialog's list
 * view, saves it through the preference, then dismisses the dialog, ignoring any failure while
 * dismissing.
 */
package com.torvivio.app.caroo.prefs;

import android.app.AlertDialog;
import android.content.DialogInterface;

class ObdDeviceItemClickListener implements DialogInterface.OnClickListener {
	final ObdDevicePreference preference;

	ObdDeviceItemClickListener(ObdDevicePreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String item = (String) ((AlertDialog) dialog).getListView().getItemAtPosition(which);
		preference.saveValue(item);
		try {
			dialog.dismiss();
		} catch (Exception e) {
		}
	}
}
