/*
 * Runs a background thread that talks to an OBD-II adapter over a paired input and output stream,
 * first finding out which PIDs the car answers and then polling them in a loop. run calls
 * scanSetup, which loads the supported-PID lists from persistence or probes every PID, then
 * restores an interrupted trip or starts a fresh one; scanLoop then repeatedly queries PIDs, adds
 * location, DTC and voltage data, recalculates trip values and hands snapshots to the listener.
 * Other threads steer the loop only through the atomic flags, and lastLocation is shared with the
 * location callback under its own monitor. After an IOException the last data is kept in
 * persistence so the next run's setup can restore it; a normal exit clears it.
 */
package com.torvivio.lib.obd2.engine;

import static com.torvivio.lib.obd2.pid.DataKey.*;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;

import com.torvivio.lib.obd2.util.HexUtils;
import com.torvivio.lib.obd2.util.IoUtils;
import com.torvivio.lib.logging.Logger;
import com.torvivio.lib.obd2.data.DeviceInfo;
import com.torvivio.lib.obd2.data.ObdDataMap;
import com.torvivio.lib.obd2.data.ObdPersistence;
import com.torvivio.lib.obd2.data.VehicleProfile;
import com.torvivio.lib.obd2.pid.FeatureFlags;
import com.torvivio.lib.obd2.pid.FuelType;
import com.torvivio.lib.obd2.pid.Pid;
import com.torvivio.lib.obd2.pid.PidDecoder;
import com.torvivio.lib.obd2.pid.PidItem;
import com.torvivio.lib.obd2.pid.PidList;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs as its own thread and also receives location fixes; scanLoop registers it with the wake
 * lock as a listener only while the calculated VES value is 1.
 */
public class ObdScanner extends Thread implements LocationReceiver {

	private static final String TAG = "obd-scanner";

	/**
	 * extractPayload uses this to order the lines of a multi-line CMV reply before it takes the
	 * first one.
	 */
	private static final Comparator<String> lineComparator = new ReverseIgnoreCaseComparator();

	protected final Context context;

	protected final ObdEngine session;

	public final BufferedInputStream input;

	protected final BufferedOutputStream output;

	protected final DeviceInfo deviceInfo;

	protected final ObdConfig config;

	protected final VehicleProfile tripRecord;

	/**
	 * These flags are set by caller threads through the public methods and read by the scanner
	 * thread between commands, so a request takes effect at the next check rather than
	 * immediately.
	 */
	protected final AtomicBoolean stopRequested = new AtomicBoolean(false);

	protected final AtomicBoolean tripResetRequested = new AtomicBoolean(false);

	protected final AtomicBoolean saveEnabled = new AtomicBoolean(false);

	/**
	 * Starts with an empty provider, and addLocationData treats an empty provider as "no fix yet";
	 * onLocation copies a real fix in with set, provider included.
	 */
	protected final Location lastLocation = new Location("");

	protected EngineListener listener;

	protected final ObdWakeLock wakeLock;

	/**
	 * Set by scanPids when the CMV PID answers; while it stays false, scanLoop reads battery
	 * voltage with ATRV after each full pass over the secondary list.
	 */
	protected boolean cmvSupported = false;

	private final PidList pidsPrimary;

	private final PidList pidsSecondary;

	private final PidList pidsTertiary;

	public ObdScanner(ObdEngine session, Context context,
			BufferedInputStream input, BufferedOutputStream output,
			DeviceInfo deviceInfo, ObdConfig config, VehicleProfile tripRecord) {
		super(TAG);
		this.context = context;
		this.session = session;
		this.input = input;
		this.output = output;
		this.deviceInfo = deviceInfo;
		this.config = config;
		this.tripRecord = tripRecord;
		// Primary PIDs are queried once for every secondary step, secondary PIDs one per step, and
		// tertiary PIDs only during setup.
		this.pidsPrimary = PidList.buildLoadList();
		this.pidsSecondary = PidList.buildTripList();
		this.pidsTertiary = PidList.buildStatusList();
		// The wake lock exists only when location is enabled, so every use of it is null-checked.
		this.wakeLock = (config.locationEnabled ? new ObdWakeLock(context)
				: null);
	}

	public void setListener(EngineListener listener) {
		this.listener = listener;
	}

	public void requestStop() {
		stopRequested.set(true);
	}

	public void enableSaving() {
		saveEnabled.set(true);
	}

