package com.torvivio.lib.blackbox;

/**
 * Told of each BlackboxEvent; arg is what the event's description says it carries. File events
 * come on the writing thread.
 */
public interface BlackboxEventListener {
	void onEvent(BlackboxRecorder recorder, BlackboxEvent event, Object arg);
}
