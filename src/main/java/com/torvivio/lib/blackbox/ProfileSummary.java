package com.torvivio.lib.blackbox;

/** A recording resolution, and whether it was tested on this device. */
public class ProfileSummary {

	public int width;
	public int height;
	public boolean tested;

	public ProfileSummary(int width, int height, boolean tested) {
		this.width = width;
		this.height = height;
		this.tested = tested;
	}
}
