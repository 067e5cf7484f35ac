/*
 * Failure categories the initializer reports to its listener.
 */
package com.torvivio.lib.obd2.engine;

public enum InitError {
	NOT_SUPPORT_DEVICE,
	NOT_SUPPORT_PROTOCOL,
	IO_ERROR,
	UNKNOWN
}
