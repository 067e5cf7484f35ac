/*
 * Couples a partial wake lock with GPS updates. acquire takes the lock and starts fix requests on
 * the main looper only while the lock is not held, and release ends both, so the two stay in step.
 * Fixes arrive on the main thread and go to each registered receiver while the list's lock is
 * held; the same lock guards register and unregister. acquire and release lock on the object
 * itself.
 */
package com.torvivio.lib.obd2.engine;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;

import java.util.ArrayList;

/**
 * A partial wake lock that the scanners hold while the car is driven. While it is held, GPS fixes
 * go to every registered scanner.
 */
public class ObdWakeLock implements LocationListener {
	private final PowerManager.WakeLock wakeLock;
	private final LocationManager locationManager;
	private final ArrayList<LocationReceiver> listeners = new ArrayList<LocationReceiver>();

	public ObdWakeLock(Context context) {
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "obd-wakelock");
		// The scanners acquire on every pass while driving, so one release must undo them all.
		wakeLock.setReferenceCounted(false);
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public synchronized void acquire() {
		// Checking isHeld makes repeat calls do nothing, so updates are requested once per hold.
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
			// Asks for a fix at most every 1000 ms, with no minimum distance.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this,
					Looper.getMainLooper());
		}
	}

	public synchronized void release() {
		if (wakeLock.isHeld()) {
			wakeLock.release();
			locationManager.removeUpdates(this);
		}
	}

	public void registerListener(LocationReceiver listener) {
		synchronized (listeners) {
			// Duplicates are ignored, so each receiver gets each fix once.
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void unregisterListener(LocationReceiver listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		synchronized (listeners) {
			for (LocationReceiver listener : listeners) {
				listener.onLocation(location);
			}
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
