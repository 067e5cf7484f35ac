package com.torvivio.lib.blackbox;

/**
 * What triggered an event: the accelerometer or the user.
 */
public enum BlackboxEventType {
	SENSOR,
	USER
}
