package com.torvivio.lib.obd2.pid;

/**
 * Data keys for SAE, adapter, calculated, warning, trip and location data.
 */
public enum DataKey {
	///////////////////////////
	// SAE data
	///////////////////////////
	CAR_ID,
	
	/**
	 * Constant order defines ordinal(). Inserting a key mid-list shifts every later ordinal, so
	 * values stored by ordinal would then map to different keys.
	 */
	SAE_MIL,
	SAE_DTC_CNT,
	SAE_IGN,
	SAE_FSS_1,
	SAE_FSS_2,
	SAE_LOAD_PCT,
	SAE_ECT,
	SAE_SFT_B1,
	SAE_LFT_B1,
	SAE_MAP,
	SAE_RPM,
	SAE_VSS,
	SAE_TA,
	SAE_IAT,
	SAE_MAF,
	SAE_TP,
	SAE_O2S_PRESENT,
	SAE_O2S2_V_B1,
	SAE_O2S2_FT_B1,
	SAE_OBD_STD,
	SAE_RUNTIME,
	SAE_DIST_MIL,
	SAE_FRP_D,
	SAE_FLI,
	SAE_DIST,
	SAE_BARO,
	SAE_CMV,
	SAE_LOAD_ABS,
	SAE_CER,
	SAE_TP_REL,
	SAE_AAT,
	SAE_ACCEL_D,
	SAE_FUEL_TYPE,
	SAE_VIN,
	SAE_DTC,
	
	///////////////////////////
	// Adapter data
	///////////////////////////
	
	/**
	 * ATRV voltage
	 */
	DEV_ATRV,
	
	///////////////////////////
	// Calculated data
	///////////////////////////
	/**
	 * Data count
	 */
	CALC_DATA_COUNT,
	
	/**
	 * Data timestamp
	 */
	CALC_TIMESTAMP,
	
	/**
	 * Time
	 */
	CALC_TIME,
	
	/**
	 * Time delta
	 */
	CALC_TIME_DELTA,
	/**
	 * Distance delta
	 */
	CALC_DIST_DELTA,
	
	/**
	 * In-driving time
	 */
	CALC_IN_DRIVING_TIME,
	
	/**
	 * In driving or not
	 */
	CALC_IN_DRIVING,
	
	/**
	 * RPM sum
	 */
	CALC_RPM_SUM,
	
	/**
	 * VES
	 */
	CALC_VES,
	
	/**
	 * Auxiliary battery state
	 */
	CALC_AUX_BAT,
	
	/**
	 * Calculated lambda actual
	 */
	CALC_LAMBDA_ACTUAL,
	
	/**
	 * Calculated fuel type
	 */
	CALC_FUEL_TYPE,
	
	/**
	 * Calculated MAF
	 */
	CALC_MAF,
	/**
	 * Calculated MAF, method A
	 */
	CALC_MAF_A,
	/**
	 * Calculated MAF, method B
	 */
	CALC_MAF_B,
	/**
	 * Calculated MAF, method C
	 */
	CALC_MAF_C,
	
	/**
	 * Calculated fuel flow
	 */
	CALC_FUEL_FLOW,
	/**
	 * Calculated fuel flow, method A
	 */
	CALC_FUEL_FLOW_A,
	/**
	 * Calculated fuel flow, method B
	 */
	CALC_FUEL_FLOW_B,
	/**
	 * Calculated fuel flow, method C
	 */
	CALC_FUEL_FLOW_C,
	/**
	 * Calculated average fuel flow
	 */
	CALC_FUEL_FLOW_AVG,
	
	/**
	 * Calculated fuel consumption
	 */
	CALC_FUEL_CONSUMPTION,
	/**
	 * Calculated fuel consumption, method A
	 */
	CALC_FUEL_CONSUMPTION_A,
	/**
	 * Calculated fuel consumption, method B
	 */
	CALC_FUEL_CONSUMPTION_B,
	/**
	 * Calculated fuel consumption, method C
	 */
	CALC_FUEL_CONSUMPTION_C,
	
