/*
 * Turns one polling cycle of OBD readings into derived trip statistics by writing results into the
 * new data map while reading the previous cycle's map. calculate stamps wall-clock and monotonic
 * time, derives the elapsed seconds, classifies the vehicle from RPM, and only in the driving
 * state runs trip time, distance, fuel and CO2 by fuel type, odometer, auxiliary battery and then
 * fifteen statistic steps. Fuel figures come from up to three independent methods written to A, B
 * and C keys, and one value per quantity is then picked with A preferred over B over C. Running
 * totals are carried either from oldData or from values already present in newData, so the order
 * of steps matters. A static extension processor, shared by every instance, can replace any of the
 * fifteen statistic steps through flag bits.
 */
package com.torvivio.lib.obd2.engine;

import static com.torvivio.lib.obd2.pid.DataKey.*;

import com.torvivio.lib.obd2.data.ObdDataMap;
import com.torvivio.lib.obd2.data.VehicleProfile;
import com.torvivio.lib.obd2.pid.DataKey;
import com.torvivio.lib.obd2.pid.FuelType;

/**
 * Every step except the entry point and the private statistic steps is protected, so a subclass
 * can override a single method while keeping the order set by calculate.
 */
public class TripCalculator {
	
	/**
	 * Static, so one processor is seen by every TripCalculator; while it is null, runCalculators
	 * always falls back to the built-in steps.
	 */
	public static ObdDataProcessor extension;

	/**
	 * Codes stored under CALC_VES by calcVehicleState and compared again in updateWarnings.
	 */
	private static final int VES_IDLING = 0;
	private static final int VES_DRIVING = 1;
	private static final int VES_UNKNOWN = 2;

	public void calculate(VehicleProfile profile, ObdDataMap newData, ObdDataMap oldData) {
		// Wall-clock milliseconds are kept for trip start and end, which need a real time of day.
		final long time = System.currentTimeMillis();
		newData.putValue(DataKey.CALC_TIME, time);

		// System.nanoTime is monotonic, so intervals taken from it are not disturbed by clock
		// changes; it is only meaningful as a difference between two readings.
		final long timestamp = System.nanoTime();
		newData.putValue(DataKey.CALC_TIMESTAMP, timestamp);

		// Nanoseconds to seconds: a gap of 250,000,000 ns between the two timestamps gives 0.25 s,
		// which every later step uses as its time slice.
		final float deltaSecond = (timestamp - oldData.getLong(DataKey.CALC_TIMESTAMP)) / 1000000000f;
		newData.putValue(DataKey.CALC_TIME_DELTA, deltaSecond);

		// calculate vehicle state
		int vehicleState = calcVehicleState(newData, oldData);

		// Idle and unknown cycles stop here, so apart from the time keys they record only the
		// vehicle state and the zero-RPM counter, and no trip totals advance.
		if (vehicleState == VES_DRIVING) {
			// Counts driving cycles only; updateAverageRpm divides by this, so it has to be
			// incremented before runCalculators.
			int dataCount = newData.getIntegerOrDefault(DataKey.CALC_DATA_COUNT, 0) + 1;
			newData.putValue(DataKey.CALC_DATA_COUNT, dataCount);
			
			// update times
			updateTripTime(newData, oldData, time);
			
			// update distance
			updateTripDistance(newData, oldData);

			// calculate fuel consumption, economy
			// by fuel type
			calcFuelByFuelType(profile, newData, oldData);

			// Reads the raw distance PID and the profile only, so its position after the fuel step
			// does not affect its result.
			calcOdometer(profile, newData);
			calcAuxBattery(newData);
			
			// Runs last because its steps read TRIP_DIST, TRIP_TIME_DRIVE, CALC_AUX_BAT and the
			// fuel keys written above.
			runCalculators(profile, newData, oldData);
		}
	}

	/**
	 * Needs RPM in both maps; with either missing the state is unknown, both readings at zero mean
	 * idling, and any non-zero reading in either cycle means driving, so an engine that has just
	 * stopped still counts as driving for one cycle.
	 */
	protected int calcVehicleState(ObdDataMap newData, ObdDataMap oldData) {
		int state = VES_UNKNOWN;
		if (!newData.hasValue(SAE_RPM) || !oldData.hasValue(SAE_RPM)) {
			newData.putValue(CALC_VES, VES_UNKNOWN);
			state = VES_UNKNOWN;
		} else {
			final float or = oldData.getFloat(SAE_RPM);
			final float nr = newData.getFloat(SAE_RPM);
			// The counter is written as 0 the first time it is missing and grows by one only when
			// newData already holds it, so it accumulates only if the caller carries the previous
			// count into newData.
			if (nr == 0f) {
				int count = 0;
				if (newData.hasValue(CALC_RPM_ZERO_COUNT)) {
					count = newData.getInteger(CALC_RPM_ZERO_COUNT) + 1;
				}
				newData.putValue(CALC_RPM_ZERO_COUNT, count);
			}
			
			if (nr == 0 && or == 0) {
				newData.putValue(CALC_VES, VES_IDLING);
				state = VES_IDLING;
			} else {
				newData.putValue(CALC_VES, VES_DRIVING);
				state = VES_DRIVING;
			}
		}

		return state;
	}
	
	protected void updateTripTime(ObdDataMap newData, ObdDataMap oldData, long time) {
		// The start is set once per trip, when missing or zero, using the previous cycle's time if
		// known so the first driving slice is included.
		if (!newData.hasValue(TRIP_TIME_START) || newData.getLong(TRIP_TIME_START) == 0) {
			newData.putValue(TRIP_TIME_START,
					oldData.getLongOrDefault(CALC_TIME, time));
		}
		newData.putValue(TRIP_TIME_END,
				time);
		
		// The running drive time is read from newData, not oldData, so it grows only while the
		// caller keeps the previous total in the new map.
		float tripDriveSeconds = newData.getFloatOrDefault(TRIP_TIME_DRIVE, 0f)
				+ newData.getFloatOrDefault(CALC_TIME_DELTA, 0f);
		newData.putValue(TRIP_TIME_DRIVE, tripDriveSeconds);
	}

	protected void updateTripDistance(ObdDataMap newData, ObdDataMap oldData) {
		final float deltaSecond = newData.getFloat(CALC_TIME_DELTA);

		// A missing current speed counts as 0, while a missing previous speed is replaced by the
		// current one, so the first sample adds a rectangle rather than a ramp.
		float sn = 0f;
		if (newData.hasValue(SAE_VSS)) {
			sn = newData.getInteger(SAE_VSS);
		}

		float so = oldData.hasValue(SAE_VSS) ? oldData.getInteger(SAE_VSS) : sn;
		final float averageSpeed = (sn + so) / 2f;
		// Trapezoid rule: a per-hour speed divided by 3600 gives a per-second rate; speeds of 60
		// and 40 average to 50, and over 2 s add 50 / 3600 × 2 ≈ 0.0278.
		final float distanceDelta = (averageSpeed / 3600f) * deltaSecond;
		newData.putValue(CALC_DIST_DELTA, distanceDelta);

		// Unlike the time totals, the trip distance is carried forward from oldData.
		float distance = oldData.hasValue(TRIP_DIST) ? oldData.getFloat(TRIP_DIST) + distanceDelta
				: distanceDelta;
		newData.putValue(TRIP_DIST, distance);
	}

	/**
	 * Gasoline and LPG share one path and diesel has its own; any other fuel type writes no fuel
	 * keys at all.
	 */
	protected void calcFuelByFuelType(VehicleProfile profile, ObdDataMap newData, ObdDataMap oldData) {
		final FuelType fuelType = profile.getFuelType();

		switch (fuelType) {
			case GASOLINE:
			case LPG:
				calcGasolineFuel(profile, newData, oldData);
				break;
			case DIESEL:
				calcDieselFuel(profile, newData, oldData);
				break;
			default:
				break;
		}
	}
	
