/*
 * Keeps a live Metadata sample, current, up to date from GPS fixes and OBD data maps, updating it
 * while holding current's monitor. onLocation fills location, drive time, GPS distance and GPS
 * speed. onObdData overwrites time, distance and speed with vehicle values, adds engine,
 * diagnostic and fuel readings, and stores a copy in metadata. updateDerived compares two samples
 * to set acceleration flags and the timed coast, high-speed, cruise and accel states, whose start
 * times live here. start must run first: load creates current, and until then both data callbacks
 * do nothing.
 */
package com.torvivio.app.caroo.metadata;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;

import com.torvivio.app.caroo.config.Config;
import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.lib.obd2.data.ObdDataMap;
import com.torvivio.lib.obd2.pid.DataKey;
import com.torvivio.lib.obd2.pid.FuelType;
import com.torvivio.lib.obd2.util.PreferenceHelper;

import java.util.ArrayList;

public class MetadataGenerator {
	static final String TAG = MetadataGenerator.class.getSimpleName();
	/** The data listeners. */
	final ArrayList<BlackboxListener> listeners;
	/** The update data. */
	Metadata metadata;
	private final MetadataTask task;
	/**
	 * Copy of the previous GPS fix, which the new fix is compared against for distance and speed;
	 * it stays null until the first non-null fix arrives.
	 */
	private Location lastLocation;
	/**
	 * Epoch milliseconds from which updateDriveTime measures drivingTime; load sets it from the
	 * saved value or the current time.
	 */
	long startTime;

	private final SharedPreferences prefs;

	/** The current data. */
	Metadata current;
	
	/**
	 * Read once in the constructor; classifyEfficiency picks its rule from it.
	 */
	private final FuelType fuelType;

	/**
	 * When true, drive time, GPS distance and GPS speed stop updating; enabled, below, gates all
	 * OBD updates.
	 */
	private boolean stopped = false;
	private boolean enabled = false;
	
	// Start times of the timed speed states
	private long highSpeedStartTime = -1;
	/**
	 * In each of these start times, -1 means the state is not being timed; the first qualifying
	 * sample stores its timestamp.
	 */
	private long cruiseStartTime = -1;
	private long accelStartTime = -1;
	private long coastStartTime = -1;

	public MetadataGenerator(Context context) {
		// The same preference file that clearSaved, load and persist use.
		prefs = context.getSharedPreferences("metadata", Context.MODE_PRIVATE);

		task = new MetadataTask(this);
		listeners = new ArrayList<BlackboxListener>();
		fuelType = AppPreferences.getInstance(context).getMycarFuelType();
	}

