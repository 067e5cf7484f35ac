/*
 * Mutable holder for a video's width and height in pixels and its duration in milliseconds, each
 * -1 until a reader sets it.
 */
package com.torvivio.lib.device;

public class VideoMetadata {
	
	public int width;
	public int height;
	public int duration;
	
	public VideoMetadata() {
		width = -1;
		height = -1;
		duration = -1;
	}
	
	@Override
	public String toString() {
		String metaString = "MediaMetadata:\n";
		metaString += "    videoWidth" + width + "\n";
		metaString += "    videoHeight" + height + "\n";
		metaString += "    duration" + duration + "\n";
		
		return metaString;
	}
}
