/*
 * A recorder's state: onStarted reports RUNNING, onStopped IDLE; ERROR takes only stop and
 * release.
 */
package com.torvivio.lib.blackbox;

public enum RecorderState {
	IDLE,
	PREPARED,
	RUNNING,
	ERROR
}
