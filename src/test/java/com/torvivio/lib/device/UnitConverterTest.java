/*
 * Checks UnitConverter.convert on speed, fuel economy in both directions and temperature, each
 * against a known value.
 */
package com.torvivio.lib.device;

import static com.torvivio.lib.device.UnitConverter.convert;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UnitConverterTest {

	@Test
	public void convertsSpeedEconomyAndTemperature() {
		assertEquals(62.14, convert(100, DistanceUnit.kph, DistanceUnit.mph), 0.005);
		assertEquals(23.52, convert(10, DistanceUnit.kpl, DistanceUnit.mpg), 0.005);
		// Liters per 100 km is 100 divided by km per liter: 100 / 20 = 5, and 100 / 8 = 12.5 going
		// the other way.
		assertEquals(5, convert(20, DistanceUnit.kpl, DistanceUnit.liters_per_100km), 1e-9);
		assertEquals(12.5, convert(8, DistanceUnit.liters_per_100km, DistanceUnit.kpl), 1e-9);
		assertEquals(212, convert(100, DistanceUnit.celsius, DistanceUnit.fahrenheit), 1e-9);
		assertEquals(-40, convert(-40, DistanceUnit.fahrenheit, DistanceUnit.celsius), 1e-9);
	}
}