	public void disableSaving() {
		saveEnabled.set(false);
	}

	public void requestTripReset() {
		tripResetRequested.set(true);
	}

	@Override
	public void onLocation(Location location) {
		// Synchronized because this runs on the location callback's thread while addLocationData
		// reads on the scanner thread. A fix with the same latitude and longitude is dropped, even
		// if its time or speed differ.
		synchronized (lastLocation) {
			if (lastLocation.getLatitude() != location.getLatitude()
					|| lastLocation.getLongitude() != location.getLongitude()) {
				lastLocation.set(location);
			}
		}
	}

	@Override
	public void run() {
		// Decides at exit whether persisted last data is cleared: a clean stop clears it, an IO
		// failure keeps it for restoring the trip on the next run.
		boolean ioFailed = false;
		stopRequested.set(false);

		// Becomes true only after setup succeeded, so last data is saved on IO failure only when
		// real data exists.
		boolean sendStartedEvent = false;
		final TripCalculator calculator = new TripCalculator();
		final ObdDataMap calculatedData = new ObdDataMap();

		ObdDataMap setupData = null;
		try {
			if ((setupData = scanSetup()) != null) {
				sendStartedEvent = true;

				// Seeds the loop: calculatedData starts from the setup values, the calculator runs
				// once with setupData as the previous sample, and setupData then takes the
				// calculated keys so both maps hold the same keys.
				calculatedData.putAll(setupData);
				calculator.calculate(tripRecord, calculatedData, setupData);
				setupData.putAll(calculatedData);

				// Returns only after a stop request; an IOException from any command ends scanning
				// here.
				scanLoop(calculatedData, setupData, calculator);
			}
		} catch (IOException e) {
			Logger.error(TAG, "IO Exception (+read timeout)", e);
			logLine("IO Exception (+read timeout): " + e.getMessage());

			final Intent intent = new Intent("com.torvivio.lib.obd2.action.IO_EXCEPTION");
			intent.putExtra("com.torvivio.lib.obd2.extra.EXCEPTION", e);
			context.sendBroadcast(intent);

			// set VES OFF when the last values show VES=ON and VSS=0
			// (skipped in debug mode)
			if (!FeatureFlags.debugMode
					&& calculatedData.hasValue(CALC_VES)
					&& calculatedData.hasValue(SAE_VSS)
					&& calculatedData.getInteger(CALC_VES) == 1
					&& calculatedData.getInteger(SAE_VSS) == 0) {
				calculatedData.putValue(CALC_VES, 0);
				Logger.warn(TAG,
						"IOException: set Vehicle Engine OFF (where VES=ON and VSS=0)");
				// The listener gets a copy, so later changes to calculatedData do not reach it.
				final ObdDataMap copiedData = calculatedData.copy();
				if (listener != null)
					listener.onDataReceived(this, copiedData);
			}

			// last data should be saved, even in no-saving status
			if (sendStartedEvent)
				ObdPersistence.saveLastData(context, calculatedData);

			if (listener != null)
				listener.onStarted(this);

			ioFailed = true;
		}

		// Reached after a normal return or a caught IOException, so the lock is released on both
		// paths.
		if (wakeLock != null) {
			wakeLock.unregisterListener(this);
			wakeLock.release();
		}

		if (!ioFailed) {
			ObdPersistence.clearLastData(context);
		}

		Logger.info(TAG, "obd-scanner :: exit!");
	}

