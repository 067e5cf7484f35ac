package com.torvivio.lib.mp4.box;

/** From firstChunk (1-based) on, until the next entry, each chunk holds samplesPerChunk samples. */
public class StscEntry {

	private final long firstChunk;
	private final long samplesPerChunk;
	private final long sampleDescriptionIndex;

	public StscEntry(long firstChunk, long samplesPerChunk, long sampleDescriptionIndex) {
		this.firstChunk = firstChunk;
		this.samplesPerChunk = samplesPerChunk;
		this.sampleDescriptionIndex = sampleDescriptionIndex;
	}

	public long getFirstChunk() {
		return firstChunk;
	}

	public long getSamplesPerChunk() {
		return samplesPerChunk;
	}

	long getSampleDescriptionIndex() {
		return sampleDescriptionIndex;
	}
}
