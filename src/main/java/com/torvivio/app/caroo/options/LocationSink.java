/*
 * Receives position fixes and provider status changes from a LocationTracker and keeps only the
 * latest fix, in one reusable Location object. Both callbacks lock on this object, so a fix is
 * never read while half-copied. The class is also registered as an OBD data listener. release()
 * detaches it from the engine and the tracker and closes its log session.
 */
package com.torvivio.app.caroo.options;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;

import com.torvivio.lib.location.LocationCallback;
import com.torvivio.lib.location.LocationStatusListener;
import com.torvivio.lib.location.LocationTracker;
import com.torvivio.lib.logging.LogFile;
import com.torvivio.lib.obd2.data.ObdDataMap;
import com.torvivio.lib.obd2.engine.ObdEngine;
import com.torvivio.lib.obd2.listener.DataListener;

public class LocationSink implements LocationCallback, LocationStatusListener,
		DataListener {
	private static final String TAG = LocationSink.class.getSimpleName();

	private final LocationTracker source;
	private final ObdEngine engine;

	private boolean started = false;

	private LogFile session;
	private long lastTimestamp;

	/**
	 * Allocated once in the constructor and overwritten in place by each fix, so no new Location
	 * is created per update.
	 */
	private final Location lastLocation;

	public LocationSink(LocationTracker source, ObdEngine engine) {
		this.source = source;
		this.engine = engine;
		this.lastLocation = new Location("");
	}

	@SuppressLint("SimpleDateFormat")
	public void init(final Context context) {
	}

	/**
	 * Acts only while a session is open. Because session is set to null afterwards, a second call
	 * does nothing.
	 */
	public void release() {
		if (session != null) {
			if (engine != null) {
				engine.removeDataListener(this);
			}
			if (source != null) {
				source.removeStatusListener(LocationSink.this);
				source.removeLocationCallback(LocationSink.this);
			}

			LogFile.close(session);
			session = null;

		}
	}

	@Override
	public void onStatusChanged(LocationTracker tracker,
			final String provider, final boolean available) {
		// Shares the lock with onLocationChanged, so clearing the speed cannot interleave with
		// copying a new fix.
		synchronized (this) {
			if (!available) {
				// When a provider becomes unavailable, the stored speed is dropped so a stale
				// speed is not kept. The rest of the last fix stays.
				lastLocation.removeSpeed();
			}
		}
	}

	@Override
	public void onLocationChanged(LocationTracker tracker, Location location) {
		synchronized (this) {
			// Location.set copies every field of the incoming fix into lastLocation, so the
			// tracker's object is not kept.
			lastLocation.set(location);
		}
	}

	@Override
	public void onData(ObdEngine source, ObdDataMap data) {
	}

}
