package com.google.android.gms.maps;

/**
 * Stand-in for UiSettings of Google Play services (maps), a renderer that is not rebuilt here. The
 * stand-in map draws no controls, so turning them off changes nothing.
 */
public final class UiSettings {

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setCompassEnabled(boolean enabled) {
	}
}
