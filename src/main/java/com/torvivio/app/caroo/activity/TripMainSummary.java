/*
 * Holds the totals that TripMainLoadTask builds on its worker thread and showSummary displays.
 * Every field starts at zero: zero dates hide the date range, and zero fuel values show a
 * placeholder.
 */
package com.torvivio.app.caroo.activity;

class TripMainSummary {
	final TripMainFragment fragment;
	
	long endDate;
	long startDate;
	float reservedC;
	float reservedD;
	float reservedE;
	
	long idleTime;
	long accelTime;
	long brakeTime;
	float distance;
	long drivingTime;
	
	float averageSpeed;
	float fuelUsed;
	float fuelEconomy;
	float refuelAmount;
	
	long movingTime;
	float distanceWithFuel;
	
	TripMainSummary(TripMainFragment fragment) {
		this.fragment = fragment;
		
		endDate = 0;
		startDate = 0;
		reservedC = 0.f;
		reservedD = 0.f;
		reservedE = 0.f;

		idleTime = 0;
		accelTime = 0;
		brakeTime = 0;
		distance = 0.f;
		drivingTime = 0;
		
		averageSpeed = 0;
		fuelUsed = 0.f;
		fuelEconomy = 0.f;
		refuelAmount = 0.f;
		
		movingTime = 0;
		distanceWithFuel = 0;
	}
	
}
