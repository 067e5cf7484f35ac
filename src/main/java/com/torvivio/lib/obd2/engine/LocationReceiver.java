package com.torvivio.lib.obd2.engine;

import android.location.Location;

/**
 * Takes the location fixes that ObdWakeLock hands to the scanners registered with it.
 */
public interface LocationReceiver {
	void onLocation(Location location);
}
