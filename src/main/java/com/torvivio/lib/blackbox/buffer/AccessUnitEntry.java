package com.torvivio.lib.blackbox.buffer;

/**
 * One encoded frame: a video frame held under a FrameMemory handle, or ten AMR frames in data.
 * Times are in milliseconds; delta is the time since the previous video frame, the audio chunk's
 * length for audio.
 */
public class AccessUnitEntry {

	public final int handle;
	public final int length;
	public final boolean keyFrame;
	public final long startTime;
	public final long timestamp;
	public final byte[] data;

	public int delta;
	public boolean flagged;

	public AccessUnitEntry(int handle, int length, long timestampMs, boolean keyFrame) {
		this.handle = handle;
		this.length = length;
		this.keyFrame = keyFrame;
		this.startTime = timestampMs;
		this.timestamp = timestampMs;
		this.data = null;
	}

	public AccessUnitEntry(byte[] data, int startMs) {
		this.handle = 0;
		this.length = data.length;
		this.keyFrame = true;
		this.startTime = startMs;
		this.timestamp = startMs;
		this.data = data;
	}
}