	protected void scanLoop(ObdDataMap calculatedData, ObdDataMap setupData,
			TripCalculator calculator) throws IOException {
		// For primary [A, B] and secondary [X, Y] one pass sends A, B, X, then A, B, Y, then ATRV
		// if CMV is unsupported. Stop is checked before each command, so stopping waits for at
		// most one reply.
		while (!stopRequested.get()) {
			for (PidItem pidSecondary : pidsSecondary) {
				if (stopRequested.get()) {
					break;
				}

				for (PidItem pidPrimary : pidsPrimary) {

					if (stopRequested.get()) {
						break;
					}

					// 1. Send command to primary pid
					if (pidPrimary.enabled) {
						// Each command's reply is read before the next command is written.
						IoUtils.writeCommand(pidPrimary.code, output);
						String primaryDataResponse = IoUtils.readResponse(
								input, deviceInfo.validated);

						// 2. Parse the response into the data map
						parseResponse(pidPrimary.code, primaryDataResponse,
								calculatedData);
					}
				}
				if (stopRequested.get()) {
					break;
				}

				// 3. Send command to secondary pid
				if (pidSecondary.enabled) {
					IoUtils.writeCommand(pidSecondary.code, output);
					final String secondaryDataResponse = IoUtils.readResponse(
							input, deviceInfo.validated);

					// 5. Parse the response into the data map
					parseResponse(pidSecondary.code, secondaryDataResponse,
							calculatedData);
				}

				// 6. Set initial distance if not yet set
				if (calculatedData.hasValue(SAE_DIST)) {
					// When the persistence call returns true, the trip record's index is refreshed
					// from the stored initial distance for this car.
					int odo = calculatedData.getInteger(SAE_DIST);
					if (ObdPersistence.setInitialDistanceIfNeeded(context,
							config.carId, odo)) {
						tripRecord
								.setIndex(ObdPersistence.getInitialDistance(
										context, config.carId));
					}
				}

				// 7. Add location info
				addLocationData(calculatedData);

				// 8. Re-calculation based on collected data
				calculator.calculate(tripRecord, calculatedData, setupData);

				// 9. Hold or release the wake lock according to VES
				if (calculatedData.hasValue(CALC_VES)
						&& calculatedData.getInteger(CALC_VES) == 1) {
					// A missing VES value counts as off and takes the release branch.
					if (wakeLock != null) {
						wakeLock.registerListener(this);
						wakeLock.acquire();
					}
				} else {
					if (wakeLock != null) { 
						wakeLock.unregisterListener(this);
						wakeLock.release();
					}
				}

				// 10. Check DTC codes, according to MIL
				String dtcs = null;
				// DTCs are read only while MIL is set; otherwise dtcs stays null and SAE_DTC is
				// removed, so old codes disappear once MIL clears. IOException is rethrown to end
				// scanning through run; any other exception leaves SAE_DTC as it was.
				try {
					if (calculatedData.getBooleanOrDefault(SAE_MIL, false)) {
						dtcs = readDtcCodes();
					}

					if (!TextUtils.isEmpty(dtcs))
						calculatedData.putValue(SAE_DTC, dtcs);
					else
						calculatedData.removeValue(SAE_DTC);
				} catch (IOException e) {
					throw e;
				} catch (Exception e) {
					// IGNORE
				}

				// 11. Trigger onProgress event when odometer is changed
				boolean odoChanged = calculatedData.getBooleanOrDefault(
						CALC_ODO_DIRTY, false);
				// Set by the calculator; the odometer is reported only on steps where it changed.
				if (odoChanged) {
					int odo = calculatedData.getInteger(SAE_DIST);
					if (listener != null) {
						listener.onProgress(this, tripRecord.getPidMode(),
								tripRecord.getIndex(), odo);
					}
				}

				// 12. Trigger onDataReceived event
				if (tripResetRequested.getAndSet(false)) {
					// 12-1. Reset trip data by user request
					Logger.debug(TAG, "Reset trip data! (new trip)");
					// On a reset request this step's data is neither sent nor saved; setupData is
					// cleared and then refilled from the reset values below.
					resetTripData(calculatedData, setupData);
				} else {
					// 12-2. Trigger onDataReceived event
					if (listener != null) {
						ObdDataMap snapshot = calculatedData.copy();
						listener.onDataReceived(this, snapshot);
					} // end of if listener set

					// 12-3. Save last data if enabled
					if (saveEnabled.get()) {
						// Saved each step only while saving is enabled, so run can restore it
						// after an interrupted trip.
						ObdPersistence.saveLastData(context, calculatedData);
					}
				}

				// 13. Reset setup data using updated data
				setupData.putAll(calculatedData);

				// 14. Sleep for a while
				try {
					// Pauses 100 ms per secondary step; an interrupt is swallowed, so only
					// requestStop ends the loop.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// IGNORE
				}
			} // end of for (PidSecondary pidSecondary : pidsSecondary) {}

			if (!cmvSupported) {
				// Read battery voltage when CMV is not supported
				float volts = readVoltage();
				// -1 is readVoltage's result for an unparseable reply, so DEV_ATRV keeps its last
				// value.
				if (volts != -1f) {
					calculatedData.putValue(DEV_ATRV, volts);
				}
			}
		} // end of while{}
	}

