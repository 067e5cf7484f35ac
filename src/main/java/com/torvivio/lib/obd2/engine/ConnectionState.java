/*
 * Engine-internal connection stages, distinct from the listener-facing ConnectionState.
 */
package com.torvivio.lib.obd2.engine;

public enum ConnectionState {
	IDLE, CONNECTING, CONNECTED, INITIALIZING, INITIALIZED, SCANNING
}
