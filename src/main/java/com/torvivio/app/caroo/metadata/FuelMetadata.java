/*
 * Eight fuel values that flatten() joins into ';'-terminated text and unflatten() reads back in
 * the same order from a token index, returning the index after the last one read. On a parse
 * failure the error is logged and the remaining fields keep their values.
 */
package com.torvivio.app.caroo.metadata;

import android.util.Log;

/**
 * Fuel economy (km/l), consumption (l) and CO2 (kg), now and over the trip, and the eco level: -1
 * unknown, 0 engine idle, 1 (economical) to 4.
 */
public class FuelMetadata extends MetadataPart<FuelMetadata> {
	public boolean valid;
	public float fuelEconomy;
	public float fuelConsumption;
	public float co2;
	public float tripFuelEconomy;
	public float tripFuelConsumption;
	public float tripCo2;
	/**
	 * Starting at -1 also makes reset() restore "unknown", since reset reads back the flattened
	 * text of a new part.
	 */
	public int ecoLevel = -1;

	@Override
	FuelMetadata create() {
		return new FuelMetadata();
	}

	final String flatten() {
		return new StringBuilder().append(valid).append(';').append(fuelEconomy).append(';')
				.append(fuelConsumption).append(';').append(co2).append(';').append(tripFuelEconomy).append(';')
				.append(tripFuelConsumption).append(';').append(tripCo2).append(';').append(ecoLevel).append(';')
				.toString();
	}

	final int unflatten(String[] args, int i) {
		try {
			this.valid = Boolean.valueOf(args[i++]);
			this.fuelEconomy = Float.valueOf(args[i++]);
			this.fuelConsumption = Float.valueOf(args[i++]);
			this.co2 = Float.valueOf(args[i++]);
			this.tripFuelEconomy = Float.valueOf(args[i++]);
			this.tripFuelConsumption = Float.valueOf(args[i++]);
			this.tripCo2 = Float.valueOf(args[i++]);
			this.ecoLevel = Integer.valueOf(args[i++]);
		} catch (Exception e) {
			Log.e(Metadata.TAG, "[FuelMetadata] failed to unflatten", e);
		}
		return i;
	}
}
