/*
 * Holds one stts run: a count of samples that each last sampleDelta time units. TimeToSampleBox
 * grows the count while the delta repeats.
 */
package com.torvivio.lib.mp4.box;

/** A run of samples with the same duration. */
public class SttsEntry {

	private int sampleCount;
	private final long sampleDelta;

	public SttsEntry(int sampleCount, long sampleDelta) {
		this.sampleCount = sampleCount;
		this.sampleDelta = sampleDelta;
	}

	public int getSampleCount() {
		return sampleCount;
	}

	public long getSampleDelta() {
		return sampleDelta;
	}

	void addSamples(int count) {
		sampleCount += count;
	}
}
