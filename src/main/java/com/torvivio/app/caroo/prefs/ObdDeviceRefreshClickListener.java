/*
 * Replaces the default action of the device dialog's positive button, so the dialog stays open. It
 * clears the list, refills it with every bonded device regardless of class, updates the message
 * view, then notifies the list of the change.
 */
package com.torvivio.app.caroo.prefs;

import android.view.View;

import com.torvivio.app.caroo.AppResourceIds;

class ObdDeviceRefreshClickListener implements View.OnClickListener {
	final ObdDevicePreference preference;

	ObdDeviceRefreshClickListener(ObdDevicePreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(View v) {
		preference.deviceAdapter.clear();
		preference.addAllBondedDevices(preference.deviceAdapter);

		if (preference.deviceAdapter.isEmpty()) {
			preference.messageView.setText(AppResourceIds.msg_no_bounded_device2);
		} else {
			preference.messageView.setVisibility(View.GONE);
		}
		// Required so the dialog's list redraws after the clear and refill.
		preference.deviceAdapter.notifyDataSetChanged();
	}

}
