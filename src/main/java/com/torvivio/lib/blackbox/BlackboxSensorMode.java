package com.torvivio.lib.blackbox;

/**
 * Impact sensitivity; SensorMonitor maps each level to a per-axis threshold.
 */
public enum BlackboxSensorMode {
	OFF,
	VERY_HIGH,
	HIGH,
	NORMAL,
	LOW,
	VERY_LOW
}
