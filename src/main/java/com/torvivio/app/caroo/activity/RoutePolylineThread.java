/*
 * Background thread that turns the map fragment's track points into a red polyline, skipping
 * points with no valid location, and hands the options to sendPath on the fragment.
 */
package com.torvivio.app.caroo.activity;

import android.graphics.Color;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.torvivio.app.caroo.metadata.Metadata;

import java.util.Iterator;
import java.util.LinkedHashMap;

class RoutePolylineThread extends Thread {
	final PlayerMapFragment mapFragment;
	RoutePolylineThread(PlayerMapFragment fragment) {
		mapFragment = fragment;
	}

	@Override
	public void run() {
		PolylineOptions rectOptions = new PolylineOptions();
		rectOptions.color(Color.RED);
		if (mapFragment.trackPoints != null) {
			// The thread iterates over a shallow clone, so later changes to the fragment's map do
			// not affect this pass. LinkedHashMap keeps insertion order, so the line follows the
			// order the points were added.
			Iterator iterator = ((LinkedHashMap) mapFragment.trackPoints.clone()).values().iterator();
			// Stops collecting points once interrupted; the points gathered so far are still sent
			while (iterator.hasNext() && !interrupted()) {
				Metadata m = (Metadata) iterator.next();
				if (m != null && m.location.valid) {
					rectOptions.add(new LatLng(m.location.latitude, m.location.longitude));
				}
			}
		}
		// Called even when trackPoints is null or no valid point was found, in which case the
		// polyline has no points.
		mapFragment.sendPath(rectOptions);
	}
}
