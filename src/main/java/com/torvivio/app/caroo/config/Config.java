/*
 * Holds driving limits and thresholds as mutable static fields with fixed starting values.
 * loadFromPrefs takes speedLimit from the over-speed preference and resets eleven other fields to
 * the same values their initializers give. It leaves initialState, drivingSpeedThreshold and the
 * voltage and coolant limits as they are.
 */
package com.torvivio.app.caroo.config;

import android.content.Context;

import com.torvivio.app.caroo.prefs.AppPreferences;

public class Config {
	
	public static int initialState = 0;
	public static int speedLimit = 110;
	public static int highSpeedHoldMs = 0;
	
	public static int coastHoldMs = 20000;
	public static int minCruiseSpeed = 60;
	public static int maxCruiseSpeed = 100;
	public static int maxCruiseAcceleration = 250;
	public static int cruiseHoldMs = 5000;
	public static int minEconomySpeed = 60;
	public static int maxEconomySpeed = 80;
	public static int economySpeedHoldMs = 0;
	public static int accelerationThreshold = 300;
	public static int decelerationThreshold = 400;
	public static int drivingSpeedThreshold = 10;
	public static float minBatteryVoltage = 13.2f;
	public static float maxBatteryVoltage = 14.8f;
	public static float maxCoolantTemp = 100f;
	
	/**
	 * The fields are static and shared across the whole process, so a call overwrites any runtime
	 * changes; a maxCruiseSpeed set to 120 goes back to 100.
	 */
	public static void loadFromPrefs(Context context) {
		AppPreferences prefs = AppPreferences.getInstance(context);
		speedLimit = prefs.getOverSpeed();
		
		highSpeedHoldMs = 0;
		coastHoldMs = 20000;
		minCruiseSpeed = 60;
		maxCruiseSpeed = 100;
		maxCruiseAcceleration = 250;
		cruiseHoldMs = 5000;
		minEconomySpeed = 60;
		maxEconomySpeed = 80;
		economySpeedHoldMs = 0;
		accelerationThreshold = 300;
		decelerationThreshold = 400;
	}

}
