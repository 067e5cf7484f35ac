/*
 * Drives LocationTracker with simulated fixes, provider switches and the GPS fix-change broadcast,
 * and keeps each location and status callback as a string for the asserts. Both providers are
 * enabled and minimum times are zero before start, so every simulated fix reaches the tracker's
 * accuracy checks. The main looper is idled after each step so callbacks have run before anything
 * is asserted.
 */
package com.torvivio.lib.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

/** Fixes and provider changes go through the shadow LocationManager into the tracker's looper. */
@RunWith(RobolectricTestRunner.class)
public class LocationTrackerTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private ShadowLocationManager locationManager;
	private LocationTracker tracker;
	/**
	 * Each fix as provider and accuracy cut to an int; statuses as provider and active flag.
	 */
	private final List<String> fixes = new ArrayList<String>();
	private final List<String> statuses = new ArrayList<String>();

	@Before
	public void start() {
		locationManager = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
		locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		tracker = new LocationTracker(context, Looper.getMainLooper());
		DetectorSettings settings = new DetectorSettings();
		settings.gpsMinTime = 0;
		settings.networkMinTime = 0;
		// GPS fixes must be accurate to 50 m or better, network fixes to 100 m or better.
		settings.gpsMinAccuracy = 50;
		settings.networkMinAccuracy = 100;
		tracker.setSettings(settings);
		tracker.addLocationCallback(new LocationCallback() {
			@Override
			public void onLocationChanged(LocationTracker t, Location location) {
				fixes.add(location.getProvider() + " " + (int) location.getAccuracy());
			}
		});
		tracker.addStatusListener(new LocationStatusListener() {
			@Override
			public void onStatusChanged(LocationTracker t, String provider, boolean active) {
				statuses.add(provider + " " + active);
			}
		});
		tracker.start();
		// Idled so that start's work on the main looper is done before the first fix arrives.
		idle();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void fix(String provider, float accuracy) {
		Location location = new Location(provider);
		location.setLatitude(37.5);
		location.setLongitude(127.0);
		// Accuracy 0 leaves the location with no accuracy, and the expected list shows such a fix
		// is dropped.
		if (accuracy > 0) {
			location.setAccuracy(accuracy);
		}
		locationManager.simulateLocation(location);
		idle();
	}

	private void gpsFix(boolean active) {
		// Stands in the system's fix-change broadcast; the extra says whether GPS has a fix.
		context.sendBroadcast(new Intent("android.location.GPS_FIX_CHANGE").putExtra("enabled", active));
		idle();
	}

	@Test
	public void fixesPassTheAccuracyLimitsAndNetworkWaitsWhileGpsHasAFix() {
		// Trace: GPS 10 passes; GPS 80 is over 50; GPS with no accuracy is dropped; network 90
		// passes; network 150 is over 100; with a GPS fix, network 30 is held back though within
		// its limit; GPS 20 passes; after the fix is lost, network 40 passes again.
		fix(LocationManager.GPS_PROVIDER, 10);
		fix(LocationManager.GPS_PROVIDER, 80);
		fix(LocationManager.GPS_PROVIDER, 0);
		fix(LocationManager.NETWORK_PROVIDER, 90);
		fix(LocationManager.NETWORK_PROVIDER, 150);
		gpsFix(true);
		fix(LocationManager.NETWORK_PROVIDER, 30);
		fix(LocationManager.GPS_PROVIDER, 20);
		gpsFix(false);
		fix(LocationManager.NETWORK_PROVIDER, 40);
		assertEquals("[gps 10, network 90, gps 20, network 40]", fixes.toString());
	}

	@Test
	public void providerStatusReachesTheStatusListener() {
		gpsFix(true);
		fix(LocationManager.NETWORK_PROVIDER, 30);
		locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		idle();
		locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		idle();
		assertEquals("[gps false, network false, gps true, network true, gps false, network false]",
				statuses.toString());
	}
}
