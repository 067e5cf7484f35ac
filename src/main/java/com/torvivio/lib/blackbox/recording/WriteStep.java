package com.torvivio.lib.blackbox.recording;

import java.io.IOException;

/**
 * Writes the rest of one segment after its first video unit; returning ends the segment.
 */
public interface WriteStep {
	/**
	 * Doing actual write jobs.
	 */
	void write() throws InterruptedException, IOException;
}
