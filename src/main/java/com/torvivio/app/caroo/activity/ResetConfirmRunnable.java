/*
 * Shows the dialog that confirms resetting the trip statistics. It hands itself to both button
 * listeners, which reach the main fragment through its fragment field.
 */
package com.torvivio.app.caroo.activity;

import android.app.AlertDialog;

import com.torvivio.app.caroo.AppResourceIds;

class ResetConfirmRunnable implements Runnable {
	final TripMainFragment fragment;

	ResetConfirmRunnable(TripMainFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		new AlertDialog.Builder(fragment.getActivity())
				.setTitle(AppResourceIds.title_trip_statistics_reset)
				.setMessage(AppResourceIds.msg_trip_statistics_reset)
				.setPositiveButton(android.R.string.ok, new ResetConfirmListener(this))
				.setNegativeButton(android.R.string.cancel, new ResetCancelListener(this))
				.show();
	}
	
}
