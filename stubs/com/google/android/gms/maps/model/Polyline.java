package com.google.android.gms.maps.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Polyline of Google Play services (maps), a renderer that is not rebuilt here: a
 * line on the map, made by GoogleMap.addPolyline; once removed it is no longer drawn on mapView.
 */
public final class Polyline {

	private final View mapView;
	private final List<LatLng> points;
	private final int color;
	private boolean visible = true;

	public Polyline(PolylineOptions options, View mapView) {
		this.mapView = mapView;
		points = new ArrayList<LatLng>(options.getPoints());
		color = options.getColor();
	}

	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(points);
	}

	public int getColor() {
		return color;
	}

	public boolean isVisible() {
		return visible;
	}

	public void remove() {
		visible = false;
		mapView.invalidate();
	}
}