	/**
	 * Copies the latest fix into the map. Optional fields are removed when the fix lacks them so
	 * no earlier value lingers; with no fix yet, the map is left untouched.
	 */
	protected void addLocationData(ObdDataMap result) {
		synchronized (lastLocation) {
			if (!TextUtils.isEmpty(lastLocation.getProvider())) {
				result.putValue(LOC_TIME, lastLocation.getTime());
				result.putValue(LOC_LATITUDE, lastLocation.getLatitude());
				result.putValue(LOC_LONGITUDE, lastLocation.getLongitude());
				if (lastLocation.hasAltitude())
					result.putValue(LOC_ALTITUDE, lastLocation.getAltitude());
				else
					result.removeValue(LOC_ALTITUDE);
				if (lastLocation.hasSpeed())
					result.putValue(LOC_SPEED, lastLocation.getSpeed());
				else
					result.removeValue(LOC_SPEED);
				if (lastLocation.hasBearing())
					result.putValue(LOC_BEARING, lastLocation.getBearing());
				else
					result.removeValue(LOC_BEARING);
				if (lastLocation.hasAccuracy())
					result.putValue(LOC_ACCURACY, lastLocation.getAccuracy());
				else
					result.removeValue(LOC_ACCURACY);

			}
		}
	}

	/**
	 * Returns null when stop is requested during probing or no PID is supported; run then skips
	 * the loop and clears last data.
	 */
	protected ObdDataMap scanSetup() throws IOException {
		long started = System.nanoTime();

		final ObdDataMap setupData = new ObdDataMap();

		String vin = deviceInfo.vin;
		if (!TextUtils.isEmpty(vin)) {
			setupData.putValue(SAE_VIN, vin);
		}

		// The car ID comes from the trip record, not from the adapter's VIN above; it keys the
		// saved PID lists and initial distance.
		final String carId = tripRecord.getVin();
		Logger.info(TAG, "@setup(): carId=" + carId);
		logLine("Car ID: " + carId);

		logLine("Fuel type: " + config.fuelType);

		setupData.putValue(CAR_ID, carId);

		// When lists were loaded, scanPids queries only PIDs already enabled and logs nothing;
		// otherwise it probes every PID, and the results are saved below once at least one is
		// supported.
		boolean supportedPidLoaded = ObdPersistence.loadSupportedPids(context,
				carId, pidsPrimary, pidsSecondary, pidsTertiary);
		if (!supportedPidLoaded) {
			logLine("Scan supported PIDs...");
		}

		// Scan for primary supported pids
		scanPids(pidsPrimary, setupData, supportedPidLoaded);

		// Scan for secondary supported pids
		scanPids(pidsSecondary, setupData, supportedPidLoaded);

		// Scan for tertiary supported pids
		scanPids(pidsTertiary, setupData, supportedPidLoaded);

		// Stop requested
		if (stopRequested.get()) {
			return null;
		}

		// PIDs enabled from loaded lists count even if their reply in this session failed, since
		// scanPids never disables them.
		int supported = countSupportedPids();

		logLine("Supported PID count: " + supported);
		if (supported == 0) {
			// Fail -- no PID is supported
			Logger.debug(TAG, "## No Supported PID ##");
			return null;
		}
		// Success -- at least one PID is supported

		// Save the results of supported PIDs scan
		if (!supportedPidLoaded) {
			ObdPersistence.saveSupportedPids(context, carId, pidsPrimary,
					pidsSecondary, pidsTertiary);
		}

		// logging
		logFuelMixtureType(setupData);

		// Initialize odometer if SAE_DIST is supported
		boolean hasOdo = false;
		// The odometer is set up only when a car ID exists and the DIST reply parsed during setup.
		if (!TextUtils.isEmpty(carId) && setupData.hasValue(SAE_DIST)) {
			int odo = setupData.getInteger(SAE_DIST);
			ObdPersistence.setInitialDistanceIfNeeded(context, carId, odo);
			tripRecord.setIndex(ObdPersistence.getInitialDistance(context,
					carId));
			hasOdo = true;
		}
		logLine("OEST: " + hasOdo);

		if (listener != null) {
			if (hasOdo)
				listener.onFinished(this, true, "SAE.DIST is supported");
			else if (TextUtils.isEmpty(carId))
				listener.onFinished(this, false, "Car ID is not specified");
			else
				listener.onFinished(this, false, "SAE.DIST is not supported");
		}

		// Restore all-data if previous trip is interrupted
		boolean restored = false;
		// getAndSet consumes a reset requested before start, so the loop does not reset again and
		// the saved trip is skipped in favour of a fresh one.
		if (!tripResetRequested.getAndSet(false)) {
			restored = ObdPersistence.restoreLastData(context, setupData);
		}

		if (restored) {
			Logger.warn(TAG, "Last data restored!");
			// Cleared after restoring so the same snapshot is not restored by a later run unless
			// it is saved again.
			ObdPersistence.clearLastData(context);
		} else {
			// Initialize trip data
			resetTripData(setupData, null);
			// Only a fresh trip gets new start times: CALC_TIME is wall-clock milliseconds,
			// CALC_TIMESTAMP the monotonic nanosecond clock.
			setupData.putValue(CALC_TIME, System.currentTimeMillis());
			setupData.putValue(CALC_TIMESTAMP, System.nanoTime());
		}

		// Nanoseconds over 1000000 give milliseconds, e.g. 2500000000 ns logs as 2500ms.
		Logger.warn(TAG, "elapsed time to scan supported PIDs: "
				+ (System.nanoTime() - started) / 1000000 + "ms");

		return setupData;
	}

