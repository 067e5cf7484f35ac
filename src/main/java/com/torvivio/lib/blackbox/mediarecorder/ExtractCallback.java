package com.torvivio.lib.blackbox.mediarecorder;

import java.io.File;

/**
 * Ends an event of a RecordingSession once its EventExtractor is done: the session may take the
 * next event, and listeners hear that the event file is written.
 */
class ExtractCallback {
	private final RecordingSession session;
	private final File eventFile;
	private final long timestamp;

	ExtractCallback(RecordingSession session, File eventFile, long timestamp) {
		this.session = session;
		this.eventFile = eventFile;
		this.timestamp = timestamp;
	}

	void onExtracted() {
		session.eventFilePath = null;
		session.eventExtractor = null;
		session.onEventFileWriteStop(eventFile, timestamp);
	}
}
