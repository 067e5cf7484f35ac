package com.torvivio.lib.mp4.sampleentry;

import com.torvivio.lib.mp4.box.Box;

/**
 * An entry of the sample description box, typed by its coding name ("avc1", "samr"). Subclasses
 * write the fields that follow the header.
 */
public abstract class SampleEntry extends Box {

	protected int bitrate;

	public SampleEntry(String codingName) {
		super(codingName);
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}
}
