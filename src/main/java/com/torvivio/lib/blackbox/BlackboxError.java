/*
 * The kind of failure BlackboxEngineListener.onError gets with the failing recorder.
 */
package com.torvivio.lib.blackbox;

public enum BlackboxError {
	START_ERROR,
	RUNNING_ERROR,
	EVENT_ERROR
}
