package com.torvivio.app.caroo.config;

import android.content.Context;

import com.torvivio.app.caroo.prefs.AppPreferences;

/**
 * Process-wide tuning values held in static fields, so every reader sees the last value written by
 * any caller.
 */
public class Config {
	
	public static int initialState = 0;
	public static int speedLimit = 110;
	public static int counter = 0;
	
	public static int timeoutMs = 20000;
	public static int intervalSec = 60;
	public static int pollIntervalMs = 100;
	public static int sampleDelayMs = 250;
	public static int holdTimeMs = 5000;
	public static int cooldownSec = 60;
	public static int thresholdValue = 80;
	public static int lastStatus = 0;
	public static int maxBufferMs = 300;
	public static int maxQueueSize = 400;
	public static int retryCount = 10;
	public static float scaleLow = 13.2f;
	public static float scaleHigh = 14.8f;
	public static float scaleMax = 100f;
	
	/**
	 * Only the speed limit comes from stored preferences. Every other field listed is reset to its
	 * declared value, so a call discards earlier runtime changes.
	 */
	public static void loadFromPrefs(Context context) {
		AppPreferences prefs = AppPreferences.getInstance(context);
		speedLimit = prefs.getOverSpeed();
		
		counter = 0;
		timeoutMs = 20000;
		intervalSec = 60;
		pollIntervalMs = 100;
		sampleDelayMs = 250;
		holdTimeMs = 5000;
		cooldownSec = 60;
		thresholdValue = 80;
		lastStatus = 0;
		maxBufferMs = 300;
		maxQueueSize = 400;
	}

}