	/**
	 * Counts enabled entries in all three lists; zero makes setup fail.
	 */
	private int countSupportedPids() {
		int supported = 0;
		for (PidItem pidPrimary : pidsPrimary) {
			if (pidPrimary.enabled) {
				supported++;
			}
		}

		for (PidItem pidSecondary : pidsSecondary) {
			if (pidSecondary.enabled) {
				supported++;
			}
		}

		for (PidItem pidTertiary : pidsTertiary) {
			if (pidTertiary.enabled) {
				supported++;
			}
		}
		return supported;
	}

	/**
	 * Counters and flags are zeroed, while fuel, CO2 and economy totals are removed so they read
	 * as absent until the calculator fills them. scanSetup passes null for recent because the map
	 * being reset is itself the setup data.
	 */
	protected void resetTripData(ObdDataMap data, ObdDataMap recent) {
		data.putValue(CALC_DATA_COUNT, 0);
		data.putValue(CALC_RPM_SUM, 0.0d);

		data.putValue(CALC_HARSH_ACCEL, false);
		data.putValue(CALC_HARSH_ACCEL_A, false);
		data.putValue(CALC_HARSH_ACCEL_B, false);
		data.putValue(CALC_HARSH_DECEL, false);
		data.putValue(CALC_HARSH_DECEL_A, false);
		data.putValue(CALC_HARSH_DECEL_B, false);
		data.putValue(CALC_HARSH_RPM, false);
		data.putValue(CALC_FUEL_CUT, false);

		data.putValue(TRIP_TIME_START, 0L);
		data.putValue(TRIP_TIME_END, 0L);
		data.putValue(TRIP_TIME_DRIVE, 0.0f);
		data.putValue(TRIP_TIME_WARM_UP, 0.0f);
		data.putValue(TRIP_TIME_IDLE, 0.0f);
		data.putValue(TRIP_TIME_SPEED_ZONE1, 0.0f);
		data.putValue(TRIP_TIME_SPEED_ZONE2, 0.0f);
		data.putValue(TRIP_TIME_SPEED_ZONE3, 0.0f);
		data.putValue(TRIP_TIME_SPEED_ZONE4, 0.0f);
		data.putValue(TRIP_TIME_SPEED_ZONE5, 0.0f);
		data.putValue(TRIP_TIME_SPEED_ZONE6, 0.0f);
		data.putValue(TRIP_TIME_SPEED_ZONE7, 0.0f);
		data.putValue(TRIP_TIME_SPEED_ZONE8, 0.0f);
		data.putValue(TRIP_TIME_SPEED_ZONE9, 0.0f);
		data.putValue(TRIP_TIME_SPEED_ZONE10, 0.0f);
		data.putValue(TRIP_TIME_SPEED_ZONE11, 0.0f);
		data.putValue(TRIP_TIME_SPEED_ZONE12, 0.0f);
		data.putValue(TRIP_TIME_SPEED_ZONE13, 0.0f);
		data.putValue(TRIP_TIME_SPEED_ZONE14, 0.0f);
		data.putValue(TRIP_TIME_STEADY_SPEED, 0.0f);
		data.putValue(TRIP_TIME_LOW_RPM, 0.0f);
		data.putValue(TRIP_TIME_NORMAL_RPM, 0.0f);
		data.putValue(TRIP_TIME_HIGH_RPM, 0.0f);
		data.putValue(TRIP_TIME_FUEL_CUT, 0.0f);

		data.putValue(TRIP_DIST, 0.0f);
		data.putValue(TRIP_MAX_VSS, 0.0f);
		data.putValue(TRIP_MAX_RPM, 0.0f);
		data.putValue(TRIP_HARSH_ACCEL, 0);
		data.putValue(TRIP_HARSH_DECEL, 0);
		data.putValue(TRIP_HARSH_RPM, 0);

		data.removeValue(TRIP_FUEL_CONSUMPTION);
		data.removeValue(TRIP_FUEL_CONSUMPTION_A);
		data.removeValue(TRIP_FUEL_CONSUMPTION_B);
		data.removeValue(TRIP_FUEL_CONSUMPTION_C);
		data.removeValue(TRIP_CO2);
		data.removeValue(TRIP_CO2_A);
		data.removeValue(TRIP_CO2_B);
		data.removeValue(TRIP_CO2_C);
		data.removeValue(TRIP_FUEL_ECONOMY);
		data.removeValue(TRIP_FUEL_ECONOMY_A);
		data.removeValue(TRIP_FUEL_ECONOMY_B);
		data.removeValue(TRIP_FUEL_ECONOMY_C);

		if (recent != null) {
			recent.clear();
		}
	}

