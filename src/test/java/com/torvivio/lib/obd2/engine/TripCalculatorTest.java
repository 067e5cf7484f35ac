/*
 * Feeds TripCalculator a current and a previous sample for a 2000 cc engine at 80 % efficiency,
 * with gasoline or diesel fuel. It checks which fuel-flow estimate becomes CALC_FUEL_FLOW as
 * inputs are removed. It also checks the trip fuel and CO2 derived from that flow, and the engine
 * state with its zero-rpm counter.
 */
package com.torvivio.lib.obd2.engine;

import static com.torvivio.lib.obd2.pid.DataKey.*;
import static org.junit.Assert.assertEquals;

import com.torvivio.lib.obd2.data.ObdDataMap;
import com.torvivio.lib.obd2.data.VehicleProfile;
import com.torvivio.lib.obd2.pid.DataKey;
import com.torvivio.lib.obd2.pid.FuelType;

import org.junit.Test;

/** Fuel flow in litres per hour from two samples one second apart, 2000 cc at 80 % efficiency. */
public class TripCalculatorTest {
	/**
	 * One calculator serves every call in a test; each call gets freshly built maps.
	 */
	private final TripCalculator calculator = new TripCalculator();

	private static VehicleProfile car(FuelType fuelType) {
		ObdConfig config = new ObdConfig();
		config.fuelType = fuelType;
		config.engineDisplacement = 2000;
		config.volumetricEfficiency = 80;
		return new VehicleProfile().applyConfig(config);
	}

	private static ObdDataMap sample(Object... keysAndValues) {
		ObdDataMap map = new ObdDataMap();
		// Each sample is stamped with the nanoTime one second before it is built. The trip checks
		// therefore read CALC_TIME_DELTA from the result instead of assuming a fixed gap.
		map.putValue(CALC_TIMESTAMP, System.nanoTime() - 1000000000L);
		// Arguments alternate key and value; an odd count throws at the last key, and a
		// non-DataKey key fails the cast.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.putValue((DataKey) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	private ObdDataMap calculate(FuelType fuelType, ObdDataMap now) {
		// The previous sample holds 2500 rpm and 0.5 of trip fuel, which the trip total builds on.
		// Results are written into now, which is returned.
		calculator.calculate(car(fuelType), now, sample(SAE_RPM, 2500f, TRIP_FUEL_CONSUMPTION_A, 0.5f));
		return now;
	}

	@Test
	public void gasolineTakesMafThenAbsoluteLoadThenManifoldPressure() {
		ObdDataMap all = calculate(FuelType.GASOLINE, sample(SAE_RPM, 2500f, SAE_VSS, 60,
				SAE_MAF, 10f, SAE_LOAD_ABS, 50f, SAE_MAP, 50, SAE_IAT, 26));
		// With every input present, estimate A (MAF) is 3.3355, B (absolute load) is 8.2276 and C
		// (manifold pressure and intake temperature) is 6.4488. The chosen flow is A.
		assertEquals(3.3355f, all.getFloat(CALC_FUEL_FLOW_A), 1e-3f);
		assertEquals(8.2276f, all.getFloat(CALC_FUEL_FLOW_B), 1e-3f);
		assertEquals(6.4488f, all.getFloat(CALC_FUEL_FLOW_C), 1e-3f);
		assertEquals(3.3355f, all.getFloat(CALC_FUEL_FLOW), 1e-3f);
		// Fuel used is litres per hour divided by 3600 times the time delta, added to the previous
		// 0.5. CO2 for gasoline is that amount times 2.12.
		float used = 3.3355f / 3600 * all.getFloat(CALC_TIME_DELTA);
		assertEquals(0.5f + used, all.getFloat(TRIP_FUEL_CONSUMPTION), 1e-5f);
		assertEquals(used * 2.12f, all.getFloat(CALC_CO2), 1e-5f);

		// With MAF removed, B becomes the flow; with absolute load also removed, C does.
		ObdDataMap noMaf = calculate(FuelType.GASOLINE, sample(SAE_RPM, 2500f,
				SAE_LOAD_ABS, 50f, SAE_MAP, 50, SAE_IAT, 26));
		assertEquals(8.2276f, noMaf.getFloat(CALC_FUEL_FLOW), 1e-3f);

		ObdDataMap mapOnly = calculate(FuelType.GASOLINE, sample(SAE_RPM, 2500f, SAE_MAP, 50, SAE_IAT, 26));
		assertEquals(6.4488f, mapOnly.getFloat(CALC_FUEL_FLOW), 1e-3f);
	}

	@Test
	public void dieselTakesMafAndLoadThenTheRpmTable() {
		ObdDataMap both = calculate(FuelType.DIESEL, sample(SAE_RPM, 2200f, SAE_MAF, 20f, SAE_LOAD_PCT, 50f));
		// With MAF and load, diesel flow is 2.8635, while B comes from the rpm table. CO2 for
		// diesel uses the factor 2.59 on CALC_FUEL_CONSUMPTION.
		assertEquals(2.8635f, both.getFloat(CALC_FUEL_FLOW), 1e-4f);
		assertEquals(6.0f, both.getFloat(CALC_FUEL_FLOW_B), 1e-4f); // between the 2000 and 3000 rpm weights
		assertEquals(both.getFloat(CALC_FUEL_CONSUMPTION) * 2.59f, both.getFloat(CALC_CO2), 1e-6f);

		// Without MAF, the rpm-table value 6.0 becomes the flow.
		ObdDataMap table = calculate(FuelType.DIESEL, sample(SAE_RPM, 2200f, SAE_LOAD_PCT, 50f));
		assertEquals(6.0f, table.getFloat(CALC_FUEL_FLOW), 1e-4f);
	}

	@Test
	public void engineStateFollowsRpmAndCountsZeroSamples() {
		// Zero rpm with a carried count of 2 gives state 0 and raises the count to 3.
		ObdDataMap stopped = sample(SAE_RPM, 0f, CALC_RPM_ZERO_COUNT, 2);
		calculator.calculate(car(FuelType.GASOLINE), stopped, sample(SAE_RPM, 0f));
		assertEquals(0, (int) stopped.getInteger(CALC_VES));
		assertEquals(3, (int) stopped.getInteger(CALC_RPM_ZERO_COUNT));

		// With no rpm in the current map and speed 0, the state is 2, even though the previous
		// sample had zero rpm.
		ObdDataMap unknown = sample(SAE_VSS, 0);
		calculator.calculate(car(FuelType.GASOLINE), unknown, sample(SAE_RPM, 0f));
		assertEquals(2, (int) unknown.getInteger(CALC_VES));
	}
}
