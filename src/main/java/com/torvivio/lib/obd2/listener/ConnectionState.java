package com.torvivio.lib.obd2.listener;

/**
 * Connection lifecycle states an engine reports to ConnectionListener.onConnectionStateChanged.
 */
public enum ConnectionState {
	IDLE,
	CONNECTING,
	CONNECTED,
	INITIALIZING,
	READY_TO_SCAN,
	SCANNING,
	SCAN_STOPPED,
	RECONNECTING,
	DISCONNECTED,
	BT_DISABLED,
	UNKNOWN
}