	/**
	 * All three estimators run on every call whenever their inputs exist, then each combined key
	 * takes the A value, else B, else C, else 0, so a combined key is always written even with no
	 * source available.
	 */
	protected void calcGasolineFuel(VehicleProfile profile, ObdDataMap newData, ObdDataMap oldData) {
		float lambda = 0f;
		float maf = 0f;
		float fuelFlowRate = 0f;
		float fuelFlow = 0f;
		float fuelConsumption = 0f;
		float tripFuelConsumption = 0f;
		float average = 0f;
		float co2 = 0f;
		float tripCO2 = 0f;
		float co2Rate = 0f;
		
		final float deltaSecond = newData.getFloat(CALC_TIME_DELTA);
		
		if (newData.hasValue(DataKey.SAE_CER)) {
			lambda = newData.getFloat(DataKey.SAE_CER);
		} else {
			// Without a commanded equivalence ratio the mixture is taken as exactly
			// stoichiometric, which leaves the flow formula unscaled.
			lambda = 1f;
		}
		newData.putValue(DataKey.CALC_LAMBDA_ACTUAL, lambda);

		// maf
		calcMafFuel(profile, newData, oldData, lambda, deltaSecond);

		// load absolute if maf is not available
		calcLoadAbsFuel(profile, newData, oldData, lambda, deltaSecond);

		// manifold absolute pressure if maf is not available
		calcMapFuel(profile, newData, oldData, lambda, deltaSecond);
		
		// MAF
		if (newData.hasValue(CALC_MAF_A)) {
			// MAF priority: the measured sensor (A) beats the load-based estimate (B), which beats
			// the pressure-based estimate (C).
			maf = newData.getFloat(CALC_MAF_A);
		} else if (newData.hasValue(CALC_MAF_B)) {
			maf = newData.getFloat(CALC_MAF_B);
		} else if (newData.hasValue(CALC_MAF_C)) {
			maf = newData.getFloat(CALC_MAF_C);
		}
		newData.putValue(CALC_MAF, maf);
		
		// fuel flow
		if (newData.hasValue(CALC_FUEL_FLOW_A)) {
			fuelFlow = newData.getFloat(CALC_FUEL_FLOW_A);
		} else if (newData.hasValue(CALC_FUEL_FLOW_B)) {
			fuelFlow = newData.getFloat(CALC_FUEL_FLOW_B);
		} else if (newData.hasValue(CALC_FUEL_FLOW_C)) {
			fuelFlow = newData.getFloat(CALC_FUEL_FLOW_C);
		}
		newData.putValue(CALC_FUEL_FLOW, fuelFlow);
		
		// average fuel flow
		average = oldData.hasValue(CALC_FUEL_FLOW) ? (fuelFlow + oldData.getFloat(CALC_FUEL_FLOW)) / 2
				: fuelFlow;
		// Mean of this cycle's and the previous cycle's combined flow; on the first cycle it
		// equals the current flow.
		newData.putValue(CALC_FUEL_FLOW_AVG, average);
		
		// fuel consumption
		if (newData.hasValue(CALC_FUEL_CONSUMPTION_A)) {
			fuelConsumption = newData.getFloat(CALC_FUEL_CONSUMPTION_A);
		} else if (newData.hasValue(CALC_FUEL_CONSUMPTION_B)) {
			fuelConsumption = newData.getFloat(CALC_FUEL_CONSUMPTION_B);
		} else if (newData.hasValue(CALC_FUEL_CONSUMPTION_C)) {
			fuelConsumption = newData.getFloat(CALC_FUEL_CONSUMPTION_C);
		}
		newData.putValue(CALC_FUEL_CONSUMPTION, fuelConsumption);
		
		// fuel economy
		if (newData.hasValue(CALC_FUEL_ECONOMY_A)) {
			// The same local variable is reused below for trip economy; both keys are written from
			// it before it is overwritten, so the two results stay separate.
			fuelFlowRate = newData.getFloat(CALC_FUEL_ECONOMY_A);
		} else if (newData.hasValue(CALC_FUEL_ECONOMY_B)) {
			fuelFlowRate = newData.getFloat(CALC_FUEL_ECONOMY_B);
		} else if (newData.hasValue(CALC_FUEL_ECONOMY_C)) {
			fuelFlowRate = newData.getFloat(CALC_FUEL_ECONOMY_C);
		}
		newData.putValue(CALC_FUEL_ECONOMY, fuelFlowRate);
		
		// trip fuel consumption
		if (newData.hasValue(TRIP_FUEL_CONSUMPTION_A)) {
			tripFuelConsumption = newData.getFloat(TRIP_FUEL_CONSUMPTION_A);
		} else if (newData.hasValue(TRIP_FUEL_CONSUMPTION_B)) {
			tripFuelConsumption = newData.getFloat(TRIP_FUEL_CONSUMPTION_B);
		} else if (newData.hasValue(TRIP_FUEL_CONSUMPTION_C)) {
			tripFuelConsumption = newData.getFloat(TRIP_FUEL_CONSUMPTION_C);
		}
		newData.putValue(TRIP_FUEL_CONSUMPTION, tripFuelConsumption);

		// trip fuel economy
		if (newData.hasValue(TRIP_FUEL_ECONOMY_A)) {
			fuelFlowRate = newData.getFloat(TRIP_FUEL_ECONOMY_A);
		} else if (newData.hasValue(TRIP_FUEL_ECONOMY_B)) {
			fuelFlowRate = newData.getFloat(TRIP_FUEL_ECONOMY_B);
		} else if (newData.hasValue(TRIP_FUEL_ECONOMY_C)) {
			fuelFlowRate = newData.getFloat(TRIP_FUEL_ECONOMY_C);
		}
		newData.putValue(TRIP_FUEL_ECONOMY, fuelFlowRate);
		
		// co2
		if (newData.hasValue(CALC_CO2_A)) {
			co2 = newData.getFloat(CALC_CO2_A);
		} else if (newData.hasValue(CALC_CO2_B)) {
			co2 = newData.getFloat(CALC_CO2_B);
		} else if (newData.hasValue(CALC_CO2_C)) {
			co2 = newData.getFloat(CALC_CO2_C);
		}
		newData.putValue(CALC_CO2, co2);
		
		// trip co2
		if (newData.hasValue(TRIP_CO2_A)) {
			tripCO2 = newData.getFloat(TRIP_CO2_A);
		} else if (newData.hasValue(TRIP_CO2_B)) {
			tripCO2 = newData.getFloat(TRIP_CO2_B);
		} else if (newData.hasValue(TRIP_CO2_C)) {
			tripCO2 = newData.getFloat(TRIP_CO2_C);
		}
		newData.putValue(TRIP_CO2, tripCO2);
		
		// trip co2/km
		if (newData.hasValue(TRIP_CO2_RATE_A)) {
			co2Rate = newData.getFloat(TRIP_CO2_RATE_A);
		} else if (newData.hasValue(TRIP_CO2_RATE_B)) {
			co2Rate = newData.getFloat(TRIP_CO2_RATE_B);
		} else if (newData.hasValue(TRIP_CO2_RATE_C)) {
			co2Rate = newData.getFloat(TRIP_CO2_RATE_C);
		}
		newData.putValue(TRIP_CO2_RATE, co2Rate);

		// fuel cut
		boolean fuelCut = false;
		if (newData.hasValue(SAE_LOAD_PCT) && newData.hasValue(SAE_FSS_1)) {
			float load = newData.getFloat(SAE_LOAD_PCT);
			int fuel = newData.getInteger(SAE_FSS_1);
			// Fuel cut here means load below 60 while the first fuel-system status reads exactly
			// 4; its duration accumulates from values already in newData.
			fuelCut = (load < 60) && (fuel == 4);
			if (fuelCut) {
				float time = 0f;
				if (newData.hasValue(TRIP_TIME_FUEL_CUT)) {
					time = newData.getFloat(TRIP_TIME_FUEL_CUT) + deltaSecond;
				} else {
					time = deltaSecond;
				}

				newData.putValue(TRIP_TIME_FUEL_CUT, time);
			}
			// Written only when both inputs are present, so without them the flag keeps whatever
			// newData already held.
			newData.putValue(CALC_FUEL_CUT, fuelCut);
		}
	}
	
