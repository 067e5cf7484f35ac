/*
 * Builds a LocationTracker on the given looper and sets it up from the app's location preferences.
 * Preferences are read once, when the tracker is created. GPS time, distance and accuracy limits
 * are copied only when GPS is enabled in preferences, and the network limits only when network
 * location is enabled. Otherwise those fields stay as a new DetectorSettings holds them.
 */
package com.torvivio.app.caroo.service;

import android.content.Context;
import android.os.Looper;

import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.lib.location.DetectorSettings;
import com.torvivio.lib.location.LocationTracker;

public class DetectorFactory {
	public static LocationTracker createDetector(Context context, Looper looper) {
		LocationTracker tracker = new LocationTracker(context, looper);
		tracker.setSettings(createSettings(context));
		return tracker;
	}

	private static DetectorSettings createSettings(Context context) {
		DetectorSettings settings = new DetectorSettings();
		AppPreferences prefs = AppPreferences.getInstance(context);

		settings.useGps = prefs.isLocationGpsEnabled();
		if (settings.useGps) {
			settings.gpsMinTime = prefs.getLocationGpsMinTime();
			settings.gpsMinDistance = prefs.getLocationGpsMinDistance();
			settings.gpsMinAccuracy = prefs.getLocationGpsMinAccuracy();
		}

		settings.useNetwork = prefs.isLocationNetEnabled();
		if (settings.useNetwork) {
			settings.networkMinTime = prefs.getLocationNetMinTime();
			settings.networkMinDistance = prefs.getLocationNetMinDistance();
			settings.networkMinAccuracy = prefs.getLocationNetMinAccuracy();
		}

		return settings;
	}
}
