/*
 * Holds eighteen public engine fields that round-trip through a ';'-joined text line. flatten()
 * writes them in a fixed order, and unflatten() reads the same order back from an array of tokens.
 * unflatten() starts at a given index and returns the next one, so a caller can read several parts
 * from one split line.
 */
package com.torvivio.app.caroo.metadata;

import android.util.Log;

/**
 * Engine values read over OBD, each with the flag that tells whether the last update held it: rpm,
 * load %, coolant °C, auxiliary battery V, accelerator delta, fuel level % (fli), barometric kPa,
 * and the fuel cut state with its time in ms.
 */
public class EngineMetadata extends MetadataPart<EngineMetadata> {
	public boolean valid;
	public boolean rpmValid;
	public float rpm;
	public boolean loadValid;
	public float loadPct;
	public boolean coolantValid;
	public int coolantTemp;
	public boolean auxValid;
	public float auxBattery;
	public boolean fuelCut;
	public boolean fuelCutActive;
	public int fuelCutTime;
	public boolean accelValid;
	public float accelDelta;
	public boolean fliValid;
	public float fli;
	public boolean baroValid;
	public int baro;

	@Override
	EngineMetadata create() {
		return new EngineMetadata();
	}

	/**
	 * Every value, the last one included, is followed by ';'; a new part gives
	 * "false;false;0.0;false;0.0;false;0;false;0.0;false;false;0;false;0.0;false;0.0;false;0;".
	 */
	final String flatten() {
		return new StringBuilder().append(valid).append(';').append(rpmValid).append(';').append(rpm).append(';')
				.append(loadValid).append(';').append(loadPct).append(';').append(coolantValid).append(';')
				.append(coolantTemp).append(';').append(auxValid).append(';').append(auxBattery).append(';')
				.append(fuelCut).append(';').append(fuelCutActive).append(';').append(fuelCutTime).append(';')
				.append(accelValid).append(';').append(accelDelta).append(';').append(fliValid).append(';')
				.append(fli).append(';').append(baroValid).append(';').append(baro).append(';').toString();
	}

	/**
	 * The order must match flatten() field for field, or every later value shifts. Boolean.valueOf
	 * turns any text but "true" (in any case) into false without throwing. A bad number or too few
	 * tokens throws and the error is logged; fields already read keep their new values, and the
	 * returned index points just past the token that failed.
	 */
	final int unflatten(String[] args, int i) {
		try {
			this.valid = Boolean.valueOf(args[i++]);
			this.rpmValid = Boolean.valueOf(args[i++]);
			this.rpm = Float.valueOf(args[i++]);
			this.loadValid = Boolean.valueOf(args[i++]);
			this.loadPct = Float.valueOf(args[i++]);
			this.coolantValid = Boolean.valueOf(args[i++]);
			this.coolantTemp = Integer.valueOf(args[i++]);
			this.auxValid = Boolean.valueOf(args[i++]);
			this.auxBattery = Float.valueOf(args[i++]);
			this.fuelCut = Boolean.valueOf(args[i++]);
			this.fuelCutActive = Boolean.valueOf(args[i++]);
			this.fuelCutTime = Integer.valueOf(args[i++]);
			this.accelValid = Boolean.valueOf(args[i++]);
			this.accelDelta = Float.valueOf(args[i++]);
			this.fliValid = Boolean.valueOf(args[i++]);
			this.fli = Float.valueOf(args[i++]);
			this.baroValid = Boolean.valueOf(args[i++]);
			this.baro = Integer.valueOf(args[i++]);
		} catch (Exception e) {
			Log.e(Metadata.TAG, "[EngineMetadata] failed to unflatten", e);
		}
		return i;
	}
}