	/**
	 * Uses the measured air mass flow directly; the per-second fuel rate it derives is the base
	 * for consumption, economy and CO2 under the A keys.
	 */
	protected void calcMafFuel(VehicleProfile profile, ObdDataMap newData, ObdDataMap oldData, float lambda, float deltaSecond) {
		if (newData.hasValue(SAE_MAF)) {
			final float maf = newData.getFloat(SAE_MAF);
			newData.putValue(CALC_MAF_A, maf);
	
			final float fuelFlowRate = calcFuelFlowRate(profile, lambda, maf);
			// The per-second rate times 3600 is stored as an hourly flow.
			newData.putValue(CALC_FUEL_FLOW_A, fuelFlowRate * 3600f);
	
			// Consumption for this slice is rate times elapsed seconds, and the trip total adds it
			// to oldData's A total.
			final float fuelConsumption = fuelFlowRate * deltaSecond;
			newData.putValue(CALC_FUEL_CONSUMPTION_A, fuelConsumption);

			final float tripFuelConsumption = oldData.hasValue(TRIP_FUEL_CONSUMPTION_A) ? oldData
					.getFloat(TRIP_FUEL_CONSUMPTION_A) + fuelConsumption
					: fuelConsumption;
			newData.putValue(TRIP_FUEL_CONSUMPTION_A, tripFuelConsumption);
	
			if (newData.hasValue(CALC_DIST_DELTA)) {
				// Economy is distance per unit of fuel; a zero consumption in this slice gives an
				// infinite or NaN result, which is stored unchanged.
				final float fuelEconomy = newData.getFloat(CALC_DIST_DELTA) / fuelConsumption;
				newData.putValue(CALC_FUEL_ECONOMY_A, fuelEconomy);
			}
	
			if (newData.hasValue(TRIP_DIST)) {
				final float tripFuelEconomy = newData.getFloat(TRIP_DIST) / tripFuelConsumption;
				newData.putValue(TRIP_FUEL_ECONOMY_A, tripFuelEconomy);
			}
	
			// CO2 is fuel used times the profile's per-unit factor, both for the slice and for the
			// whole trip.
			final float co2 = fuelConsumption * profile.getCo2Factor();
			newData.putValue(CALC_CO2_A, co2);

			final float tripCO2 = tripFuelConsumption * profile.getCo2Factor();
			newData.putValue(TRIP_CO2_A, tripCO2);

			// The per-distance CO2 rate is multiplied by 1000 and stays 0 until the trip has
			// positive distance.
			float tripCO2Rate = 0f;
			if (newData.hasValue(TRIP_DIST)) {
				float tripDist = newData.getFloat(TRIP_DIST);
				if (tripDist > 0) {
					tripCO2Rate = (tripCO2 * 1000) / tripDist;
				}
			}
			newData.putValue(TRIP_CO2_RATE_A, tripCO2Rate);
		}
	}

	/**
	 * Estimates air mass flow from absolute load and RPM, then repeats the same consumption,
	 * economy and CO2 steps under the B keys; it runs whenever load and RPM exist, even when a MAF
	 * reading is also present.
	 */
	protected void calcLoadAbsFuel(VehicleProfile profile, ObdDataMap newData, ObdDataMap oldData, float lambda, float deltaSecond) {
		if (newData.hasValue(SAE_LOAD_ABS) && newData.hasValue(SAE_RPM)) {
			// load / 100 × 1.184 × revolutions per second × scale / 2; for load 50, 1800 rpm and
			// scale 2: 0.5 × 1.184 × 30 × 1 = 17.76.
			final float maf = newData.getFloat(SAE_LOAD_ABS) / 100f
					* 1.184f
					* (newData.getFloat(SAE_RPM) / 60f)
					* (profile.getScale() / 2f);
			newData.putValue(CALC_MAF_B, maf);
	
			final float fuelFlowRate = calcFuelFlowRate(profile, lambda, maf);
			newData.putValue(CALC_FUEL_FLOW_B, fuelFlowRate * 3600f);
			
			final float fuelConsumption = fuelFlowRate * deltaSecond;
			newData.putValue(CALC_FUEL_CONSUMPTION_B, fuelConsumption);
	
			final float tripFuelConsumption = oldData.hasValue(TRIP_FUEL_CONSUMPTION_B) ? oldData
					.getFloat(TRIP_FUEL_CONSUMPTION_B) + fuelConsumption
					: fuelConsumption;
			newData.putValue(TRIP_FUEL_CONSUMPTION_B, tripFuelConsumption);
	
			if (newData.hasValue(CALC_DIST_DELTA)) {
				final float fuelEconomy = newData.getFloat(CALC_DIST_DELTA) / fuelConsumption;
				newData.putValue(CALC_FUEL_ECONOMY_B, fuelEconomy);
			}
	
			if (newData.hasValue(TRIP_DIST)) {
				final float tripFuelEconomy = newData.getFloat(TRIP_DIST) / tripFuelConsumption;
				newData.putValue(TRIP_FUEL_ECONOMY_B, tripFuelEconomy);
			}
	
			final float co2 = fuelConsumption * profile.getCo2Factor();
			newData.putValue(CALC_CO2_B, co2);

			final float tripCO2 = tripFuelConsumption * profile.getCo2Factor();
			newData.putValue(TRIP_CO2_B, tripCO2);

			float tripCO2Rate = 0f;
			if (newData.hasValue(TRIP_DIST)) {
				float tripDist = newData.getFloat(TRIP_DIST);
				if (tripDist > 0) {
					tripCO2Rate = (tripCO2 * 1000) / tripDist;
				}
			}
			newData.putValue(TRIP_CO2_RATE_B, tripCO2Rate);
		}
	}
	
