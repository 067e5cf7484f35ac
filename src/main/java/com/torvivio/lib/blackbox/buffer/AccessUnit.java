package com.torvivio.lib.blackbox.buffer;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A group of pictures from one key frame to the next, or one audio chunk. An eof unit marks the end
 * of a stream.
 */
public class AccessUnit implements Iterable<AccessUnitEntry> {

	private final long startMs;
	private final ConcurrentLinkedQueue<AccessUnitEntry> entries = new ConcurrentLinkedQueue<AccessUnitEntry>();
	private long duration;

	public boolean eof;
	/** Set when a flagged entry is added, that is, when an event was requested. */
	public boolean event;

	public AccessUnit(long startMs) {
		this.startMs = startMs;
	}

	public void add(AccessUnitEntry entry) {
		entries.add(entry);
		duration += entry.delta;
		if (entry.flagged) {
			event = true;
		}
	}

	public AccessUnitEntry poll() {
		return entries.poll();
	}

	public long getTimestamp() {
		return startMs;
	}

	/** The duration in milliseconds: the sum of the entries' deltas. */
	public int size() {
		return (int) duration;
	}

	@Override
	public Iterator<AccessUnitEntry> iterator() {
		return entries.iterator();
	}
}
