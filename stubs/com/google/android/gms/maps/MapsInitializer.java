package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

/**
 * Stand-in for MapsInitializer of Google Play services (maps), a renderer that is not rebuilt
 * here. The stand-in maps need nothing set up first.
 */
public final class MapsInitializer {

	public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
	}
}
