/*
 * The two states a location tracker can be in.
 */
package com.torvivio.lib.location;

public enum LocationState {
	IDLE,
	RUNNING;
}
