package com.google.android.gms.maps;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Stand-in for GoogleMap of Google Play services (maps), a renderer that is not rebuilt here: it
 * holds the camera, the polylines and the markers that the code gives it, and its MapView draws
 * them as plain lines and dots, with no map tiles.
 */
public final class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;

	final MapView view;
	final List<Polyline> polylines = new ArrayList<Polyline>();
	final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);

	GoogleMap(MapView view) {
		this.view = view;
	}

	/** The stand-in has one plain kind of map. */
	public void setMapType(int type) {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** The stand-in draws no layer of its own for the device's location. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.applyTo(this, camera);
		view.invalidate();
	}

	/** Moves at once: the stand-in does not animate. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options, view);
		polylines.add(polyline);
		view.invalidate();
		return polyline;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, view);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	/** Where point stands on the view: Web Mercator around the camera's target, at its zoom. */
	PointF toScreen(LatLng point) {
		double scale = worldSize(camera.zoom);
		return new PointF((float) ((x(point) - x(camera.target)) * scale + view.getWidth() / 2.0),
				(float) ((y(point) - y(camera.target)) * scale + view.getHeight() / 2.0));
	}

	/** The width of the whole world in pixels at a zoom: 256 dp at zoom 0, doubling each step. */
	double worldSize(float zoom) {
		return 256 * Math.pow(2, zoom) * view.getResources().getDisplayMetrics().density;
	}

	/** Mercator x and y of a point, each from 0 to 1 across the world. */
	static double x(LatLng point) {
		return (point.longitude + 180) / 360;
	}

	static double y(LatLng point) {
		double sin = Math.sin(Math.toRadians(point.latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
