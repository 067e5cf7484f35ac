package com.google.android.gms.maps.model;

/**
 * Stand-in for MarkerOptions of Google Play services (maps), a renderer that is not rebuilt here:
 * where a marker goes. The stand-in map draws each marker as a plain dot, so its title, image and
 * anchor change nothing.
 */
public final class MarkerOptions {

	private LatLng position;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public MarkerOptions title(String title) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		return this;
	}
}
