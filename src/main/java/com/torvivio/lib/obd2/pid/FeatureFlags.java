/*
 * Holds process-wide on/off switches as plain mutable static fields.
 */
package com.torvivio.lib.obd2.pid;

public class FeatureFlags {

	public static boolean debugMode = false;
	
	public static boolean autoConnect = true;
	
	public static boolean logEnabled = false;
	
}
