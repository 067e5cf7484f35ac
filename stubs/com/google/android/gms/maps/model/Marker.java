package com.google.android.gms.maps.model;

import android.view.View;

/**
 * Stand-in for Marker of Google Play services (maps), a renderer that is not rebuilt here: a
 * marker on the map, made by GoogleMap.addMarker, redrawn on mapView when it moves.
 */
public final class Marker {

	private final View mapView;
	private LatLng position;

	public Marker(MarkerOptions options, View mapView) {
		this.mapView = mapView;
		position = options.getPosition();
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		mapView.invalidate();
	}
}
