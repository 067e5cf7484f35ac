/*
 * Saves a resolved departure address onto its trip, writes the trip through the fragment's
 * database, and posts a DepartureAddressRefresher to the trip list view so the rows redraw.
 */
package com.torvivio.app.caroo.activity;

import android.text.TextUtils;

import com.torvivio.app.caroo.trip.TripInfo;
import com.torvivio.lib.device.AddressCallback;

class DepartureAddressListener implements AddressCallback {
	final TripListFragment fragment;
	DepartureAddressListener(TripListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAddressResolved(String address, Object data) {
		// A null or empty address, or a payload that is not a TripInfo, is ignored, and the trip
		// is neither changed nor saved.
		if (data instanceof TripInfo && !TextUtils.isEmpty(address)) {
			TripInfo trip = (TripInfo) data;
			trip.setDepartureAddress(address);
			fragment.database.updateTrip(trip);
			fragment.tripListView.post(new DepartureAddressRefresher(this));
		}
	}
}
