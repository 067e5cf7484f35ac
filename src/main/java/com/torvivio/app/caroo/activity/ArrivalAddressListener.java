/*
 * Saves a resolved arrival address onto its trip, writes the trip through the fragment's database,
 * and posts an ArrivalAddressRefresher to the trip list view so the rows redraw.
 */
package com.torvivio.app.caroo.activity;

import android.text.TextUtils;

import com.torvivio.app.caroo.trip.TripInfo;
import com.torvivio.lib.device.AddressCallback;

class ArrivalAddressListener implements AddressCallback {
	final TripListFragment fragment;
	ArrivalAddressListener(TripListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAddressResolved(String address, Object data) {
		// A null or empty address, or a payload that is not a TripInfo, is ignored, and the trip
		// is neither changed nor saved.
		if (data instanceof TripInfo && !TextUtils.isEmpty(address)) {
			TripInfo trip = (TripInfo) data;
			trip.setArrivalAddress(address);
			fragment.database.updateTrip(trip);
			fragment.tripListView.post(new ArrivalAddressRefresher(this));
		}
	}
}
