package com.torvivio.lib.device;

/**
 * Converts a value between two units of one quantity.
 */
public class UnitConverter {

	public static double convert(double value, DistanceUnit from, DistanceUnit to) {
		if (from == to) {
			return value;
		}
		if (from == DistanceUnit.celsius) {
			return value * 9 / 5 + 32;
		}
		if (from == DistanceUnit.fahrenheit) {
			return (value - 32) * 5 / 9;
		}
		// litres per 100 km is the inverse of km per litre
		double base = from == DistanceUnit.liters_per_100km ? 100 / value : value * from.factor;
		return to == DistanceUnit.liters_per_100km ? 100 / base : base / to.factor;
	}
}
