/*
 * Pairs a PID request code with a mutable enabled flag.
 */
package com.torvivio.lib.obd2.pid;

public class PidItem {
	public final String code;
	public boolean enabled;
	
	protected PidItem(String code) {
		this.code = code;
	}
}
