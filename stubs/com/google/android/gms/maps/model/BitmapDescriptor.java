package com.google.android.gms.maps.model;

/**
 * Stand-in for BitmapDescriptor of Google Play services (maps), a renderer that is not rebuilt
 * here: a marker's image, which the stand-in map does not draw.
 */
public final class BitmapDescriptor {
}
