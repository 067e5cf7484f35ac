/*
 * Pairs one trip with its checked state in the trip list.
 */
package com.torvivio.app.caroo.activity;

import com.torvivio.app.caroo.trip.TripInfo;

class TripItem {
	final TripInfo trip;
	boolean checked;

	TripItem(TripInfo trip) {
		this.trip = trip;
	}
	
}