	/**
	 * Calculated fuel economy
	 */
	CALC_FUEL_ECONOMY,
	/**
	 * Calculated fuel economy, method A
	 */
	CALC_FUEL_ECONOMY_A,
	/**
	 * Calculated fuel economy, method B
	 */
	CALC_FUEL_ECONOMY_B,
	/**
	 * Calculated fuel economy, method C
	 */
	CALC_FUEL_ECONOMY_C,

	/**
	 * Calculated fuel cut
	 */
	CALC_FUEL_CUT,
	
	/**
	 * Calculated CO2
	 */
	CALC_CO2,
	/**
	 * Calculated CO2, method A
	 */
	CALC_CO2_A,
	/**
	 * Calculated CO2, method B
	 */
	CALC_CO2_B,
	/**
	 * Calculated CO2, method C
	 */
	CALC_CO2_C,
	
	/**
	 * Calculated odometer
	 */
	CALC_ODO,
	
	/**
	 * Dirty odometer
	 */
	CALC_ODO_DIRTY,
	
	/**
	 * Calculated harsh acceleration
	 */
	CALC_HARSH_ACCEL,
	/**
	 * Calculated harsh acceleration, method A
	 */
	CALC_HARSH_ACCEL_A,
	/**
	 * Calculated harsh acceleration, method B
	 */
	CALC_HARSH_ACCEL_B,
	
	/**
	 * Calculated harsh deceleration
	 */
	CALC_HARSH_DECEL,
	/**
	 * Calculated harsh deceleration, method A
	 */
	CALC_HARSH_DECEL_A,
	/**
	 * Calculated harsh deceleration, method B
	 */
	CALC_HARSH_DECEL_B,
	
	/**
	 * Calculated harsh RPM
	 */
	CALC_HARSH_RPM,
	
	/**
	 * Calculated RPM zero count
	 */
	CALC_RPM_ZERO_COUNT,
	
	/**
	 * Calculated warm up state
	 */
	CALC_WARM_UP,
	
	///////////////////////////
	// Warning
	///////////////////////////
	
	/**
	 * Auxiliary battery voltage too high
	 */
	WARN_OVER_AUX_BAT,
	
	/**
	 * Auxiliary battery voltage too low
	 */
	WARN_LOW_AUX_BAT,
	
	/**
	 * Coolant temperature warning
	 */
	WARN_COOLANT,
	
	/**
	 * Low fuel level warning
	 */
	WARN_LOW_FUEL,
	
	/**
	 * MIL warning light ON
	 */
	WARN_MIL,
	
	///////////////////////////
	// Trip data
	///////////////////////////

	TRIP_TIME_START,
	TRIP_TIME_END,

	/**
	 * Driving time
	 */
	TRIP_TIME_DRIVE,
	/**
	 * Warming up time
	 */
	TRIP_TIME_WARM_UP,
	/**
	 * Idle time
	 */
	TRIP_TIME_IDLE,

	/**
	 * Keep the fourteen zones adjacent and in order, so that TRIP_TIME_SPEED_ZONE1.ordinal() + n -
	 * 1 gives zone n.
	 */
	TRIP_TIME_SPEED_ZONE1,
	TRIP_TIME_SPEED_ZONE2,
	TRIP_TIME_SPEED_ZONE3,
	TRIP_TIME_SPEED_ZONE4,
	TRIP_TIME_SPEED_ZONE5,
	TRIP_TIME_SPEED_ZONE6,
	TRIP_TIME_SPEED_ZONE7,
	TRIP_TIME_SPEED_ZONE8,
	TRIP_TIME_SPEED_ZONE9,
	TRIP_TIME_SPEED_ZONE10,
	TRIP_TIME_SPEED_ZONE11,
	TRIP_TIME_SPEED_ZONE12,
	TRIP_TIME_SPEED_ZONE13,
	TRIP_TIME_SPEED_ZONE14,
	/**
	 * Steady speed time
	 */
	TRIP_TIME_STEADY_SPEED,

