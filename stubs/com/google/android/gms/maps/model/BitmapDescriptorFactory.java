package com.google.android.gms.maps.model;

/**
 * Stand-in for BitmapDescriptorFactory of Google Play services (maps), a renderer that is not
 * rebuilt here. The stand-in map draws each marker as a plain dot, so no image is loaded.
 */
public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