	/**
	 * A PID becomes enabled only when parseResponse returns true; a failed reply never disables
	 * one here, apart from the MAF rule below.
	 */
	private void scanPids(PidList pids, ObdDataMap dataMap,
			boolean supportedPidLoaded) throws IOException {
		for (PidItem pid : pids) {
			// Check stop request
			if (stopRequested.get()) {
				break;
			}

			if (supportedPidLoaded) {
				if (!pid.enabled) {
					continue;
				}
			}

			// Fetch data for pid
			IoUtils.writeCommand(pid.code, output);
			String response = IoUtils.readResponse(input, deviceInfo.validated);

			// Parse response and save final result
			boolean enabled = parseResponse(pid.code, response, dataMap);
			if (enabled) {
				pid.enabled = true;
				if (pid.code.equals(Pid.CMV.getCode())) {
					cmvSupported = true;
				}
			}

			// Log it
			if (!supportedPidLoaded) {
				Logger.info(TAG, pid.code + " : " + response + " ==> "
						+ (pid.enabled ? "" : "NOT") + " supported");
				logLine(pid.code + " : " + response + " ==> "
						+ (pid.enabled ? "" : "NOT") + " supported");
			}
		}

		// Disable MAF when RPM is positive but MAF reads zero
		if (FeatureFlags.logEnabled && !supportedPidLoaded) {
			float rpm = dataMap.getFloatOrDefault(SAE_RPM, 0f);
			float maf = dataMap.getFloatOrDefault(SAE_MAF, 0f);
			if (rpm > 0f && maf == 0f) {
				for (PidItem pid : pids) {
					if (pid.code.equals(Pid.MAF.getCode())) {
						pid.enabled = false;
						break;
					}
				}
				dataMap.removeValue(SAE_MAF);
			}
		}
	}

	/**
	 * Splits the reply on carriage returns and uses only one line; for CMV the lines are sorted
	 * first, otherwise the first line is taken. As many leading characters as the code has are cut
	 * off and the rest is read as hex, so a 4-character code drops the line's first 4 characters.
	 */
	private byte[] extractPayload(String response, String code) {
		String[] lines = response.split("\r");
		if (code.equals(Pid.CMV.getCode())) {
			Arrays.sort(lines, lineComparator);
		}
		return HexUtils.hexToBytes(lines[0].substring(code.length()));
	}

