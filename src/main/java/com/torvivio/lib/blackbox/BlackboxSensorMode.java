package com.torvivio.lib.blackbox;

/** Impact sensor sensitivity; OFF detects no events. */
public enum BlackboxSensorMode {
	OFF, VERY_HIGH, HIGH, NORMAL, LOW, VERY_LOW
}
