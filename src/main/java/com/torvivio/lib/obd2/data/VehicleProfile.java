/*
 * Per-vehicle settings copied from an ObdConfig, plus fuel constants (density, stoichiometric
 * ratio, CO2 factor) chosen by fuel type and a fixed weight table.
 */
package com.torvivio.lib.obd2.data;

import com.torvivio.lib.obd2.engine.ObdConfig;
import com.torvivio.lib.obd2.pid.FuelType;

public class VehicleProfile {
	private String vin;
	/**
	 * Stays -1 until applyConfig, which fills it from the config's initialOdo.
	 */
	private int pidMode = -1;
	/**
	 * Stays -1 until setIndex is called; applyConfig leaves it alone.
	 */
	private int index = -1;
	private FuelType fuelType = FuelType.GASOLINE;

	private float scale = 1.6f; // ex) 2700cc -> 2.7L
	private float ratio = 0.75f; // ex) 75% -> 0.75f
	private float correction = 1.0f;

	public VehicleProfile applyConfig(ObdConfig cfg) {
		vin = cfg.carId;
		pidMode = cfg.initialOdo;

		fuelType = cfg.fuelType;
		// Worked example: a 1998 cc engine gives scale 1.998, and 85% efficiency gives ratio 0.85.
		scale = cfg.engineDisplacement / 1000.0f;
		ratio = cfg.volumetricEfficiency / 100.0f;
		correction = cfg.speedCorrection;
		return this;
	}

	public String getVin() {
		return vin;
	}

	public int getPidMode() {
		return pidMode;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public FuelType getFuelType() {
		return fuelType;
	}

	public float getScale() {
		return scale;
	}

	public float getRatio() {
		return ratio;
	}

	public float getFuelDensity() {
		float fuelDensity = 0;
		// Fuel types without a case, such as DIESEL, fall through and return 0.
		switch (fuelType) {
		case GASOLINE:
			fuelDensity = 737.22f;
			break;
		case LPG:
			fuelDensity = 537.0f;
			break;
		}
		return fuelDensity; // unit: g/L
	}

	public float getStoichiometricRatio() {
		float ratio = 0;
		switch (fuelType) {
		case GASOLINE:
			ratio = 14.64f;
			break;
		case LPG:
			ratio = 15.4f;
			break;
		}
		return ratio;
	}

	public float getCo2Factor() {
		float factor = 0;
		switch (fuelType) {
		case GASOLINE:
			factor = 2.12f;
			break;
		case LPG:
			factor = 3.61f;
			break;
		case DIESEL:
			factor = 2.59f;
			break;
		}
		return factor;
	}

	public float getCorrectionFactor() {
		return 1.0f;
	}

	private static final float[] weights = { 0.025f, 0.025f, 0.1f, 0.2f, 0.3f, 0.4f, 0.3f, 0.3f, 0.3f, 0.3f };

	/**
	 * Returns the shared static array itself, so a caller's changes are seen by every profile.
	 */
	public float[] getWeights() {
		return weights;
	}
}
