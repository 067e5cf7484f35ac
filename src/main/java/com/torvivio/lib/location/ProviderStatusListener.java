package com.torvivio.lib.location;

/**
 * Told when a provider is enabled or disabled in the system settings.
 */
public interface ProviderStatusListener {
	void onProviderStatusChanged(LocationTracker tracker, String provider, boolean enabled);
}
