/*
 * Holds one track's flattened lists as filled by Mp4Reader.buildSampleIndexes, which Mp4Reader's
 * getters then index by 0-based sample number. Sync samples keep their 1-based numbering.
 * constantSize stays at -1 unless a fixed sample size is set, and for audio with a fixed size the
 * sizes list is left null.
 */
package com.torvivio.lib.mp4.reader;

import java.util.List;

/** Sample timestamps, offsets, sizes and sync samples of one track. */
class SampleIndex {
	final Mp4Reader reader;
	
	private List<Long> timestamps;
	private List<Long> offsets;
	private List<Long> sizes;
	private List<Long> syncSamples;
	/**
	 * -1 until set, so callers test for a positive value.
	 */
	private int constantSize;
	
	SampleIndex(Mp4Reader reader) {
		this.reader = reader;
		constantSize = -1;
	}
	
	void setTimestamps(List<Long> timestamps) {
		this.timestamps = timestamps;
	}
	
	void setSizes(List<Long> sizes) {
		this.sizes = sizes;
	}
	
	void setConstantSize(int size) {
		this.constantSize = size;
	}
	
	void setOffsets(List<Long> offsets) {
		this.offsets = offsets;
	}
	
	void setSyncSamples(List<Long> samples) {
		syncSamples = samples;
	}
	
	List<Long> getTimestamps() {
		return timestamps;
	}
	
	List<Long> getSizes() {
		return sizes;
	}
	
	List<Long> getOffsets() {
		return offsets;
	}
	
	List<Long> getSyncSamples() {
		return syncSamples;
	}
	
	int getConstantSize() {
		return constantSize;
	}
}