	/**
	 * Removes every saved key, so the next load starts from an empty sample timed from now.
	 */
	public static void clearSaved(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("metadata", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.clear();
		edit.commit();
	}

	/**
	 * Adds the specified data listener.
	 * 
	 * @param listener
	 *            the data listener to add.
	 */
	public void addListener(final BlackboxListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	/**
	 * Removes the specified data listener.
	 * 
	 * @param listener
	 *            the data listener to remove.
	 */
	public void removeListener(final BlackboxListener listener) {
		synchronized (listeners) {
			// Loops because add allows duplicates and each remove call drops only one occurrence;
			// the loop ends once none remain.
			while (listeners.remove(listener)) {
			}
		}
	}

	/**
	 * Starts the metadata generator.
	 */
	public void start() {
		try {
			// load must come before execute so that current exists; an IllegalStateException from
			// execute is only logged.
			load();
			task.execute();
		} catch (IllegalStateException e) {
			Log.w(TAG, "metadata generator run twice!");
		}
	}

	/**
	 * Stops the metadata generator.
	 */
	public void stop() {
		task.cancel(true);
	}

	public void onLocation(Location location) {
		// Ignored until load has created current.
		if (current != null) {
			synchronized (current) {
				// These steps read lastLocation before it is replaced below, so distance and speed
				// compare the new fix with the previous one.
				updateDriveTime(current, stopped);
				updateLocation(current, location);
				accumulateDistance(current, location, lastLocation, stopped);
				updateGpsSpeed(current, location, lastLocation, stopped);

				if (location != null) {
					if (lastLocation == null) {
						// The provider name is empty; set copies every field of the fix, so the
						// caller's object is not kept.
						lastLocation = new Location("");
					}
					lastLocation.set(location);
				} else if (lastLocation != null) {
					// Clearing the stored speed makes the next fix fail updateGpsSpeed's hasSpeed
					// check on lastLocation, so speed is marked invalid once after a gap.
					lastLocation.removeSpeed();
				}
			}
		}
	}

	/**
	 * Gets called when new OBD data is available
	 * 
	 * @param data
	 *            the new vehicle data.
	 */
	public void onObdData(ObdDataMap data) {
		// Runs only when enabled, and only if CALC_VES is either absent or equal to 1.
		if (current != null && enabled
				&& (!data.hasValue(DataKey.CALC_VES) || 1 == (Integer) data.getObject(DataKey.CALC_VES))) {
			synchronized (current) {
				// OBD trip time and distance overwrite the GPS-derived values, and the speed
				// efficiency computed next uses them.
				updateTripTime(current, data);
				updateTripDistance(current, data);
				
				updateVehicleSpeed(current, data);
				updateEngine(current, data);
				updateDiagnostic(current, data);
				updateFuel(current, data);
				
				// The published snapshot is a separate copy, so readers of metadata do not see
				// later in-place edits to current.
				metadata = current.copy();
			}
		}

	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}
	
	/**
	 * Disabling clears the sections and stops all four hold timers; enabling leaves current as it
	 * is.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		
		// Reset metadata
		if (!this.enabled && current != null) {
			synchronized (current) {
				current.reset();
				highSpeedStartTime = -1;
				cruiseStartTime = -1;
				accelStartTime = -1;
				coastStartTime = -1;
			}
		}
		
	}

	/**
	 * Does what disabling does and also clears stopped; enabled is left unchanged.
	 */
	public void reset() {
		if (current != null) {
			synchronized (current) {
				current.reset();
				stopped 	  = false;
				highSpeedStartTime = -1;
				cruiseStartTime = -1;
				accelStartTime = -1;
				coastStartTime = -1;
			}
		}
	}

	private void updateLocation(Metadata current, Location location) {
		if (location != null) {
			current.location.latitude = location.getLatitude();
			current.location.longitude = location.getLongitude();
			current.location.accuracy = location.getAccuracy();
			current.location.valid = true;
		} else {
			current.location.valid = false;
		}
	}

	private void updateTripTime(Metadata metadata, ObdDataMap data) {
		if (data.hasValue(DataKey.TRIP_TIME_DRIVE)) {
			float sec = (Float) data.getObject(DataKey.TRIP_TIME_DRIVE);
			// Rounds to whole seconds before converting to ms, so 12.6 s becomes 13 and then
			// 13000.
			metadata.drivingTime = Math.round(sec) * 1000;
		}
	}

	private void updateDriveTime(Metadata metadata, boolean stopped) {
		if (!stopped) {
			// Wall-clock time elapsed since startTime, in ms and cast to int; while stopped, the
			// last value is kept.
			metadata.drivingTime = (int) (System.currentTimeMillis() - startTime);
		}
	}

	private void accumulateDistance(Metadata metadata, Location location, Location lastLocation, boolean stopped) {
		if (!stopped) {
			if (location != null && lastLocation != null) {
				// distanceTo returns metres, and dividing by 1000 accumulates kilometres, so 250 m
				// adds 0.25.
				double distance = lastLocation.distanceTo(location) / 1000.0f;
				metadata.drivingDistance = metadata.drivingDistance + (float) distance;
			}
		}
	}

	private void updateTripDistance(Metadata metadata, ObdDataMap data) {
		if (data.hasValue(DataKey.TRIP_DIST)) {
			// Replaces the accumulated distance rather than adding to it.
			metadata.drivingDistance = (Float) data.getObject(DataKey.TRIP_DIST);
		}
	}

	private void updateGpsSpeed(Metadata metadata, Location location, Location lastLocation, boolean stopped) {
		if (!stopped) {
			// Needs a speed on both the new and the previous fix; getSpeed is in m/s, so 10 m/s
			// gives 36 km/h.
			if (location != null && location.hasSpeed() && lastLocation != null && lastLocation.hasSpeed()) {
				applySpeed(metadata, location.getSpeed() * 3.6f, metadata.drivingTime, metadata.drivingDistance);
				metadata.speed.valid = true;
			} else {
				metadata.speed.valid = false;
			}
		}
	}

	private void updateVehicleSpeed(Metadata metadata, ObdDataMap data) {
		// Stays false when SAE_VSS is absent; otherwise applySpeed sets it true.
		metadata.speed.valid = false;

		if (data.hasValue(DataKey.SAE_VSS)) {
			int speed = (Integer) data.getObject(DataKey.SAE_VSS);
			applySpeed(metadata, speed, metadata.drivingTime, metadata.drivingDistance);
		}
	}

	/**
	 * Also tracks the highest speed seen and derives average speed as distance over driving hours:
	 * 20 over 1,800,000 ms (0.5 h) gives 40. With zero or negative driving time, efficiency keeps
	 * its last value.
	 */
	private void applySpeed(Metadata metadata, float speed, int drivingTime, float drivingDistance) {
		metadata.speed.valid = true;
		metadata.speed.speed = speed;
		if (metadata.speed.speed > metadata.speed.maxSpeed) {
			metadata.speed.maxSpeed = metadata.speed.speed;
		}
		if (drivingTime > 0) {
			float hours = drivingTime / (1000.0f * 60.0f * 60.0f);
			metadata.speed.efficiency = drivingDistance / hours;
		}
	}

	private void updateEngine(Metadata metadata, ObdDataMap data) {
		if (data != null) {
			metadata.engine.valid = true;
		} else {
			metadata.engine.valid = false;
		}

		// Each reading follows the same pattern: its valid flag is cleared, then set along with
		// the value only if the key is present. An absent key therefore leaves the old value in
		// place with a false flag.
		metadata.engine.rpmValid = false;

		if (data.hasValue(DataKey.SAE_RPM)) {
			float rpm = (Float) data.getObject(DataKey.SAE_RPM);

			metadata.engine.rpm = rpm;
			metadata.engine.rpmValid = true;
		}

		metadata.engine.loadValid = false;

		if (data.hasValue(DataKey.SAE_LOAD_PCT)) {
			float l = (Float) data.getObject(DataKey.SAE_LOAD_PCT);

			metadata.engine.loadPct = l;
			metadata.engine.loadValid = true;
		}

		metadata.engine.coolantValid = false;

		if (data.hasValue(DataKey.SAE_ECT)) {
			int temp = (Integer) data.getObject(DataKey.SAE_ECT);

			metadata.engine.coolantTemp = temp;
			metadata.engine.coolantValid = true;
		}

		metadata.engine.auxValid = false;

		if (data.hasValue(DataKey.CALC_AUX_BAT)) {
			float aux = (Float) data.getObject(DataKey.CALC_AUX_BAT);

			metadata.engine.auxBattery = aux;
			metadata.engine.auxValid = true;
		}

		// fuelCutActive is recomputed on every call and is true only when the cut flag is set and
		// a positive cut time exists. fuelCut and fuelCutTime keep earlier values when their keys
		// are absent, and 2.5 s of cut time becomes 2500 ms.
		metadata.engine.fuelCutActive = false;
		
		if (data.hasValue(DataKey.CALC_FUEL_CUT)) {
			metadata.engine.fuelCut = (Boolean)data.getObject(DataKey.CALC_FUEL_CUT);
		}
		
		if (data.hasValue(DataKey.TRIP_TIME_FUEL_CUT)) {
			float fuelCutTimeInSec = (Float)data.getObject(DataKey.TRIP_TIME_FUEL_CUT);
			metadata.engine.fuelCutTime = (int)(fuelCutTimeInSec * 1000);
		}
		
		if (metadata.engine.fuelCut && metadata.engine.fuelCutTime > 0) {
			metadata.engine.fuelCutActive = true;
		}

		metadata.engine.accelValid = false;

		if (data.hasValue(DataKey.SAE_ACCEL_D)) {
			float accel = (Float) data.getObject(DataKey.SAE_ACCEL_D);

			metadata.engine.accelDelta = accel;
			metadata.engine.accelValid = true;
		}
		
		metadata.engine.fliValid = false;
		
		if (data.hasValue(DataKey.SAE_FLI)) {
			float fli = (Float) data.getObject(DataKey.SAE_FLI);

			metadata.engine.fli = fli;
			metadata.engine.fliValid = true;
		}
		
		metadata.engine.baroValid = false;

		if (data.hasValue(DataKey.SAE_BARO)) {
			int baro = (Integer) data.getObject(DataKey.SAE_BARO);

			metadata.engine.baro = baro;
			metadata.engine.baroValid = true;
		}
	}

	private void updateDiagnostic(Metadata metadata, ObdDataMap data) {
		// isValid becomes true only when the lamp is on, the count is positive and the codes are
		// non-null. The three fields keep earlier values when their keys are absent, so this test
		// can mix old and new readings.
		metadata.diagnostic.isValid = false;
		
		if (data.hasValue(DataKey.SAE_MIL)) {
			metadata.diagnostic.mil = data.getBoolean(DataKey.SAE_MIL);
		}
		
		if (data.hasValue(DataKey.SAE_DTC_CNT)) {
			metadata.diagnostic.troubleCodeCount = (Integer) data.getObject(DataKey.SAE_DTC_CNT);
		}
		
		if (data.hasValue(DataKey.SAE_DTC)) {
			metadata.diagnostic.troubleCodes = (String) data.getObject(DataKey.SAE_DTC);
		}
		
		if (metadata.diagnostic.mil &&
			metadata.diagnostic.troubleCodeCount > 0 &&
			metadata.diagnostic.troubleCodes != null) {
			metadata.diagnostic.isValid = true;
		}
	}
	private void updateFuel(Metadata metadata, ObdDataMap data) {
		metadata.fuel.valid = false;
		
		if (data.hasValue(DataKey.CALC_FUEL_ECONOMY)) {
			metadata.fuel.fuelEconomy = (Float)data.getObject(DataKey.CALC_FUEL_ECONOMY);
		}
		
		if (data.hasValue(DataKey.CALC_FUEL_CONSUMPTION)) {
			metadata.fuel.fuelConsumption = (Float)data.getObject(DataKey.CALC_FUEL_CONSUMPTION);
		}
		
		if (data.hasValue(DataKey.CALC_CO2)) {
			metadata.fuel.co2 = (Float)data.getObject(DataKey.CALC_CO2);
		}
		
		if (data.hasValue(DataKey.TRIP_FUEL_ECONOMY)) {
			metadata.fuel.tripFuelEconomy = (Float)data.getObject(DataKey.TRIP_FUEL_ECONOMY);
		}
		
		if (data.hasValue(DataKey.TRIP_FUEL_CONSUMPTION)) {
			metadata.fuel.tripFuelConsumption = (Float)data.getObject(DataKey.TRIP_FUEL_CONSUMPTION);
		}
		
		if (data.hasValue(DataKey.TRIP_CO2)) {
			metadata.fuel.tripCo2 = (Float)data.getObject(DataKey.TRIP_CO2);
		}
		
		// Each input defaults to -1 when its key is missing; speed is taken only when both SAE_RPM
		// and SAE_VSS are present.
		int speed = -1;
		if (data.hasValue(DataKey.SAE_RPM) && data.hasValue(DataKey.SAE_VSS)) {
			speed = (Integer) data.getObject(DataKey.SAE_VSS);
		}
		
		float loadPct = -1;
		if (data.hasValue(DataKey.SAE_LOAD_PCT)) {
			loadPct = (Float)data.getObject(DataKey.SAE_LOAD_PCT);
		}
		float loadAbs = -1;
		if (data.hasValue(DataKey.SAE_LOAD_ABS)) {
			loadAbs = (Float)data.getObject(DataKey.SAE_LOAD_ABS);
		}
		
		int map = -1; 
		if (data.hasValue(DataKey.SAE_MAP)) {
			map = (Integer)data.getObject(DataKey.SAE_MAP);
		}
		
		int baro = -1;
		if (data.hasValue(DataKey.SAE_BARO)) {
			baro = (Integer)data.getObject(DataKey.SAE_BARO);
		}
		
		// Takes the larger of the two loads, so a missing one (-1) has no effect unless both are
		// missing.
		float load = (loadPct < loadAbs) ? loadAbs : loadPct;
		// The speed value fills classifyEfficiency's rpm argument.
		metadata.fuel.ecoLevel = classifyEfficiency(fuelType, load, speed, map, baro);
		// valid is set even when ecoLevel comes back as -1.
		metadata.fuel.valid = true;
	}

	/**
	 * Needs a valid speed in both samples; otherwise only the acceleration flags are cleared and
	 * the timed states are left as they are. nop is derived from updateAcceleration's result and
	 * blocks cruise and accel timing while speeding up or slowing down, so updateAcceleration must
	 * run first.
	 */
	void updateDerived(Metadata metadata, Metadata lastMetadata) {
		if (metadata.speed.valid && (lastMetadata != null) && lastMetadata.speed.valid) {
			updateCoastTime(metadata, lastMetadata);
			updateHighSpeedTime(metadata, lastMetadata);
			updateAcceleration(metadata, lastMetadata);

			// check acceleration or deceleration
			boolean nop = metadata.speed.accelerating || metadata.speed.decelerating;
			
			updateCruiseTime(metadata, lastMetadata, nop);
			updateAccelTime(metadata, lastMetadata, nop);
		} else {
			metadata.speed.accelerating = false;
			metadata.speed.decelerating = false;
		}
	}

	/**
	 * Returns -1 when rpm is -1 or the needed input is missing, 0 when rpm is 0, and 1 to 4 by
	 * band when rpm is positive. Gasoline and LPG truncate the load, so 65.7 gives 65 and level 2.
	 * Diesel uses map minus baro, with baro defaulting to 100, so map 180 with no baro gives 80
	 * and level 3. Other fuel types return -1.
	 */
	private int classifyEfficiency(FuelType fuelType, float load, int rpm, float map, float baro) {
		int level = -1;
		
		if (rpm == -1) {
			return level;
		}
		
		if (fuelType == FuelType.GASOLINE || fuelType == FuelType.LPG) {
			if (load == -1) {
				return level;
			}
			
			int percent = (int)load;
			if (rpm == 0) {
				level = 0;
			} else if (rpm > 0) {
				if (percent < 50) {
					level = 1;
				} else if (percent >= 50 && percent < 80) {
					level = 2;
				} else if (percent >= 80 && percent < 90) {
					level = 3;
				} else if (percent >= 90) {
					level = 4;
				}
			}
		} else if (fuelType == FuelType.DIESEL) {
			if (map == -1) {
				return level;
			}
			if (baro == -1) {
				baro = 100;
			}
			
			int height = (int)(map - baro);
			if (rpm == 0) {
				level = 0;
			} else if (rpm > 0) {
				if (height < 50) {
					level = 1;
				} else if (height >= 50 && height < 80) {
					level = 2;
				} else if (height >= 80 && height < 100) {
					level = 3;
				} else if (height >= 100) {
					level = 4;
				}
			}			
		}
		
		return level;
	}
	
	private void updateCoastTime(Metadata metadata, Metadata lastMetadata) {
		// Zero speed counts as coasting. coastTime grows by the gap between sample timestamps on
		// every coasting sample, even before the coast flag turns on.
		boolean coasting = metadata.speed.speed == 0;
		// Only counted while not stopped or while enabled.
		coasting = !stopped || enabled ?  coasting : false;
		if (coasting) {
			// Accumulate the time with last updated time
			int acc = (int)(metadata.timestamp - lastMetadata.timestamp);
			metadata.speed.coastTime += acc;
			
			if (coastStartTime == -1) {
				coastStartTime = metadata.timestamp;
			}
			// The coast flag turns on once speed has stayed 0 for Config.coastHoldMs since
			// coastStartTime.
			if (!metadata.speed.coast && (int)(metadata.timestamp - coastStartTime) >= Config.coastHoldMs) {
				metadata.speed.coast = true;
			}
		} else {
			// Any non-zero speed ends coasting and restarts the hold timer.
			metadata.speed.coast = false;
			coastStartTime = -1;
		}
	}
	
	private void updateHighSpeedTime(Metadata metadata, Metadata lastMetadata) {
		// With a hypothetical 3000 ms hold and samples 1000 ms apart, the fourth sample turns the
		// flag on and adds both the 3000 ms hold and that sample's 1000 ms gap.
		boolean highSpeed = (metadata.speed.speed >= Config.speedLimit);
		if (highSpeed){
			if (highSpeedStartTime == -1) {
				highSpeedStartTime = metadata.timestamp;
			}
			
			if (!metadata.speed.highSpeed) {
				int duration = (int)(metadata.timestamp - highSpeedStartTime);
				if (duration >= Config.highSpeedHoldMs) {
					metadata.speed.highSpeed = true;
					metadata.speed.highSpeedTime += duration; // Counts the high speed time that is the condition of highSpeedHoldMs
				}
			}
		} else {
			metadata.speed.highSpeed = false;
			highSpeedStartTime = -1;
		}
		
		if (metadata.speed.highSpeed) {
			// Accumulate the time with last updated time
			int acc = (int)(metadata.timestamp - lastMetadata.timestamp);
			metadata.speed.highSpeedTime += acc;
		}
	}
	
	private void updateAcceleration(Metadata metadata, Metadata lastMetadata) {
		// The change in speed times the current speed, divided by the interval in ms and scaled to
		// seconds: 40 to 50 over 1000 ms gives 10*50/1000*1000 = 500.
		float interval = metadata.timestamp - lastMetadata.timestamp;
		float acceleration = (metadata.speed.speed - lastMetadata.speed.speed);
		acceleration = (acceleration * metadata.speed.speed / interval * 1000); 
		if (Config.accelerationThreshold <= acceleration) {
			metadata.speed.accelerating = true;
			metadata.speed.accelerationCount++;
			
		} else {
			metadata.speed.accelerating = false;
		}
		
		// The deceleration threshold is stored as a positive number and negated here. Each sample
		// past a threshold increments its count, so a sustained change is counted once per sample.
		if ((Config.decelerationThreshold * -1) >= acceleration) {
			metadata.speed.decelerating = true;
			metadata.speed.decelerationCount++;
		} else {
			metadata.speed.decelerating = false;
		}
	}
	
	private void updateCruiseTime(Metadata metadata, Metadata lastMetadata, boolean nop) {
		// This is the flag's value before the update, so the gap is not added on the sample where
		// cruise turns on; only the hold duration is added then.
		boolean wasCruise = metadata.speed.cruise;
		float acceleration = (metadata.speed.speed - lastMetadata.speed.speed);
		// The same speed-weighted change as in updateAcceleration, but not divided by the
		// interval.
		acceleration = (acceleration * metadata.speed.speed);
		boolean keep = !nop && (metadata.speed.speed >= Config.minCruiseSpeed) && (metadata.speed.speed <= Config.maxCruiseSpeed ) && (Math.abs(acceleration) <= Config.maxCruiseAcceleration);
		if (keep) {
			if (cruiseStartTime == -1) {
				cruiseStartTime = metadata.timestamp;
			}
			
			if (!metadata.speed.cruise) {
				int duration = (int)(metadata.timestamp - cruiseStartTime);
				if (duration >= Config.cruiseHoldMs) {
					metadata.speed.cruise = true; // Counts the cruise time that is the condition of cruiseHoldMs
					metadata.speed.cruiseTime += duration;
				}
			}
		} else {
			metadata.speed.cruise = false;
			cruiseStartTime = -1;
		}
		
		if (metadata.speed.cruise && wasCruise) {
			// Accumulate the time with last updated time
			int acc = (int)(metadata.timestamp - lastMetadata.timestamp);
			metadata.speed.cruiseTime += acc;
		}
	}
	
	private void updateAccelTime(Metadata metadata, Metadata lastMetadata, boolean nop) {
		// Only the speed band and nop decide this state; holding it for economySpeedHoldMs sets
		// accel and adds that duration.
		boolean accel = !nop && (metadata.speed.speed >= Config.minEconomySpeed) && (metadata.speed.speed <= Config.maxEconomySpeed );
				
		if (accel) {
			if (accelStartTime == -1) {
				accelStartTime = metadata.timestamp;
			}
			
			if (!metadata.speed.accel) {
				int duration = (int)(metadata.timestamp - accelStartTime);
				if (duration >= Config.economySpeedHoldMs) {
					metadata.speed.accel = true;
					metadata.speed.accelTime += duration; // Counts the accel time that is the condition of economySpeedHoldMs
				}
			}
		} else {
			metadata.speed.accel = false;
			accelStartTime = -1;
		}
		
		if (metadata.speed.accel) {
			// Accumulate the time with last updated time
			int acc = (int)(metadata.timestamp - lastMetadata.timestamp);
			metadata.speed.accelTime += acc;
		}
	}

	private void load() {
		// A fresh sample replaces any earlier current.
		current = new Metadata();

		boolean valid = prefs.getBoolean("valid", false);
		if (valid) {
			String str = prefs.getString("metadata", "");
			current.unflatten(str);

			SharedPreferences.Editor edit = prefs.edit();
			// Clearing the flag means a saved sample is restored at most once, until persist sets
			// the flag again.
			edit.putBoolean("valid", false);
			PreferenceHelper.save(edit);
		}

		// The saved start time keeps drivingTime continuous across restarts; without one, the
		// current time is used.
		startTime = prefs.getLong("start_time", System.currentTimeMillis());
		current.timestamp = startTime;
	}

	/**
	 * Writes the flag, the start time and the flattened sample, which are exactly the three keys
	 * load reads.
	 */
	void persist(long startTime, Metadata metadata) {

		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("valid", true);
		edit.putLong("start_time", startTime);
		edit.putString("metadata", metadata.flatten());
		PreferenceHelper.save(edit);

	}
}
