package com.torvivio.lib.obd2.pid;

/**
 * Each code is the hex string of the mode and PID, for example "010C". Mode 03 and 04 requests are
 * two characters. Constant order is not code order: LFT_B1 "0107" comes after RPM "010C".
 */
public enum Pid {
	/**
	 * Monitor status
	 */
	MS("0101"),
	
	/**
	 * Fuel system status
	 */
	FSS("0103"),
	
	/**
	 * Load 
	 */
	LOAD_PCT("0104"),
	
	/**
	 * Engine Coolant Temperature
	 */
	ECT("0105"),
	
	/**
	 * Short fuel trim, Bank 1
	 */
	SFT_B1("0106"),

	/**
	 * Intake manifold pressure(MAP)
	 */
	MAP("010B"),

	/**
	 * Engine RPM
	 */
	RPM("010C"),

	/**
	 * Long fuel trim, Bank 1
	 */
	LFT_B1("0107"),

	/**
	 * Vehicle Speed Sensor
	 */
	VSS("010D"),

	/**
	 * Timing Advance
	 */
	TA("010E"),
	
	/**
	 * Intake Air Temperature
	 */
	IAT("010F"),
	
	/**
	 * Mass Airflow(MAF)
	 */
	MAF("0110"),
	
	/**
	 * Throttle Position(TP)
	 */
	TP("0111"),
	
	/**
	 * O2S present
	 */
	O2S_PRESENT("0113"),
	
	/**
	 * O2S 2 Bank 1 volt
	 */
	O2S2_B1("0115"),
	
	/**
	 * OBD Standards
	 */
	OBD_STD("011C"),
	
	/**
	 * Runtime since engine start
	 */
	RUNTIME("011F"),
	
	/**
	 * Distance traveled with MIL on
	 */
	DIST_MIL("0121"),
	
	/**
	 * Fuel rail pressure
	 */
	FRP_D("0123"),

	/**
	 * Fuel Level Input
	 */
	FLI("012F"),

	/**
	 * Distance Traveled
	 */
	DIST("0131"),
	
	/**
	 * Barometric Pressure(Absolute)
	 */
	BARO("0133"),
	
	/**
	 * Control module voltage
	 */
	CMV("0142"),
	
	/**
	 * Absolute Load Value
	 */
	LOAD_ABS("0143"),
	
	/**
	 * Commanded Equivalence Ratio
	 */
	CER("0144"),
	
	/**
	 * Relative Throttle Position
	 */
	TP_REL("0145"),
	
	/**
	 * Ambient Air Temperature
	 */
	AAT("0146"),
	
	/**
	 * Accelerator Pedal Position D
	 */
	ACCEL_D("0149"),
	
	/**
	 * Fuel Type
	 */
	FUEL_TYPE("0151"),
	
	/**
	 * DTC List
	 */
	REQ_DTC("03"),
	
	/**
	 * Clear DTC
	 */
	CLEAR_DTC("04"),
	
	/**
	 * VIN number
	 */
	VIN("0902"),
	
	/**
	 * Keep this as the final constant.
	 */
	LAST("");
	
	private String code;

	Pid(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
