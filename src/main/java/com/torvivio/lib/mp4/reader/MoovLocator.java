package com.torvivio.lib.mp4.reader;

/** Where the moov box's payload lies in the file. */
class MoovLocator {
	final Mp4Reader reader;

	long offset;
	int size;

	MoovLocator(Mp4Reader reader) {
		this.reader = reader;
	}
}