	/**
	 * Estimates air mass flow from manifold pressure, intake temperature and RPM, using the
	 * ideal-gas relation with the named constants, and writes results under the C keys.
	 */
	protected void calcMapFuel(VehicleProfile profile, ObdDataMap newData, ObdDataMap oldData, float lambda, float deltaSecond) {
		if (newData.hasValue(SAE_MAP) && newData.hasValue(SAE_RPM) && newData.hasValue(SAE_IAT)) {
			final float MOLAR_MASS_AIR = 28.97f;
			final float GAS_CONSTANT = 8.3245f;
			
			// The float cast keeps the division from being integer division; for MAP 100, IAT 26,
			// 1800 rpm, scale 2 and ratio 0.85: 100 / 300 × 3.4801 × 30 × 1 × 0.85 ≈ 29.58.
			final float maf = newData.getInteger(SAE_MAP) / ((float) (274 + newData.getInteger(SAE_IAT)))
					* (MOLAR_MASS_AIR / GAS_CONSTANT)
					* (newData.getFloat(SAE_RPM) / 60f)
					* (profile.getScale() / 2f)
					* profile.getRatio();
			newData.putValue(CALC_MAF_C, maf);
	
			final float fuelFlowRate = calcFuelFlowRate(profile, lambda, maf);
			newData.putValue(CALC_FUEL_FLOW_C, fuelFlowRate * 3600f);
			
			final float fuelConsumption = fuelFlowRate * deltaSecond;
			newData.putValue(CALC_FUEL_CONSUMPTION_C, fuelConsumption);
	
			final float tripFuelConsumption = oldData.hasValue(TRIP_FUEL_CONSUMPTION_C) ? oldData
					.getFloat(TRIP_FUEL_CONSUMPTION_C) + fuelConsumption
					: fuelConsumption;
			newData.putValue(TRIP_FUEL_CONSUMPTION_C, tripFuelConsumption);
	
			if (newData.hasValue(CALC_DIST_DELTA)) {
				final float fuelEconomy = newData.getFloat(CALC_DIST_DELTA) / fuelConsumption;
				newData.putValue(CALC_FUEL_ECONOMY_C, fuelEconomy);
			}
	
			if (newData.hasValue(TRIP_DIST)) {
				final float tripFuelEconomy = newData.getFloat(TRIP_DIST) / tripFuelConsumption;
				newData.putValue(TRIP_FUEL_ECONOMY_C, tripFuelEconomy);
			}
	
			final float co2 = fuelConsumption * profile.getCo2Factor();
			newData.putValue(CALC_CO2_C, co2);

			final float tripCO2 = tripFuelConsumption * profile.getCo2Factor();
			newData.putValue(TRIP_CO2_C, tripCO2);

			float tripCO2Rate = 0f;
			if (newData.hasValue(TRIP_DIST)) {
				float tripDist = newData.getFloat(TRIP_DIST);
				if (tripDist > 0) {
					tripCO2Rate = (tripCO2 * 1000) / tripDist;
				}
			}
			newData.putValue(TRIP_CO2_RATE_C, tripCO2Rate);
		}
	}

	/**
	 * Air mass divided by fuel density times the air-fuel ratio actually used; for MAF 10, density
	 * 740, ratio 14.7 and lambda 1: 10 / 10878 ≈ 0.000919 per second, ≈ 3.31 per hour.
	 */
	protected float calcFuelFlowRate(VehicleProfile profile, float lambda, float maf) {
		return maf / (profile.getFuelDensity() * (profile.getStoichiometricRatio() * lambda));
	}

	/**
	 * Diesel runs its two estimators and then applies the same A-before-B-before-C selection as
	 * the gasoline path; only the A and B keys are produced here.
	 */
	protected void calcDieselFuel(VehicleProfile profile, ObdDataMap newData, ObdDataMap oldData) {
		final float deltaSecond = newData.getFloat(CALC_TIME_DELTA);

		// / method A
		// estimated mass airflow
		calcEstimatedMafFuel(profile, newData, oldData, deltaSecond);

		// / method B
		// table
		calcTableFuel(profile, newData, oldData, deltaSecond);

		// / other calculation
		float fuelFlow = 0f;
		float fuelConsumption = 0f;
		float fuelEconomy = 0f;
		float tripFuelConsumption = 0f;
		float tripFuelEconomy = 0f;
		float average = 0f;
		float co2 = 0f;
		float tripCO2 = 0f;
		float co2Rate = 0f;
		
		// fuel flow
		if (newData.hasValue(CALC_FUEL_FLOW_A)) {
			// Same priority order as the gasoline path, defaulting to 0 when no method produced a
			// value.
			fuelFlow = newData.getFloat(CALC_FUEL_FLOW_A);
		} else if (newData.hasValue(CALC_FUEL_FLOW_B)) {
			fuelFlow = newData.getFloat(CALC_FUEL_FLOW_B);
		} else if (newData.hasValue(CALC_FUEL_FLOW_C)) {
			fuelFlow = newData.getFloat(CALC_FUEL_FLOW_C);
		}
		newData.putValue(CALC_FUEL_FLOW, fuelFlow);
		
		// average fuel flow
		average = oldData.hasValue(CALC_FUEL_FLOW) ? (fuelFlow + oldData.getFloat(CALC_FUEL_FLOW)) / 2
				: fuelFlow;
		newData.putValue(CALC_FUEL_FLOW_AVG, average);
		
		// fuel consumption
		if (newData.hasValue(CALC_FUEL_CONSUMPTION_A)) {
			fuelConsumption = newData.getFloat(CALC_FUEL_CONSUMPTION_A);
		} else if (newData.hasValue(CALC_FUEL_CONSUMPTION_B)) {
			fuelConsumption = newData.getFloat(CALC_FUEL_CONSUMPTION_B);
		} else if (newData.hasValue(CALC_FUEL_CONSUMPTION_C)) {
			fuelConsumption = newData.getFloat(CALC_FUEL_CONSUMPTION_C);
		}
		newData.putValue(CALC_FUEL_CONSUMPTION, fuelConsumption);
		
		// fuel economy
		if (newData.hasValue(CALC_FUEL_ECONOMY_A)) {
			fuelEconomy = newData.getFloat(CALC_FUEL_ECONOMY_A);
		} else if (newData.hasValue(CALC_FUEL_ECONOMY_B)) {
			fuelEconomy = newData.getFloat(CALC_FUEL_ECONOMY_B);
		} else if (newData.hasValue(CALC_FUEL_ECONOMY_C)) {
			fuelEconomy = newData.getFloat(CALC_FUEL_ECONOMY_C);
		}
		newData.putValue(CALC_FUEL_ECONOMY, fuelEconomy);
		
		// trip fuel consumption
		if (newData.hasValue(TRIP_FUEL_CONSUMPTION_A)) {
			tripFuelConsumption = newData.getFloat(TRIP_FUEL_CONSUMPTION_A);
		} else if (newData.hasValue(TRIP_FUEL_CONSUMPTION_B)) {
			tripFuelConsumption = newData.getFloat(TRIP_FUEL_CONSUMPTION_B);
		} else if (newData.hasValue(TRIP_FUEL_CONSUMPTION_C)) {
			tripFuelConsumption = newData.getFloat(TRIP_FUEL_CONSUMPTION_C);
		}
		newData.putValue(TRIP_FUEL_CONSUMPTION, tripFuelConsumption);
		
		// trip fuel economy
		if (newData.hasValue(TRIP_FUEL_ECONOMY_A)) {
			tripFuelEconomy = newData.getFloat(TRIP_FUEL_ECONOMY_A);
		} else if (newData.hasValue(TRIP_FUEL_ECONOMY_B)) {
			tripFuelEconomy = newData.getFloat(TRIP_FUEL_ECONOMY_B);
		} else if (newData.hasValue(TRIP_FUEL_ECONOMY_C)) {
			tripFuelEconomy = newData.getFloat(TRIP_FUEL_ECONOMY_C);
		}
		newData.putValue(TRIP_FUEL_ECONOMY, tripFuelEconomy);
		
		// co2
		if (newData.hasValue(CALC_CO2_A)) {
			co2 = newData.getFloat(CALC_CO2_A);
		} else if (newData.hasValue(CALC_CO2_B)) {
			co2 = newData.getFloat(CALC_CO2_B);
		} else if (newData.hasValue(CALC_CO2_C)) {
			co2 = newData.getFloat(CALC_CO2_C);
		}
		newData.putValue(CALC_CO2, co2);
		
		// trip co2
		if (newData.hasValue(TRIP_CO2_A)) {
			tripCO2 = newData.getFloat(TRIP_CO2_A);
		} else if (newData.hasValue(TRIP_CO2_B)) {
			tripCO2 = newData.getFloat(TRIP_CO2_B);
		} else if (newData.hasValue(TRIP_CO2_C)) {
			tripCO2 = newData.getFloat(TRIP_CO2_C);
		}
		newData.putValue(TRIP_CO2, tripCO2);
		
		// trip co2/km
		if (newData.hasValue(TRIP_CO2_RATE_A)) {
			co2Rate = newData.getFloat(TRIP_CO2_RATE_A);
		} else if (newData.hasValue(TRIP_CO2_RATE_B)) {
			co2Rate = newData.getFloat(TRIP_CO2_RATE_B);
		} else if (newData.hasValue(TRIP_CO2_RATE_C)) {
			co2Rate = newData.getFloat(TRIP_CO2_RATE_C);
		}
		newData.putValue(TRIP_CO2_RATE, co2Rate);

		// fuel cut
		boolean fuelCut = false;
		if (newData.hasValue(SAE_VSS) && newData.hasValue(SAE_LOAD_PCT)) {
			final int speed = newData.getInteger(SAE_VSS);
			final float load = newData.getFloat(SAE_LOAD_PCT);
			// Diesel fuel cut is inferred from motion alone: at least 50 in speed with calculated
			// load exactly zero.
			fuelCut = (speed >= 50) && (load == 0);
			if (fuelCut) {
				float time = 0f;
				if (newData.hasValue(TRIP_TIME_FUEL_CUT)) {
					time = newData.getFloat(TRIP_TIME_FUEL_CUT) + deltaSecond;
				} else {
					time = deltaSecond;
				}

				newData.putValue(TRIP_TIME_FUEL_CUT, time);
			}
			newData.putValue(CALC_FUEL_CUT, fuelCut);
		}
	}

