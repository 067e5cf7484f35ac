package com.torvivio.lib.blackbox;

/**
 * What BlackboxEventListener.onEvent reports. The write start/stop events carry a BlackboxFile,
 * ON_EVENT_DETECTED its BlackboxEventType, the storage events the Integer 0.
 */
public enum BlackboxEvent {
	ON_NORMAL_FILE_WRITE_START,
	ON_NORMAL_FILE_WRITE_STOP,
	ON_EVENT_FILE_WRITE_START,
	ON_EVENT_FILE_WRITE_STOP,
	ON_EVENT_DETECTED,
	ON_MAX_STORAGE_SIZE_REACHED,
	ON_MIN_STORAGE_SIZE_REACHED,
	ON_NORMAL_FILE_DELETED
}
