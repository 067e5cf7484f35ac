package com.torvivio.lib.blackbox.buffer;

import java.util.concurrent.ConcurrentLinkedQueue;

/** A queue of units shared by the encoder, manager and writer threads. */
public class UnitQueue extends ConcurrentLinkedQueue<AccessUnit> {

	/** The oldest unit, removed; null when empty. */
	public AccessUnit takeFirst() {
		return poll();
	}
}
