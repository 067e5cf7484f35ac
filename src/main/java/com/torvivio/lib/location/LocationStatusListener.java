package com.torvivio.lib.location;

/**
 * Told when a provider becomes active (it delivers fixes) or inactive.
 */
public interface LocationStatusListener {
	void onStatusChanged(LocationTracker tracker, String provider, boolean active);
}
