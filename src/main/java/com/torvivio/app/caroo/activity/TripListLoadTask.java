/*
 * Reloads the trip list. onPreExecute empties the adapter and shows the loading text.
 * doInBackground reads every trip on a worker thread, deletes each one whose driving distance is
 * not positive and starts address lookups for the rest. onPostExecute puts the kept trips into the
 * fragment's trips list. The fragment's database, adapter, messageView and lookup callbacks are
 * shared state that the task reaches through its fragment field.
 */
package com.torvivio.app.caroo.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.torvivio.app.caroo.AppResourceIds;
import com.torvivio.app.caroo.trip.TripInfo;
import com.torvivio.lib.device.AddressLookupThread;

import java.util.ArrayList;

class TripListLoadTask extends AsyncTask<Void, Void, ArrayList<TripItem>> {
	final TripListFragment fragment;

	TripListLoadTask(TripListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	protected void onPreExecute() {
		fragment.adapter.clear();
		fragment.adapter.notifyDataSetChanged();
		fragment.messageView.setText(AppResourceIds.msg_loading);
		fragment.messageView.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected ArrayList<TripItem> doInBackground(Void... params) {
		// The worker thread is named after the fragment's tag, which makes it identifiable in
		// thread dumps.
		Thread.currentThread().setName(fragment.getTag() + "_load_task");
		
		ArrayList<TripItem> tripItems = new ArrayList<TripItem>();
		// The loop needs queryTrips to return a non-null list.
		ArrayList<TripInfo> trips = fragment.database.queryTrips(null);
		for (TripInfo trip : trips) {
			// For example, a trip with 0 km is deleted right here, on the worker thread, and never
			// reaches the list.
			if (trip.getDrivingDistance() > 0f) {
				tripItems.add(new TripItem(trip));
				// A lookup starts only for a trip that lacks an address but has coordinates.
				// Departure lookups report to departureAddressCallback, arrival lookups to
				// arrivalAddressCallback.
				if (TextUtils.isEmpty(trip.getDepartureAddress())
						&& trip.hasDepartureLocation()) {
					// Lookup threads are started and not awaited, so their callbacks may arrive
					// after the list is shown.
					new AddressLookupThread(fragment.activity,
							trip.getDepartureLatitude(),
							trip.getDepartureLongitude(), trip,
							fragment.departureAddressCallback).start();
				}
				if (TextUtils.isEmpty(trip.getArrivalAddress())
						&& trip.isArrivalLocationValid()) {
					new AddressLookupThread(fragment.activity,
							trip.getArrivalLatitude(),
							trip.getArrivalLongitude(), trip,
							fragment.arrivalAddressCallback).start();
				}
			} else
				fragment.database.deleteTrip(trip, true);
		}
		Log.d(TripListFragment.TAG, "trip loaded: " + tripItems.size());
		return tripItems;
	}
	
	@Override
	protected void onPostExecute(ArrayList<TripItem> trips) {
		showTrips(trips);
	}

	@Override
	protected void onCancelled() {
		// The fragment is destroyed: nothing is shown, and the database it left open is closed.
		fragment.database.close();
	}
	
	protected void showTrips(ArrayList<TripItem> tripItems) {
		// The fragment's list is replaced wholesale before notifyDataSetChanged; the empty check
		// below then reads the adapter.
		fragment.trips.clear();
		fragment.trips.addAll(tripItems);
		fragment.adapter.notifyDataSetChanged();
		
		// An empty result replaces the loading text with the empty-trip message instead of hiding
		// it.
		if (fragment.adapter.isEmpty()) {
			fragment.messageView.setText(AppResourceIds.msg_empty_trip);
			fragment.messageView.setVisibility(View.VISIBLE);
		} else 
			fragment.messageView.setVisibility(View.GONE);
	}
	
}
