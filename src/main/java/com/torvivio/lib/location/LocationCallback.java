/*
 * Receives each location a tracker delivers, together with that tracker.
 */
package com.torvivio.lib.location;

import android.location.Location;

public interface LocationCallback {
	void onLocationChanged(LocationTracker tracker, Location location);
}