	/**
	 * The first two reply characters are read as a hex byte, and only 0x40 to 0x7E count as a
	 * reply to decode. The result is true whenever such a reply is decoded without an exception,
	 * even when no formula exists for the code. A short reply or non-hex text throws and gives
	 * false without writing a value.
	 */
	private boolean parseResponse(String code, String response, ObdDataMap result) {
		boolean late = false;
		try {
			int error = Integer.valueOf(response.substring(0, 2), 16); // check
																		// 1st,
																		// 2nd
																		// byte
																		// of
																		// response
			if (0x40 <= error && error <= 0x7E) {
				byte[] data = extractPayload(response, code);

				if (code.equals(Pid.MS.getCode())) {
					result.putValue(SAE_MIL, PidDecoder.isMsbSet(data));
					result.putValue(SAE_DTC_CNT, PidDecoder.readA7Bits(data));
					result.putValue(SAE_IGN, PidDecoder.readBBit3(data));

				} else if (code.equals(Pid.FSS.getCode())) {
					result.putValue(SAE_FSS_1, PidDecoder.readA5Bits(data));
					result.putValue(SAE_FSS_2, PidDecoder.readB5Bits(data));

				} else if (code.equals(Pid.LOAD_PCT.getCode())) {
					result.putValue(SAE_LOAD_PCT,
							PidDecoder.readAPercent(data));

				} else if (code.equals(Pid.ECT.getCode())) {
					result.putValue(SAE_ECT, PidDecoder.readATemp(data));

				} else if (code.equals(Pid.SFT_B1.getCode())) {
					result.putValue(SAE_SFT_B1,
							PidDecoder.readASignedPercent(data));

				} else if (code.equals(Pid.LFT_B1.getCode())) {
					result.putValue(SAE_LFT_B1,
							PidDecoder.readASignedPercent(data));

				} else if (code.equals(Pid.MAP.getCode())) {
					result.putValue(SAE_MAP, PidDecoder.readAByte(data));

				} else if (code.equals(Pid.RPM.getCode())) {
					result.putValue(SAE_RPM,
							PidDecoder.readDoubleByteQuarter(data));

				} else if (code.equals(Pid.VSS.getCode())) {
					result.putValue(SAE_VSS, PidDecoder.readAUnsigned(data));

				} else if (code.equals(Pid.TA.getCode())) {
					result.putValue(SAE_TA, PidDecoder.readAOffset64(data));

				} else if (code.equals(Pid.IAT.getCode())) {
					result.putValue(SAE_IAT, PidDecoder.readATempMinus40(data));

				} else if (code.equals(Pid.MAF.getCode())) {
					result.putValue(SAE_MAF,
							PidDecoder.readDoubleByteDiv100(data));

				} else if (code.equals(Pid.TP.getCode())) {
					result.putValue(SAE_TP, PidDecoder.readAPercentB(data));

				} else if (code.equals(Pid.O2S_PRESENT.getCode())) {
					result.putValue(SAE_O2S_PRESENT, PidDecoder.readARaw(data));

				} else if (code.equals(Pid.O2S2_B1.getCode())) {
					result.putValue(SAE_O2S2_V_B1, PidDecoder.readAScaled200(data));
					result.putValue(SAE_O2S2_FT_B1, PidDecoder.readBSignedPercent(data));

				} else if (code.equals(Pid.OBD_STD.getCode())) {
					result.putValue(SAE_OBD_STD, PidDecoder.readAValue(data));

				} else if (code.equals(Pid.RUNTIME.getCode())) {
					result.putValue(SAE_RUNTIME, PidDecoder.readDoubleByte(data));

				} else if (code.equals(Pid.DIST_MIL.getCode())) {
					result.putValue(SAE_DIST_MIL,
							PidDecoder.readDoubleByteAlt(data));

				} else if (code.equals(Pid.FRP_D.getCode())) {
					result.putValue(SAE_FRP_D,
							PidDecoder.readDoubleByteTimes10(data));

				} else if (code.equals(Pid.FLI.getCode())) {
					result.putValue(SAE_FLI, PidDecoder.readAPercentC(data));

				} else if (code.equals(Pid.DIST.getCode())) {
					result.putValue(SAE_DIST,
							PidDecoder.readDoubleByteRaw(data));

				} else if (code.equals(Pid.BARO.getCode())) {
					result.putValue(SAE_BARO,
							PidDecoder.readAByteValue(data));
				} else if (code.equals(Pid.CMV.getCode())) {
					result.putValue(SAE_CMV,
							PidDecoder.readDoubleByteKilo(data));

				} else if (code.equals(Pid.LOAD_ABS.getCode())) {
					result.putValue(SAE_LOAD_ABS,
							PidDecoder.readDoubleBytePercent(data));

				} else if (code.equals(Pid.CER.getCode())) {
					result.putValue(SAE_CER,
							PidDecoder.readDoubleByteSigned(data));

				} else if (code.equals(Pid.TP_REL.getCode())) {
					result.putValue(SAE_TP_REL, PidDecoder.readAPercentD(data));

				} else if (code.equals(Pid.AAT.getCode())) {
					result.putValue(SAE_AAT, PidDecoder.readATempAlt(data));

				} else if (code.equals(Pid.ACCEL_D.getCode())) {
					result.putValue(SAE_ACCEL_D, PidDecoder.readAPercentE(data));

				} else if (code.equals(Pid.FUEL_TYPE.getCode())) {
					result.putValue(SAE_FUEL_TYPE,
							PidDecoder.readAByteCode(data));

				} else {
					Logger.warn(TAG, "No formula exist! : pid=" + code);
				}

				late = true;
			}
		} catch (Exception e) {
			Logger.debug(TAG, "failed to parse: rsp=" + response);

			// Zero is written for a failed RPM reply so the map does not keep an old engine speed.
			if (code.equals(Pid.RPM.getCode())) {
				result.putValue(SAE_RPM, 0.0f);
			}
		}
		return late;
	}