	/**
	 * Needs both MAF and calculated load; the empirical line below yields an hourly flow directly,
	 * unlike the gasoline path, which derives a per-second rate first.
	 */
	protected void calcEstimatedMafFuel(VehicleProfile profile, ObdDataMap newData, ObdDataMap oldData, float deltaSecond) {
		if (newData.hasValue(DataKey.SAE_MAF) && newData.hasValue(DataKey.SAE_LOAD_PCT)) {
			// For MAF 20 and load 40: 20 × 40 × 0.0022 + 0.6635 = 2.4235 per hour.
			final float fuelFlow = newData.getFloat(DataKey.SAE_MAF) * newData.getFloat(DataKey.SAE_LOAD_PCT)
					* 0.0022f + 0.6635f;
			
			newData.putValue(DataKey.CALC_FUEL_FLOW_A, fuelFlow);

			// Hourly flow to this slice: 2.4235 / 3600 × 2 s ≈ 0.00135.
			final float fuelConsumption = (fuelFlow / 3600f) * deltaSecond;
			newData.putValue(DataKey.CALC_FUEL_CONSUMPTION_A, fuelConsumption);

			final float tripFuelConsumption = oldData
					.hasValue(DataKey.TRIP_FUEL_CONSUMPTION_A) ? oldData
					.getFloat(DataKey.TRIP_FUEL_CONSUMPTION_A) + fuelConsumption
					: fuelConsumption;
			newData.putValue(DataKey.TRIP_FUEL_CONSUMPTION_A, tripFuelConsumption);

			if (newData.hasValue(DataKey.CALC_DIST_DELTA)) {
				final float fuelEconomy = newData.getFloat(DataKey.CALC_DIST_DELTA)
						/ fuelConsumption;
				newData.putValue(DataKey.CALC_FUEL_ECONOMY_A, fuelEconomy);
			}

			if (newData.hasValue(DataKey.TRIP_DIST)) {
				final float tripFuelEconomy = newData.getFloat(DataKey.TRIP_DIST)
						/ tripFuelConsumption;
				newData.putValue(DataKey.TRIP_FUEL_ECONOMY_A, tripFuelEconomy);
			}

			final float co2 = fuelConsumption * profile.getCo2Factor();
			newData.putValue(DataKey.CALC_CO2_A, co2);

			final float tripCO2 = tripFuelConsumption * profile.getCo2Factor();
			newData.putValue(DataKey.TRIP_CO2_A, tripCO2);

			float tripCO2Rate = 0f;
			if (newData.hasValue(TRIP_DIST)) {
				float tripDist = newData.getFloat(TRIP_DIST);
				if (tripDist > 0) {
					tripCO2Rate = (tripCO2 * 1000) / tripDist;
				}
			}
			newData.putValue(TRIP_CO2_RATE_A, tripCO2Rate);
		}
	}

	/**
	 * Interpolates a per-RPM weight from the profile's table and scales it by load and a
	 * correction factor; readings of 10000 rpm or more are skipped entirely.
	 */
	protected void calcTableFuel(VehicleProfile profile, ObdDataMap newData, ObdDataMap oldData, float deltaSecond) {
		if (newData.hasValue(DataKey.SAE_RPM) && newData.hasValue(DataKey.SAE_LOAD_PCT)) {
			// / method B
			// / table
			final float rpm = newData.getFloat(DataKey.SAE_RPM);

			if (rpm < 10000) {
				final float load = newData.getFloat(SAE_LOAD_PCT);
				final float fuelCorrectionFactor = profile.getCorrectionFactor();

				// weights
				final float[] weights = profile.getWeights();

				// The 0–10000 rpm span is split into equal bands, one per weight; five weights
				// give bands 2000 rpm wide.
				final float dv = (float) 10000 / (float) weights.length;
				// Band index by truncation: 3000 rpm with 2000-wide bands lands in band 1.
				final int i = (int) (rpm / dv);

				int p = 0;
				int r = 0;

				p = i;
				// The upper neighbour is the next weight, clamped to the last one so the lookup
				// never runs past the table.
				r = (weights.length - 1 == p) ? p : p + 1;
	
				// Linear interpolation between the two weights: at 3000 rpm the fraction is (3000
				// − 2000) / 2000 = 0.5, giving the midpoint of weights 1 and 2.
				final float As = weights[p] + (weights[r] - weights[p]) * (rpm - p * dv) / dv;
				final float fuelFlow = As * load * fuelCorrectionFactor;

				newData.putValue(CALC_FUEL_FLOW_B, fuelFlow);

				final float fuelConsumption = (fuelFlow / 3600f) * deltaSecond;
				newData.putValue(CALC_FUEL_CONSUMPTION_B, fuelConsumption);

				final float tripFuelConsumption = oldData
						.hasValue(TRIP_FUEL_CONSUMPTION_B) ? oldData
						.getFloat(TRIP_FUEL_CONSUMPTION_B) + fuelConsumption
						: fuelConsumption;
				newData.putValue(TRIP_FUEL_CONSUMPTION_B, tripFuelConsumption);

				if (newData.hasValue(CALC_DIST_DELTA)) {
					final float fuelEconomy = newData.getFloat(CALC_DIST_DELTA)
							/ fuelConsumption;
					newData.putValue(CALC_FUEL_ECONOMY_B, fuelEconomy);
				}

				if (newData.hasValue(TRIP_DIST)) {
					final float tripFuelEconomy = newData.getFloat(TRIP_DIST)
							/ tripFuelConsumption;
					newData.putValue(TRIP_FUEL_ECONOMY_B, tripFuelEconomy);
				}

				final float co2 = fuelConsumption * profile.getCo2Factor();
				newData.putValue(CALC_CO2_B, co2);

				final float tripCO2 = tripFuelConsumption * profile.getCo2Factor();
				newData.putValue(TRIP_CO2_B, tripCO2);
				
				float tripCO2Rate = 0f;
				if (newData.hasValue(TRIP_DIST)) {
					float tripDist = newData.getFloat(TRIP_DIST);
					if (tripDist > 0) {
						tripCO2Rate = (tripCO2 * 1000) / tripDist;
					}
				}
				newData.putValue(TRIP_CO2_RATE_B, tripCO2Rate);
			}
		}
	}

