package com.torvivio.lib.blackbox;

/**
 * Told by SensorMonitor of an impact: the largest axis value and the threshold, in m/s^2.
 */
public interface SensorListener {
	void onImpact(float force, float threshold);
}
