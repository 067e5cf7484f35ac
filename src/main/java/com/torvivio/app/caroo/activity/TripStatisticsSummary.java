/*
 * Holds the totals that TripStatisticsLoadTask computes. Every field starts at zero, and
 * showStatistics leaves a view untouched for any value that is still zero.
 */
package com.torvivio.app.caroo.activity;

class TripStatisticsSummary {
	final TripStatisticsFragment fragment;
	
	long endDate;
	long startDate;
	long drivingTime;
	float distance;
	float highestSpeed;
	float averageSpeed;
	long drivingTimeObd;
	float distanceObd;
	float fuelConsumed;
	float fuelEconomy;
	
	TripStatisticsSummary(TripStatisticsFragment fragment) {
		this.fragment = fragment;
		
		endDate = 0;
		startDate = 0;
		drivingTime = 0;
		distance = 0f;
		highestSpeed = 0f;
		averageSpeed = 0f;
		drivingTimeObd = 0;
		distanceObd = 0f;
		fuelConsumed = 0f;
		fuelEconomy = 0f;
	}
	
}