	/**
	 * Replies are decoded by protocol family; any protocol not listed gives null, which scanLoop
	 * treats as no codes and removes SAE_DTC.
	 */
	private String readDtcCodes() throws IOException {
		IoUtils.writeCommand(Pid.REQ_DTC.getCode(), output);
		String response = IoUtils.readResponse(input, deviceInfo.validated);
		Logger.info(TAG, "> " + Pid.REQ_DTC.getCode() + " : " + response);

		String dtcs = null;
		switch (deviceInfo.protocol) {
		case SAE_J1850_PWM:
		case SAE_J1850_VPW:
		case ISO_9141_2:
		case ISO_14230_4:
			dtcs = DtcParser.decodeDtcs(response);
			break;

		case ISO_15765_4_11BIT:
		case ISO_15765_4_29BIT:
			dtcs = DtcParser.decodeMultiFrameDtcs(response);
			break;

		default:
			break;
		}

		return dtcs;
	}

	/**
	 * Strips every "V" and parses the rest, e.g. "12.4V" gives 12.4; anything unparseable returns
	 * -1.
	 */
	private float readVoltage() throws IOException {
		IoUtils.writeCommand("ATRV", output);
		String reply = IoUtils.readResponse(input, deviceInfo.validated);
		Logger.info(TAG, "> ATRV : " + reply);

		float value = -1;
		try {
			value = Float.valueOf(reply.replace("V", ""));
		} catch (NumberFormatException e) {
		}
		return value;
	}

	/**
	 * Logs one line for each fuel-mixture input set found in the setup data, so several lines can
	 * appear; NONE only when none of the checked keys exist. Fuel types other than diesel,
	 * gasoline and LPG log nothing.
	 */
	private void logFuelMixtureType(ObdDataMap dataMap) {
		if (config.fuelType == FuelType.DIESEL) {
			if (dataMap.hasValue(SAE_MAF)
					&& dataMap.hasValue(SAE_LOAD_PCT)) {
				logLine("FM: TYPE-A");
			}
			if (dataMap.hasValue(SAE_RPM)
					&& dataMap.hasValue(SAE_LOAD_PCT)) {
				logLine("FM: TYPE-B");
			}

			if (!dataMap.hasValue(SAE_MAF)
					&& !dataMap.hasValue(SAE_LOAD_PCT)
					&& !dataMap.hasValue(SAE_RPM)) {
				logLine("FM: NONE");
			}

		} else if (config.fuelType == FuelType.GASOLINE
				|| config.fuelType == FuelType.LPG) {
			if (dataMap.hasValue(SAE_MAF)) {
				logLine("FM: TYPE-A");
			}
			if (dataMap.hasValue(SAE_LOAD_ABS)
					&& dataMap.hasValue(SAE_RPM)) {
				logLine("FM: TYPE-B");
			}
			if (dataMap.hasValue(SAE_MAP) && dataMap.hasValue(SAE_RPM)
					&& dataMap.hasValue(SAE_IAT)) {
				logLine("FM: TYPE-C");
			}

			if (!dataMap.hasValue(SAE_MAF)
					&& !dataMap.hasValue(SAE_LOAD_ABS)
					&& !dataMap.hasValue(SAE_RPM)
					&& !dataMap.hasValue(SAE_MAP)
					&& !dataMap.hasValue(SAE_RPM)
					&& !dataMap.hasValue(SAE_IAT)) {
				logLine("FM: NONE");
			}
		}
	}

	/**
	 * Messages are dropped while no listener is set.
	 */
	protected void logLine(String s) {
		if (listener != null)
			listener.onMessage(s + "\n");
	}
}
