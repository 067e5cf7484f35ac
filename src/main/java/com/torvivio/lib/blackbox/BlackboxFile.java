package com.torvivio.lib.blackbox;

import java.io.File;

/**
 * A recording file and the time, in ms, at which it starts or stops.
 */
public class BlackboxFile {
	public final long timestamp;
	public final File file;

	public BlackboxFile(long timestamp, File file) {
		this.timestamp = timestamp;
		this.file = file;
	}
}