	/**
	 * The control-module voltage is preferred over the adapter's own reading; -1 marks that
	 * neither exists.
	 */
	protected void calcAuxBattery(ObdDataMap newData) {
		float auxBattery = -1f;
		if (newData.hasValue(DataKey.SAE_CMV)) {
			// real battery voltage
			auxBattery = newData.getFloat(DataKey.SAE_CMV);
		} else if (newData.hasValue(DataKey.DEV_ATRV)) {
			// elm voltage
			auxBattery = newData.getFloat(DataKey.DEV_ATRV);
		}

		// A reading of exactly -1 is treated the same as a missing one and nothing is written.
		if (auxBattery != -1) {
			newData.putValue(DataKey.CALC_AUX_BAT, auxBattery);
		}
	}

	/**
	 * Either profile value at -1 or a missing distance reading skips the step and leaves both
	 * odometer keys unchanged.
	 */
	protected void calcOdometer(VehicleProfile profile, ObdDataMap newData) {
		final int pidMode = profile.getPidMode();
		final int index = profile.getIndex();
		if (pidMode == -1 || index == -1 || !newData.hasValue(DataKey.SAE_DIST)) {
			return;
		}

		final int dist = newData.getInteger(DataKey.SAE_DIST);
		if (dist >= index) {
			// update ODO correctly
			final int odoNew = pidMode + (dist - index);
			newData.putValue(DataKey.CALC_ODO, odoNew);
			newData.putValue(DataKey.CALC_ODO_DIRTY, false);

		} else {
			// ODO is dirty; need to calculate all ODO
			newData.putValue(DataKey.CALC_ODO_DIRTY, true);
		}
	}
	
	/**
	 * Fifteen steps run in a fixed order, each replaced by an extension callback when the
	 * extension exists and reports that step's power-of-two flag; the callback then owns the keys
	 * the built-in step would have written.
	 */
	protected void runCalculators(VehicleProfile profile,
			ObdDataMap newData, ObdDataMap oldData) {

		// Order matters: idle time comes before average speeds, which read it, and the
		// harsh-acceleration step comes before steady speed, which reads its flags.
		if (extension != null && extension.hasFlag(1)) {
			extension.onBeforeRequest(newData, oldData);
		} else {
			updateWarmUpTime(newData, oldData);
		}

		if (extension != null && extension.hasFlag(2)) {
			extension.onAfterRequest(newData, oldData);
		} else {
			updateIdleTime(newData, oldData);
		}

		if (extension != null && extension.hasFlag(4)) {
			extension.onResponse(newData, oldData);
		} else {
			updateMaxSpeed(newData, oldData);
		}

		if (extension != null && extension.hasFlag(8)) {
			extension.onError(newData, oldData);
		} else {
			calcAverageSpeeds(newData, oldData);
		}

		if (extension != null && extension.hasFlag(16)) {
			extension.onTimeout(newData, oldData);
		} else {
			updateSpeedZoneTimes(newData, oldData);
		}

		if (extension != null && extension.hasFlag(32)) {
			extension.onRequestDetail(newData, oldData, profile.getFuelType());
		} else {
			updateHarshAccelDecel(newData, oldData, profile.getFuelType());
		}

		if (extension != null && extension.hasFlag(64)) {
			extension.onValueChanged(newData, oldData);
		} else {
			updateSteadySpeedTime(newData, oldData);
		}

		if (extension != null && extension.hasFlag(128)) {
			extension.onStart(newData, oldData);
		} else {
			updateLowRpmTime(newData, oldData);
		}

		if (extension != null && extension.hasFlag(256)) {
			extension.onStop(newData, oldData);
		} else {
			updateNormalRpmTime(newData, oldData);
		}

		if (extension != null && extension.hasFlag(512)) {
			extension.onResponseDetail(newData, oldData, profile.getFuelType());
		} else {
			updateHighRpmTime(newData, oldData, profile.getFuelType());
		}

		if (extension != null && extension.hasFlag(1024)) {
			extension.onDataReady(newData, oldData);
		} else {
			updateHarshRpm(newData, oldData);
		}

		if (extension != null && extension.hasFlag(2048)) {
			extension.onDataUpdated(newData, oldData);
		} else {
			updateMaxRpm(newData, oldData);
		}

		if (extension != null && extension.hasFlag(4096)) {
			extension.onDataCleared(newData, oldData);
		} else {
			updateAverageRpm(newData, oldData);
		}

		if (extension != null && extension.hasFlag(8192)) {
			extension.onDataSaved(newData, oldData);
		} else {
			updateWarnings(newData, oldData);
		}

		if (extension != null && extension.hasFlag(16384)) {
			extension.onDataFinished(newData, oldData);
		} else {
			updateInDrivingTime(newData, oldData);
		}

	}
	
	/**
	 * Accumulates stationary time until the first moving sample, then latches CALC_WARM_UP so no
	 * more warm-up time is added for the rest of the trip.
	 */
	private void updateWarmUpTime(ObdDataMap newData, ObdDataMap oldData) {
		boolean warmedUp = newData.getBooleanOrDefault(CALC_WARM_UP, false);
		if (!warmedUp) {
			// A missing speed defaults to -1 and so matches neither branch, leaving both keys
			// untouched.
			final float speed = newData.getIntegerOrDefault(SAE_VSS, -1);
			if (speed == 0) { // idling
				float warmUpTime = newData.getFloat(CALC_TIME_DELTA)
						+ newData.getFloatOrDefault(TRIP_TIME_WARM_UP, 0.0f);
				newData.putValue(TRIP_TIME_WARM_UP, warmUpTime);
			} else if (speed > 0) { // engine is warmed up from now on
				newData.putValue(CALC_WARM_UP, true);
			}
		}
	}

	/**
	 * Only an exact speed of 0 counts as idle; a missing speed adds nothing.
	 */
	private void updateIdleTime(ObdDataMap newData, ObdDataMap oldData) {
		int speed = newData.getIntegerOrDefault(SAE_VSS, -1);
		if (speed == 0) {
			// update idle time
			float idleTimeMs = newData.getFloat(CALC_TIME_DELTA)
					+ newData.getFloatOrDefault(TRIP_TIME_IDLE, 0.0f);
			newData.putValue(TRIP_TIME_IDLE, idleTimeMs);
		}
	}
	
	/**
	 * Distance times 3600 over seconds gives a per-hour average: 10 over 1200 s of driving with
	 * 200 s idle gives 36 without idle and 30 with it; a zero divisor yields 0.
	 */
	private void calcAverageSpeeds(ObdDataMap newData, ObdDataMap oldData) {
		float distance = newData.getFloatOrDefault(TRIP_DIST, 0);
		float driveTime = newData.getFloatOrDefault(TRIP_TIME_DRIVE, 0);
		float idle = newData.getFloatOrDefault(TRIP_TIME_IDLE, 0);
		
		// avg speed without idling
		float niAverage = 
				(driveTime - idle) != 0
					? (distance * 3600) / (driveTime - idle) 
					: 0;
		
		// avg speed with idling
		float wiAverage = 
				driveTime != 0
					? (distance * 3600) / driveTime
					: 0;

		// update
		newData.putValue(TRIP_AVG_VSS_NI, niAverage);
		newData.putValue(TRIP_AVG_VSS_WI, wiAverage);
	}
	
	private void updateMaxSpeed(ObdDataMap newData, ObdDataMap oldData) {
		int currentSpeed = newData.getIntegerOrDefault(SAE_VSS, -1);
		
		if (currentSpeed >= 0) {
			// The -1 default lets a first reading of 0 be recorded as the maximum.
			if (newData.getFloatOrDefault(TRIP_MAX_VSS, -1f) < currentSpeed) {
				newData.putValue(TRIP_MAX_VSS, (float) currentSpeed);
			}
		}
	}
	
