package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for CameraUpdate of Google Play services (maps), a renderer that is not rebuilt here:
 * a move of the camera to a point (keeping the zoom when zoom is NaN) or to fit bounds.
 */
public final class CameraUpdate {

	private final LatLng target;
	private final float zoom;
	private final LatLngBounds bounds;
	private final int padding;

	CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
		this.padding = padding;
	}

	CameraPosition applyTo(GoogleMap map, CameraPosition camera) {
		if (bounds == null) {
			return CameraPosition.fromLatLngZoom(target, Float.isNaN(zoom) ? camera.zoom : zoom);
		}
		MapView view = map.view;
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			throw new IllegalStateException("Map size can't be 0: the map view has no layout yet");
		}
		// The zoom at which the bounds, with padding on each side, just fit the view (at most 21).
		double width = GoogleMap.x(bounds.northeast) - GoogleMap.x(bounds.southwest);
		double height = GoogleMap.y(bounds.southwest) - GoogleMap.y(bounds.northeast);
		double fit = Math.min((view.getWidth() - 2 * padding) / width,
				(view.getHeight() - 2 * padding) / height) / map.worldSize(0);
		return CameraPosition.fromLatLngZoom(bounds.getCenter(),
				(float) Math.min(21, Math.log(fit) / Math.log(2)));
	}
}
