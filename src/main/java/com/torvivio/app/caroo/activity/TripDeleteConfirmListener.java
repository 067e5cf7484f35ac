/*
 * On confirming a deletion, removes each selected trip from the database and from the fragment's
 * list, refreshes the adapter, and shows the empty-trip message once nothing is left.
 */
package com.torvivio.app.caroo.activity;

import android.content.DialogInterface;
import android.view.View;

import com.torvivio.app.caroo.AppResourceIds;

import java.util.ArrayList;

class TripDeleteConfirmListener implements DialogInterface.OnClickListener {
	final TripListFragment fragment;
	private final ArrayList selectedTrips;

	TripDeleteConfirmListener(TripListFragment fragment, ArrayList selectedTrips) {
		this.fragment = fragment;
		this.selectedTrips = selectedTrips;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		for (Object o : selectedTrips) {
			// Each element is a TripItem: the database gets its wrapped trip, while the list
			// removal uses the item itself, so trips must hold the same or equal TripItem objects.
			fragment.database.deleteTrip(((TripItem) o).trip, true);
			fragment.trips.remove(o);
		}
		fragment.adapter.notifyDataSetChanged();
		// When the list still has trips, the message view is hidden again.
		if (fragment.adapter.isEmpty()) {
			fragment.messageView.setText(AppResourceIds.msg_empty_trip);
			fragment.messageView.setVisibility(View.VISIBLE);
		} else {
			fragment.messageView.setVisibility(View.GONE);
		}
	}
}