	/**
	 * Accumulates time in fourteen speed bands, each 10 wide and closed at the top, so 55 goes to
	 * zone 6; a speed of exactly 0 falls into no band.
	 */
	private void updateSpeedZoneTimes(ObdDataMap newData, ObdDataMap oldData) {
		int currentSpeed = newData.getIntegerOrDefault(SAE_VSS, -1);

		if (currentSpeed >= 0) {
			float newSpeed = (float) currentSpeed;
			float timeDelta = newData.getFloat(CALC_TIME_DELTA);;
			
			if ( 0 < newSpeed && newSpeed <= 10) {
				float time = newData.getFloatOrDefault(TRIP_TIME_SPEED_ZONE1, 0) + timeDelta;
				newData.putValue(TRIP_TIME_SPEED_ZONE1, time);
			} else if ( 10 < newSpeed  && newSpeed <= 20) {
				float time = newData.getFloatOrDefault(TRIP_TIME_SPEED_ZONE2, 0) + timeDelta;
				newData.putValue(TRIP_TIME_SPEED_ZONE2, time);
			} else if ( 20 < newSpeed  && newSpeed <= 30) {
				float time = newData.getFloatOrDefault(TRIP_TIME_SPEED_ZONE3, 0) + timeDelta;
				newData.putValue(TRIP_TIME_SPEED_ZONE3, time);
			} else if ( 30 < newSpeed  && newSpeed <= 40) {
				float time = newData.getFloatOrDefault(TRIP_TIME_SPEED_ZONE4, 0) + timeDelta;
				newData.putValue(TRIP_TIME_SPEED_ZONE4, time);
			} else if ( 40 < newSpeed  && newSpeed <= 50) {
				float time = newData.getFloatOrDefault(TRIP_TIME_SPEED_ZONE5, 0) + timeDelta;
				newData.putValue(TRIP_TIME_SPEED_ZONE5, time);
			} else if ( 50 < newSpeed  && newSpeed <= 60) {
				float time = newData.getFloatOrDefault(TRIP_TIME_SPEED_ZONE6, 0) + timeDelta;
				newData.putValue(TRIP_TIME_SPEED_ZONE6, time);
			} else if ( 60 < newSpeed  && newSpeed <= 70) {
				float time = newData.getFloatOrDefault(TRIP_TIME_SPEED_ZONE7, 0) + timeDelta;
				newData.putValue(TRIP_TIME_SPEED_ZONE7, time);
			} else if ( 70 < newSpeed  && newSpeed <= 80) {
				float time = newData.getFloatOrDefault(TRIP_TIME_SPEED_ZONE8, 0) + timeDelta;
				newData.putValue(TRIP_TIME_SPEED_ZONE8, time);
			} else if ( 80 < newSpeed  && newSpeed <= 90) {
				float time = newData.getFloatOrDefault(TRIP_TIME_SPEED_ZONE9, 0) + timeDelta;
				newData.putValue(TRIP_TIME_SPEED_ZONE9, time);
			} else if ( 90 < newSpeed  && newSpeed <= 100) {
				float time = newData.getFloatOrDefault(TRIP_TIME_SPEED_ZONE10, 0) + timeDelta;
				newData.putValue(TRIP_TIME_SPEED_ZONE10, time);
			} else if ( 100 < newSpeed  && newSpeed <= 110) {
				float time = newData.getFloatOrDefault(TRIP_TIME_SPEED_ZONE11, 0) + timeDelta;
				newData.putValue(TRIP_TIME_SPEED_ZONE11, time);
			} else if ( 110 < newSpeed  && newSpeed <= 120) {
				float time = newData.getFloatOrDefault(TRIP_TIME_SPEED_ZONE12, 0) + timeDelta;
				newData.putValue(TRIP_TIME_SPEED_ZONE12, time);
			} else if ( 120 < newSpeed  && newSpeed <= 130) {
				float time = newData.getFloatOrDefault(TRIP_TIME_SPEED_ZONE13, 0) + timeDelta;
				newData.putValue(TRIP_TIME_SPEED_ZONE13, time);
			} else if ( 130 < newSpeed) {
				// Everything above 130 shares the last zone.
				float time = newData.getFloatOrDefault(TRIP_TIME_SPEED_ZONE14, 0) + timeDelta;
				newData.putValue(TRIP_TIME_SPEED_ZONE14, time);
			}
		}
	}
	
	/**
	 * Thresholds on the speed-weighted acceleration computed below, not on raw acceleration.
	 */
	private static final float HARSH_ACCEL_MIN = 300.0f;
	private static final float HARSH_DECEL_MIN = -450.0f;
		
	/**
	 * Needs speed in both cycles; counts each harsh event once by latching a flag that is cleared
	 * only when the trend reverses or stalls.
	 */
	private void updateHarshAccelDecel(ObdDataMap newData, ObdDataMap oldData, FuelType fuelType) {
		if (!newData.hasValue(SAE_VSS) || !oldData.hasValue(SAE_VSS)) {
			return;
		}
		
		float deltaTime =  newData.getFloat(CALC_TIME_DELTA);
		float newSpeed = (float) newData.getInteger(SAE_VSS);
		float oldSpeed = (float) oldData.getInteger(SAE_VSS);
		
		// Speed change per second between the two samples.
		float accel = (newSpeed - oldSpeed) / deltaTime;
		
		float harsh;
		// Weighting by the higher of the two speeds makes the same change count more at speed: 50
		// → 60 in 1 s gives 10 × 60 = 600, and 60 → 50 in 1 s gives -10 × 60 = -600.
		if (newSpeed < oldSpeed) {
			harsh = accel * oldSpeed;
		} else {
			harsh = accel * newSpeed;
		}
		
		// 600 exceeds 300, so a new acceleration event is counted unless the latch is still set
		// from the previous cycle.
		if (harsh > HARSH_ACCEL_MIN) {
			// While the flag stays set, further harsh samples in the same event are not counted
			// again.
			if (!newData.getBooleanOrDefault(CALC_HARSH_ACCEL, false)) {
				int accelCount = newData.getIntegerOrDefault(TRIP_HARSH_ACCEL, 0) + 1;
				newData.putValue(TRIP_HARSH_ACCEL, accelCount);
				newData.putValue(CALC_HARSH_ACCEL, true);
			}
		} else if (newSpeed - oldSpeed <= 0){
			// STATE: not accelerating enough now
			newData.putValue(CALC_HARSH_ACCEL, false);
		}
		
		// -600 is below -450, so a deceleration event is counted; the latch is released only once
		// speed stops falling.
		if (harsh < HARSH_DECEL_MIN) {
			if (!newData.getBooleanOrDefault(CALC_HARSH_DECEL, false)) {
				int accelCount = newData.getIntegerOrDefault(TRIP_HARSH_DECEL, 0) + 1;
				newData.putValue(TRIP_HARSH_DECEL, accelCount);
				newData.putValue(CALC_HARSH_DECEL, true);
			}
		} else if (newSpeed - oldSpeed >= 0){
			// STATE: not decelerating enough now
			newData.putValue(CALC_HARSH_DECEL, false);
		}

	}
	
    /**
     * Counts time as steady when speed changes by at most 5 per second and neither harsh latch is
     * set, so it has to run after updateHarshAccelDecel.
     */
    private void updateSteadySpeedTime(ObdDataMap newData, ObdDataMap oldData) {
		if (!newData.hasValue(SAE_VSS) || !oldData.hasValue(SAE_VSS)) {
			return;
		}
		
		float deltaTime =  newData.getFloat(CALC_TIME_DELTA);
		float newSpeed = (float) newData.getInteger(SAE_VSS);
		float oldSpeed = (float) oldData.getInteger(SAE_VSS);
		
		float accel = Math.abs(newSpeed - oldSpeed) / deltaTime;
		
		boolean harshCondition 
				= newData.getBooleanOrDefault(CALC_HARSH_ACCEL, false)
				|| newData.getBooleanOrDefault(CALC_HARSH_DECEL, false);
		if (!harshCondition && accel <= 5.0) {
			float time = newData.getFloatOrDefault(TRIP_TIME_STEADY_SPEED, 0) + deltaTime;
			newData.putValue(TRIP_TIME_STEADY_SPEED, time);
		} 
		
	}
	
