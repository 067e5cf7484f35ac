/*
 * Reports when segment files open and close; the close callback receives the segment start plus
 * its recorded duration.
 */
package com.torvivio.lib.blackbox.recording;

import java.io.File;

public interface SegmentListener {
	/**
	 * From {@link BaseMp4Writer#openSegment(long)}
	 */
	void onSegmentOpened(BaseMp4Writer writer, File segmentFile, long timestamp);

	/**
	 * From {@link BaseMp4Writer#closeSegment()}
	 */
	void onSegmentClosed(BaseMp4Writer writer, File segmentFile, long timestamp);
}
