package com.torvivio.lib.blackbox.buffer;

/** What a scan of the video history found: an event flag, and the history's duration in ms. */
class ScanResult {
	final AccessUnitManager manager;

	boolean found;
	int duration;

	ScanResult(AccessUnitManager manager) {
		this.manager = manager;
	}
}