	/**
	 * Low band is 0 up to but not including 1000; a missing RPM defaults to -1 and is excluded.
	 */
	private void updateLowRpmTime(ObdDataMap newData, ObdDataMap oldData) {
		float rpm = newData.getFloatOrDefault(SAE_RPM, -1.0f);
		if (0 <= rpm && rpm < 1000.0f) {
			float time = newData.getFloat(CALC_TIME_DELTA)
					   + newData.getFloatOrDefault(TRIP_TIME_LOW_RPM, 0);
			newData.putValue(TRIP_TIME_LOW_RPM, time);;
		}
	}
	
	/**
	 * Normal band is above 1000 up to 2000, so exactly 1000 rpm lands in neither the low nor the
	 * normal band.
	 */
	private void updateNormalRpmTime(ObdDataMap newData, ObdDataMap oldData) {
		float rpm = newData.getFloatOrDefault(SAE_RPM, -1.0f);
		if (1000.0f < rpm && rpm <= 2000.0f) {
			float time = newData.getFloat(CALC_TIME_DELTA)
					   + newData.getFloat(TRIP_TIME_NORMAL_RPM);
			newData.putValue(TRIP_TIME_NORMAL_RPM, time);
		}
	}
	
	/**
	 * The high band starts above 2500 rpm for diesel and above 3000 rpm for every other fuel type.
	 */
	private void updateHighRpmTime(ObdDataMap newData, ObdDataMap oldData, FuelType fuelType) {
		int highThreshold = (fuelType == FuelType.DIESEL) ? 2500 : 3000;

		float rpm = newData.getFloatOrDefault(SAE_RPM, -1.0f);
		if (highThreshold < rpm) {
			float time = newData.getFloat(CALC_TIME_DELTA)
					   + newData.getFloat(TRIP_TIME_HIGH_RPM);
			newData.putValue(TRIP_TIME_HIGH_RPM, time);
		}
		
	}
	
	private static final float HARSH_RPM_MIN = 500.0f;
	
	/**
	 * Counts rapid RPM rises once per event: 1500 → 2200 in 1 s is a slope of 700, above 500, and
	 * the latch is released only when RPM falls.
	 */
	private void updateHarshRpm(ObdDataMap newData, ObdDataMap oldData) {
		if (!newData.hasValue(SAE_RPM) || !oldData.hasValue(SAE_RPM)) {
			return;
		}
		
		float deltaTime =  newData.getFloat(CALC_TIME_DELTA);
		float newRpm = newData.getFloat(SAE_RPM);
		float oldRpm = oldData.getFloat(SAE_RPM);
		
		float rpmSlope = (newRpm - oldRpm) / deltaTime;
		
		if (rpmSlope > HARSH_RPM_MIN) {
			if (!newData.getBooleanOrDefault(DataKey.CALC_HARSH_RPM, false)) {
				int count = newData.getInteger(DataKey.TRIP_HARSH_RPM) + 1;
				newData.putValue(DataKey.TRIP_HARSH_RPM, count);
				newData.putValue(DataKey.CALC_HARSH_RPM, true);
			}
		} else if (newRpm - oldRpm < 0.0f){
			// STATE: rpm is dropping now
			newData.putValue(DataKey.CALC_HARSH_RPM, false);
		}
		
	}
	
	/**
	 * A missing RPM defaults to -1 and never beats the -1 default maximum, so nothing is written
	 * until a real reading exists.
	 */
	private void updateMaxRpm(ObdDataMap newData, ObdDataMap oldData) {
		float currentRpm = newData.getFloatOrDefault(SAE_RPM, -1);
		float maxVal = newData.getFloatOrDefault(TRIP_MAX_RPM, -1f);
		if (maxVal < currentRpm) {
			newData.putValue(DataKey.TRIP_MAX_RPM, currentRpm);
		}
	}
	
	/**
	 * Keeps a double-precision running sum of RPM and divides it by the driving-cycle count; a sum
	 * of 6000 over 3 cycles gives 2000.
	 */
	private void updateAverageRpm(ObdDataMap newData, ObdDataMap oldData) {
		if(!newData.hasValue(SAE_RPM)) {
			return;
		}
		float currentRpm = newData.getFloat(SAE_RPM);
		double sum = newData.getDoubleOrDefault(CALC_RPM_SUM, 0.0) + currentRpm;
		newData.putValue(CALC_RPM_SUM, sum);
		
		// calculate increments the count before runCalculators, so the divisor is at least 1 on
		// the built-in path.
		float avg = (float)(sum / newData.getInteger(CALC_DATA_COUNT));
		newData.putValue(TRIP_AVG_RPM, avg);
	}
	
	private void updateWarnings(ObdDataMap newData, ObdDataMap oldData) {
		if (newData.hasValue(CALC_AUX_BAT)) {
			// Each warning is written only when its input is present, otherwise it keeps its
			// previous value.
			int ves = newData.getIntegerOrDefault(CALC_VES, VES_UNKNOWN);
			float currentAuxBat = newData.getFloat(CALC_AUX_BAT);
			// Over-voltage above 16.5 is flagged only while the vehicle state is driving.
			if (ves == VES_DRIVING && currentAuxBat > 16.5f) {
				newData.putValue(WARN_OVER_AUX_BAT, true);
			} else {
				newData.putValue(WARN_OVER_AUX_BAT, false);
			}
			
			if (ves == VES_IDLING && currentAuxBat < 10.5f) {
				newData.putValue(WARN_LOW_AUX_BAT, true);
			} else {
				newData.putValue(WARN_LOW_AUX_BAT, false);
			}
		}
		
		if (newData.hasValue(SAE_ECT)) {
			// Coolant temperature above 115 raises the warning; equal to 115 does not.
			if (newData.getInteger(SAE_ECT) > 115) { // limit
				newData.putValue(WARN_COOLANT, true);
			} else {
				newData.putValue(WARN_COOLANT, false);
			}
		}
		
		if (newData.hasValue(SAE_FLI)) {
			// A fuel level below 5 raises the warning.
			if (newData.getFloat(SAE_FLI) < 5) { // limit 
				newData.putValue(WARN_LOW_FUEL, true);
			} else {
				newData.putValue(WARN_LOW_FUEL, false);
			}
		}

		if (newData.hasValue(SAE_MIL)) {
			// The MIL warning simply mirrors the reported MIL state.
			if (newData.getBoolean(SAE_MIL)) {
				newData.putValue(WARN_MIL, true);
			} else {
				newData.putValue(WARN_MIL, false);
			}
		}
	}
	
	/**
	 * Marks the vehicle as in driving once speed has stayed at 20 or more for over 3 s of
	 * accumulated time; any lower non-negative speed resets both keys.
	 */
	private void updateInDrivingTime(ObdDataMap newData, ObdDataMap oldData) {
		final float speed = newData.getIntegerOrDefault(SAE_VSS, -1);

		if (speed >= 20) {
			float time = newData.getFloat(CALC_TIME_DELTA)
					   + newData.getFloatOrDefault(CALC_IN_DRIVING_TIME, 0.0f);
			newData.putValue(CALC_IN_DRIVING_TIME, time);
			// With 1.5 s samples the total reaches 4.5 on the third sample, which is the first
			// that sets the flag.
			if (time > 3) { // limit to 3 seconds
				newData.putValue(CALC_IN_DRIVING, true);
			}
		} else if (speed >= 0) {
			// A missing speed defaults to -1 and reaches neither branch, so the flag and timer
			// keep their values.
			newData.putValue(CALC_IN_DRIVING, false);
			newData.putValue(CALC_IN_DRIVING_TIME, 0f);
		}
	}

}