	/**
	 * Time with low RPM
	 */
	TRIP_TIME_LOW_RPM,
	/**
	 * Time with normal RPM
	 */
	TRIP_TIME_NORMAL_RPM,
	/**
	 * Time with high RPM
	 */
	TRIP_TIME_HIGH_RPM,

	/**
	 * Fuel cut time
	 */
	TRIP_TIME_FUEL_CUT,
	
	/**
	 * Trip distance
	 */
	TRIP_DIST,

	/**
	 * Max VSS
	 */
	TRIP_MAX_VSS,

	/**
	 * Average VSS of non-idling
	 */
	TRIP_AVG_VSS_NI,
	/**
	 * Average VSS with idling
	 */
	TRIP_AVG_VSS_WI,

	/**
	 * Max RPM
	 */
	TRIP_MAX_RPM,
	/**
	 * Average RPM
	 */
	TRIP_AVG_RPM,

	/**
	 * Harsh acceleration count
	 */
	TRIP_HARSH_ACCEL,
	/**
	 * Harsh acceleration count, method A
	 */
	TRIP_HARSH_ACCEL_A,
	/**
	 * Harsh acceleration count, method B
	 */
	TRIP_HARSH_ACCEL_B,
	
	/**
	 * Harsh deceleration count
	 */
	TRIP_HARSH_DECEL,
	/**
	 * Harsh deceleration count, method A
	 */
	TRIP_HARSH_DECEL_A,
	/**
	 * Harsh deceleration count, method B
	 */
	TRIP_HARSH_DECEL_B,
	
	/**
	 * Harsh RPM count
	 */
	TRIP_HARSH_RPM,

	/**
	 * Trip fuel consumption
	 */
	TRIP_FUEL_CONSUMPTION,
	/**
	 * Trip fuel consumption, method A
	 */
	TRIP_FUEL_CONSUMPTION_A,
	/**
	 * Trip fuel consumption, method B
	 */
	TRIP_FUEL_CONSUMPTION_B,
	/**
	 * Trip fuel consumption, method C
	 */
	TRIP_FUEL_CONSUMPTION_C,
	
	/**
	 * Trip fuel economy
	 */
	TRIP_FUEL_ECONOMY,
	/**
	 * Trip fuel economy, method A
	 */
	TRIP_FUEL_ECONOMY_A,
	/**
	 * Trip fuel economy, method B
	 */
	TRIP_FUEL_ECONOMY_B,
	/**
	 * Trip fuel economy, method C
	 */
	TRIP_FUEL_ECONOMY_C,

	/**
	 * Trip CO2
	 */
	TRIP_CO2,
	/**
	 * Trip CO2, method A
	 */
	TRIP_CO2_A,
	/**
	 * Trip CO2, method B
	 */
	TRIP_CO2_B,
	/**
	 * Trip CO2, method C
	 */
	TRIP_CO2_C,

	/**
	 * Trip CO2 rate
	 */
	TRIP_CO2_RATE,
	/**
	 * Trip CO2 rate, method A
	 */
	TRIP_CO2_RATE_A,
	/**
	 * Trip CO2 rate, method B
	 */
	TRIP_CO2_RATE_B,
	/**
	 * Trip CO2 rate, method C
	 */
	TRIP_CO2_RATE_C,
	
	///////////////////////////
	// Location data
	///////////////////////////
	LOC_TIME,
	/**
	 * These come from location fixes. LOC_SPEED is a separate value from SAE_VSS.
	 */
	LOC_LATITUDE,
	LOC_LONGITUDE,
	LOC_ALTITUDE,
	LOC_SPEED,
	LOC_BEARING,
	LOC_ACCURACY,
	
	/**
	 * Keep this as the final constant and add new keys above it.
	 */
	_END;
}
