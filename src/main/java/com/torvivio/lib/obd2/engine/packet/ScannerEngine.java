/*
 * Runs a packet-based OBD scanner session. scanSetup builds the initial data map, reads a starting
 * odometer with up to five timed attempts, and sends the PID-list and calibration requests;
 * scanLoop then reads packets until a stop is requested. Each packet from source -112 is routed by
 * message id and sub id to a parser that writes into the current ObdDataMap. A sensor value packet
 * also closes an update cycle: it runs the trip calculator, manages the wake lock, notifies the
 * listener, saves data and copies current into prev. The selected sensor id list fixes the order
 * of decoded sensor values, and the driving id bitmask fixes which fields a driving-data packet
 * carries.
 */
package com.torvivio.lib.obd2.engine.packet;

import android.content.Context;
import android.text.TextUtils;

import com.torvivio.lib.obd2.data.DeviceInfo;
import com.torvivio.lib.obd2.data.ObdDataMap;
import com.torvivio.lib.obd2.data.ObdPersistence;
import com.torvivio.lib.obd2.data.VehicleProfile;
import com.torvivio.lib.obd2.engine.ObdConfig;
import com.torvivio.lib.obd2.engine.ObdEngine;
import com.torvivio.lib.obd2.engine.ObdScanner;
import com.torvivio.lib.obd2.engine.TripCalculator;
import com.torvivio.lib.obd2.pid.DataKey;
import com.torvivio.lib.logging.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class ScannerEngine extends ObdScanner {

	/**
	 * Sensor ids in the order the device reports their values. It is replaced whole each time a
	 * selected-ids packet arrives, and parseSensorValues pairs the n-th value with the n-th entry.
	 */
	private final ArrayList<Integer> selectedSensorIds = new ArrayList<Integer>();
	/**
	 * Full bitmask from the last driving supported-ids packet. Bits 29 and 30 are cleared only in
	 * the copy sent back to the device; parseDrivingValues uses just the low 16 bits.
	 */
	private int drivingId;
	/**
	 * Cleared at the start of each readDistance attempt and checked after that attempt's wait; a
	 * non-null value ends the retries.
	 */
	GpsPacket distanceResult;
	
	public ScannerEngine(ObdEngine engine, Context ctx, BufferedInputStream is, BufferedOutputStream os, DeviceInfo info, ObdConfig config, VehicleProfile vehicleProfile) {
		super(engine, ctx, is, os, info, config, vehicleProfile);
	}

	@Override
	public void requestStop() {
		// The stop flag is set first, then two closing requests go to the device. Any IOException
		// from them is swallowed, so stopping never throws.
		super.requestStop();

		try {
			// keeps the IOException handler reachable for the compiler
			if (false) {
				throw (IOException) null;
			}
			PacketSender.requestPidValues(output);
			PacketSender.requestSensorMode(output);
		} catch (IOException e) {}
	}

	@Override
	public void scanLoop(ObdDataMap current, ObdDataMap prev, TripCalculator calculator) {

		// A null packet just starts the next read, so the loop only ends through stopRequested.
		while (!stopRequested.get()) {
			Packet packet = Packet.read(input);
			if (packet != null) {
				// A 'true' returned by handlePacket() means it's time to update
				if (handlePacket(packet, current, prev)) {
					// Each step below runs once per sensor value packet, because only those make
					// handlePacket return true.
					PacketSender.sendReset(output);

					// Store the initial odometer value for a new car
					if (current.hasValue(DataKey.SAE_DIST)) {
						int odometer = current.getInteger(DataKey.SAE_DIST);
						// The trip index is moved only when persistence reports that it stored a
						// new initial distance, so an existing car keeps its stored starting
						// point.
						if (ObdPersistence.setInitialDistanceIfNeeded(context, config.carId, odometer)) {
							tripRecord.setIndex(odometer);
						}
					}

					// calculate GPS data
					addLocationData(current);
					// Location data is added before the calculator runs, so that the calculator
					// sees the GPS values for this cycle.
					calculator.calculate(tripRecord, current, prev);

					// hold the wake lock while CALC_VES is on
					if (current.hasValue(DataKey.CALC_VES)
							&& current.getInteger(DataKey.CALC_VES) == 1) {
						if (wakeLock != null) {
							wakeLock.registerListener(this);
							wakeLock.acquire();
						}
					} else {
						// Any value other than 1, including a missing CALC_VES, releases the lock
						// and drops this listener.
						if (wakeLock != null) {
							wakeLock.unregisterListener(this);
							wakeLock.release();
						}
					}

					// update odometer
					if (current.hasValue(DataKey.CALC_ODO_DIRTY)
							&& current.getBoolean(DataKey.CALC_ODO_DIRTY)) {
						int dist = current.getInteger(DataKey.SAE_DIST);
						if (listener != null) {
							listener.onProgress(this, tripRecord.getPidMode(),
									tripRecord.getIndex(), dist);
						}
					}

					// Check trip reset request
					if (tripResetRequested.getAndSet(false)) {
						// ignore current and prev, start a new trip
						Logger.warn("von-scanner", "Reset trip data! (new trip)");
						resetTripData(current, prev);
					} else {
						// update listeners and save to persistence storage
						if (listener != null) {
							listener.onDataReceived(this, current.copy());
						}
						if (saveEnabled.get()) {
							ObdPersistence.saveLastData(context, current);
						}
					}

					// update prev
					prev.putAll(current);

					// A version request is sent after every update, which keeps the device
					// answering.
					PacketSender.requestVersion(output);
				}
			}
		}
	}

	/**
	 * Setup scanner
	 */
	@Override
	protected ObdDataMap scanSetup() {
		// Starts empty and collects VIN, car id, odometer, restored data, reset flags and a
		// timestamp before it is handed back as the first current map.
		ObdDataMap initial = new ObdDataMap();

		String vin = deviceInfo.vin;
		if (!TextUtils.isEmpty(vin)) {
			initial.putValue(DataKey.SAE_VIN, vin);
		}

		// get carId
		String carId = tripRecord.getVin();
		// The car id comes from the trip record's VIN, not from deviceInfo.vin.
		Logger.debug("von-scanner", "@setup(): carId=" + carId);
		logLine("Car ID: " + carId);
		logLine("Fuel type: " + config.fuelType);
		initial.putValue(DataKey.CAR_ID, carId);

		// get latest odometer (SAE.DIST) value
		boolean supportOdometerEstimation = false;
		// This blocks for up to five 5-second attempts. The odometer is the packet's latitude
		// field cast to int and divided by 1000, the same as in parseDistance.
		GpsPacket packet = readDistance();
		if (packet != null) {
			int odometer = (int)packet.latitude / 1000;
			initial.putValue(DataKey.SAE_DIST, odometer);
		}

		if (!TextUtils.isEmpty(carId)) {
			if (initial.hasValue(DataKey.SAE_DIST)) {
				supportOdometerEstimation = true;
				int odometer = initial.getInteger(DataKey.SAE_DIST);
				// set initial odometer value for new car
				ObdPersistence.setInitialDistanceIfNeeded(context, carId, odometer);

				// set initial odometer value
				tripRecord.setIndex(ObdPersistence.getInitialDistance(context, carId));
			} else {
				supportOdometerEstimation = false;
				logLine("odometer estimation is NOT supported (SAE.DIST is not supported)");
			}
		}
		// The listener gets exactly one onFinished call. It is true only when both a car id and an
		// odometer exist; otherwise the message names which one is missing, and a missing car id
		// is reported first.
		if (listener != null) {
			// notify listener if SAE.DIST is supported
			if (supportOdometerEstimation) {
				listener.onFinished(this, true, "SAE.DIST is supported");
			}
			// notify listener for odometer estimation availability
			else if (TextUtils.isEmpty(carId)) {
				listener.onFinished(this, false, "Car ID is not specified");
			} else {
				listener.onFinished(this, false, "SAE.DIST is not supported");
			}
		}

		// Restore last persistent data
		boolean restored = false;
		// This consumes a pending trip reset request, so setup skips restoring and the data is
		// reset below instead.
		if (!tripResetRequested.getAndSet(false)) {
			restored = ObdPersistence.restoreLastData(context, initial);
		}

		// Initialize harsh acceleration/deceleration/RPM and fuel cut flags
		initial.putValue(DataKey.CALC_HARSH_ACCEL, false);
		initial.putValue(DataKey.CALC_HARSH_ACCEL_A, false);
		initial.putValue(DataKey.CALC_HARSH_ACCEL_B, false);
		initial.putValue(DataKey.CALC_HARSH_DECEL, false);
		initial.putValue(DataKey.CALC_HARSH_DECEL_A, false);
		initial.putValue(DataKey.CALC_HARSH_DECEL_B, false);
		initial.putValue(DataKey.CALC_HARSH_RPM, false);
		initial.putValue(DataKey.CALC_FUEL_CUT, false);
		// Initialize scan loop elapsed time with current time
		initial.putValue(DataKey.CALC_TIMESTAMP, System.nanoTime());

		// With no restored data, trip data is reset against the initial map alone, because there
		// is no prev map yet.
		if (!restored) {
			resetTripData(initial, null);
		}

		// request PID list
		PacketSender.requestPidList(output);
		// request calibration
		PacketSender.requestCalibration(output);

		return initial;
	}

	private GpsPacket readDistance() {
		// The loop stops early if a stop is requested. Otherwise there are at most 5 attempts of
		// about 5 seconds each, so about 25 seconds before it gives up and returns null.
		for (int i = 0; i < 5 && !stopRequested.get(); ++i) {
			distanceResult = null;
			// A new TimeReadTask thread is started for each attempt before the version request is
			// sent, so the task is already running when the reply comes back.
			Thread timeReadThread = new Thread(new TimeReadTask(this));
			timeReadThread.start();
			PacketSender.requestVersion(output);
			try {
				// The wait is bounded. If it times out, the thread is left running and the next
				// attempt starts another one.
				timeReadThread.join(5000);
			} catch (InterruptedException e) {
				// ignored
			}
			if (distanceResult != null) {
				return distanceResult;
			}
		}
		return null;
	}

	/**
	 * Parse a packet; returns true when the scan data should be updated
	 */
	private boolean handlePacket(Packet packet, ObdDataMap current, ObdDataMap prev) {
		switch (packet.getSource()) {
			// Only packets from source -112 (0x90 as an unsigned byte) are parsed; all others are
			// dropped.
			case -112: dispatchMessage(packet, current, prev); break;
		}

		// Update when a sensor value packet is received
		boolean update = false;
		byte source = packet.getSource();
		byte messageId = packet.getMessageId();
		byte subId = packet.getSubId();
		// Only sensor value packets (message 0x20, sub 0x30 or 0x31) trigger an update. Driving
		// and DTC packets only change current and wait for the next sensor packet.
		if (source == -112 && messageId == 0x20 && (subId == 0x30 || subId == 0x31)) {
			update = true;
		}

		return update;
	}

    private void dispatchMessage(Packet packet, ObdDataMap current, ObdDataMap prev) {
        switch (packet.getMessageId()) {
            case 0x00: dispatchSensorInfo(packet, current); break;
            case 0x20: dispatchSensorData(packet, current); break;
            case 0x30: dispatchDrivingData(packet, current, prev); break;
            case 0x70: dispatchDtc(packet, current); break;
        }
    }

	private void dispatchSensorInfo(Packet packet, ObdDataMap current) {
		switch (packet.getSubId()) {
			case 0x71: parseDistance(packet, current); break;
		}
	}

	private void parseDistance(Packet packet, ObdDataMap current) {
		if (packet.getLength() == 0)
			return;
		// The payload is little-endian, as in every parser here.
		ByteBuffer buf = ByteBuffer.wrap(packet.getData());
		buf.order(ByteOrder.LITTLE_ENDIAN);
		GpsPacket distance = GpsPacket.read(buf);
		int odometer = (int)distance.latitude / 1000;
		current.putValue(DataKey.SAE_DIST, odometer);
	}

    private void dispatchSensorData(Packet packet, ObdDataMap current) {
        switch (packet.getSubId()) {
            case 0x10: parseSensorSupportedIds(packet, current); break;
            case 0x20: parseSensorSelectedIds(packet, current); break;
            case 0x21: parseSensorSetId(packet, current); break;
            case 0x30:
            case 0x31: parseSensorValues(packet, current); break;
        }
    }

	private void parseSensorSupportedIds(Packet packet, ObdDataMap current) {
		if (packet.getLength() == 0)
			return;
		ByteBuffer buf = ByteBuffer.wrap(packet.getData());
		buf.order(ByteOrder.LITTLE_ENDIAN);
		ArrayList<Integer> ids = new ArrayList<Integer>();
		// Whole 4-byte ids only. For example, a length of 10 gives 2 ids and the last 2 bytes are
		// ignored. The ids are only logged.
		int length = packet.getLength() / 4;
		for (int i = 0; i < length; ++i) {
			ids.add(buf.getInt());
		}
		Logger.debug("von-scanner", "@parseSensorGetSupportedId(): " + ids);
	}

	private void parseSensorSelectedIds(Packet packet, ObdDataMap current) {
		if (packet.getLength() == 0)
			return;
		ByteBuffer buf = ByteBuffer.wrap(packet.getData());
		buf.order(ByteOrder.LITTLE_ENDIAN);
		ArrayList<Integer> ids = new ArrayList<Integer>();
		int length = packet.getLength() / 4;
		for (int i = 0; i < length; ++i) {
			ids.add(buf.getInt());
		}
		Logger.debug("von-scanner", "@parseSensorGetSelectedId(): " + ids);
		selectedSensorIds.clear();
		selectedSensorIds.addAll(ids);
		try {
			// keeps the IOException handler reachable for the compiler
			if (false) {
				throw (IOException) null;
			}
			// The new selection is sent straight back as settings and then as the selection.
			// Failures are logged and not retried.
			PacketSender.sendPidSettings(output, selectedSensorIds);
			PacketSender.sendPidSelection(output, selectedSensorIds);
		} catch (IOException e) {
			Logger.warn("von-scanner", "failed to send SetSensorId packet");
			// ignored
		}
	}

	private void parseSensorSetId(Packet packet, ObdDataMap current) {
		Logger.debug("von-scanner", "@parseSensorSetId()");
	}

	private void parseSensorValues(Packet packet, ObdDataMap current) {
		if (packet.getLength() == 0)
			return;
		ByteBuffer buf = ByteBuffer.wrap(packet.getData());
		buf.order(ByteOrder.LITTLE_ENDIAN);
		int limit = buf.capacity();
		int index = 0;
		// Values are read in the order of selectedSensorIds, so values that arrive before any
		// selected-ids packet are ignored. Parsing stops at the end of the ids or at the end of
		// the buffer, whichever comes first.
		while (index < selectedSensorIds.size()) {
			if (buf.position() >= limit)
				break;
			int sensorId = selectedSensorIds.get(index);
			// Each value is preceded by a one-byte type code. Non-float types are skipped by their
			// width so that the next value is read from the right place.
			byte typeCode = buf.get();
			DataType dataType = DataTypeResolver.resolve(typeCode);
			if (dataType == DataType.CHAR) {
				// For CHAR the width is the type code's low nibble. For example, a code with low
				// nibble 3 skips 3 bytes.
				int arrayLength = typeCode & 0x0F;
				buf.position(buf.position() + arrayLength);
			} else if (dataType == DataType.UNSIGNED_CHAR) {
				buf.position(buf.position() + 1);
			} else if (dataType == DataType.SHORT
				|| dataType == DataType.UNSIGNED_SHORT) {
				buf.position(buf.position() + 2);
			} else if (dataType == DataType.INT
				|| dataType == DataType.UNSIGNED_INT) {
				buf.position(buf.position() + 4);
			} else if (dataType == DataType.FLOAT) {
				// Only FLOAT values are stored. The sensor id picks the key, and some keys take
				// the value truncated to int.
				float value = buf.getFloat();
				if (sensorId == 0x0400) {
					current.putValue(DataKey.SAE_LOAD_PCT, value);
				} else if (sensorId == 0x0500) {
					current.putValue(DataKey.SAE_ECT, (int) value);
				} else if (sensorId == 0x0B00) {
					current.putValue(DataKey.SAE_MAP, (int) value);
				} else if (sensorId == 0x0C00) {
					current.putValue(DataKey.SAE_RPM, value);
				} else if (sensorId == 0x0D00) {
					current.putValue(DataKey.SAE_VSS, (int) value);
				} else if (sensorId == 0x0F00) {
					current.putValue(DataKey.SAE_IAT, (int) value);
				} else if (sensorId == 0x1000) {
					current.putValue(DataKey.SAE_MAF, value);
				} else if (sensorId == 0x1100) {
					current.putValue(DataKey.SAE_TP, value);
				} else if (sensorId == 0x1F00) {
					current.putValue(DataKey.SAE_RUNTIME, (int) value);
				} else if (sensorId == 0x2100) {
					current.putValue(DataKey.SAE_DIST_MIL, (int) value);
				} else if (sensorId == 0x2F00) {
					current.putValue(DataKey.SAE_FLI, value);
				} else if (sensorId == 0x4200) {
					current.putValue(DataKey.SAE_CMV, value);
				} else {
					Logger.info("von-scanner",
							"@parseSensorValue(): unknown FLOAT value=" + value);
				}
			} else if (dataType == DataType.FIXED_FLOAT) {
				buf.position(buf.position() + 2);
			} else if (dataType == DataType.UNSIGNED_CHAR_HEX) {
				// The low nibble gives the number of bytes to read. The bytes are consumed but not
				// stored.
				int length = typeCode & 0x0F;
				byte[] buffer = new byte[length];
				for (int i = 0; i < length; ++i) {
					buffer[i] = buf.get();
				}
			} else {
				Logger.info("von-scanner",
						"@parseSensorValue(): unknown sensor data type");
				// An unknown type has no known width, so the rest of the payload cannot be aligned
				// and parsing stops.
				break;
			}
			++index;
		}
	}

    private void dispatchDrivingData(Packet packet, ObdDataMap current, ObdDataMap prev) {
        switch (packet.getSubId()) {
            case 0x10: parseDrivingSupportedIds(packet, current); break;
            case 0x31:
            case 0x41: parseDrivingValues(packet, current, prev); break;
        }
    }

	private void parseDrivingSupportedIds(Packet packet, ObdDataMap current) {
		if (packet.getLength() == 0)
			return;
		ByteBuffer buf = ByteBuffer.wrap(packet.getData());
		buf.order(ByteOrder.LITTLE_ENDIAN);
		int id = buf.getInt();
		Logger.debug("von-scanner", "@parseDrivingGetSupportedId(): drivingId=" + id);
		// The whole id is stored before the bit clearing, so parseDrivingValues still sees the
		// original value.
		drivingId = id;
		// Clear bits 29 and 30 before requesting repeated values
		id &= ~(0x20000000);
		id &= ~(0x40000000);
		try {
			// keeps the IOException handler reachable for the compiler
			if (false) {
				throw (IOException) null;
			}
			PacketSender.sendTimeSetting(output, id);
		} catch (IOException e) {
			Logger.warn("von-scanner", "failed to send GetDrivingValue repeat packet");
			// ignored
		}
	}

	/**
	 * Parse driving data packet and put the result into current ObdDataMap
	 */
	private void parseDrivingValues(Packet packet, ObdDataMap current, ObdDataMap prev) {
		if (packet.getLength() == 0)
			return;
		ByteBuffer buf = ByteBuffer.wrap(packet.getData());
		buf.order(ByteOrder.LITTLE_ENDIAN);
		// Skip the two leading headers
		Header.read(buf);
		Header.read(buf);
		int limit = buf.capacity();

		// Fetch available driving data
		Vector3 acceleration = null;
		Calibration calibration = null;
		SensorPacket sensorPacket = null;
		SpeedPacket speedPacket = null;

		// Fields are laid out in ascending bit order within the low 16 bits. Each loop pass reads
		// the lowest set bit's field and clears that bit. For example, a mask of 0x0042 reads a
		// speed packet and then a calibration.
		int driveId = drivingId & 0xFFFF;
		while (driveId != 0) {
			if (buf.position() >= limit)
				break;
			if ((driveId & 0x0001) != 0) {
				driveId &= ~(0x0001);
				// Bits 0x01, 0x04, 0x08, 0x10 and 0x20 are skipped by their fixed widths of 4, 4,
				// 2, 12 and 64 bytes.
				buf.position(buf.position() + 4);
			} else if ((driveId & 0x0002) != 0) {
				driveId &= ~(0x0002);
				speedPacket = SpeedPacket.read(buf);
			} else if ((driveId & 0x0004) != 0) {
				driveId &= ~(0x0004);
				buf.position(buf.position() + 4);
			} else if ((driveId & 0x0008) != 0) {
				driveId &= ~(0x0008);
				buf.position(buf.position() + 2);
			} else if ((driveId & 0x0010) != 0) {
				driveId &= ~(0x0010);
				buf.position(buf.position() + 12);
			} else if ((driveId & 0x0020) != 0) {
				driveId &= ~(0x0020);
				buf.position(buf.position() + 64);
			} else if ((driveId & 0x0040) != 0) {
				driveId &= ~(0x0040);
				calibration = Calibration.read(buf);
			} else if ((driveId & 0x0080) != 0) {
				driveId &= ~(0x0080);
				sensorPacket = SensorPacket.read(buf);
			} else if ((driveId & 0x0100) != 0) {
				driveId &= ~(0x0100);
				acceleration = Vector3.read(buf);
			} else {
				// No parsable field left
				break;
			}
		}

		// Put speed packet
		if (speedPacket != null) {
			current.putValue(DataKey.DEV_ATRV, speedPacket.speed);
		}

		// Calculate fuel cut time
		if (calibration != null) {
			// The calibration delta is divided by 1000. Any positive delta marks a fuel cut in
			// this cycle.
			float deltaSec = calibration.delta / 1000.0f;
			// Mark if fuel cut is detected
			boolean fuelCut = deltaSec > 0.0f;
			current.putValue(DataKey.CALC_FUEL_CUT, fuelCut);

			// Accumulate fuel cut time over the trip
			float fcTime = deltaSec;
			if (prev.hasValue(DataKey.TRIP_TIME_FUEL_CUT)) {
				fcTime += prev.getFloat(DataKey.TRIP_TIME_FUEL_CUT);
			}
			current.putValue(DataKey.TRIP_TIME_FUEL_CUT, fcTime);
		}

		// Calculate fuel consumption, economy and CO2
		if ((sensorPacket != null) && (acceleration != null)) {
			// Put actual lambda
			float actualLambda = 1.0f;
			if (current.hasValue(DataKey.SAE_CER)) {
				actualLambda = current.getFloat(DataKey.SAE_CER);
			}
			current.putValue(DataKey.CALC_LAMBDA_ACTUAL, actualLambda);

			// Calculate instantaneous fuel consumption , economy and CO2
			float fuelConsumption = sensorPacket.timestamp / 1000.0f;
			current.putValue(DataKey.CALC_FUEL_CONSUMPTION, fuelConsumption);
			current.putValue(DataKey.CALC_FUEL_ECONOMY, sensorPacket.pitch);
			float co2 = acceleration.y / 1000.0f;
			current.putValue(DataKey.CALC_CO2_A, co2);
			current.putValue(DataKey.CALC_CO2, co2);

			// calculate total fuel consumption
			if (prev.hasValue(DataKey.TRIP_FUEL_CONSUMPTION)) {
				// The trip total is this cycle's amount plus the prev total. Without a prev total,
				// the trip starts from this cycle's amount.
				fuelConsumption += prev.getFloat(DataKey.TRIP_FUEL_CONSUMPTION);
			}
			current.putValue(DataKey.TRIP_FUEL_CONSUMPTION_A, fuelConsumption);
			current.putValue(DataKey.TRIP_FUEL_CONSUMPTION, fuelConsumption);

			// calculate total fuel economy
			if (current.hasValue(DataKey.TRIP_DIST)) {
				float distance = current.getFloat(DataKey.TRIP_DIST);
				// Trip economy is the trip distance divided by the accumulated fuel. It is only
				// written when TRIP_DIST exists.
				float fuelEconomy = distance / fuelConsumption;
				current.putValue(DataKey.TRIP_FUEL_ECONOMY_A, fuelEconomy);
				current.putValue(DataKey.TRIP_FUEL_ECONOMY, fuelEconomy);
			}

			// calculate total CO2 and rate data
			if (prev.hasValue(DataKey.TRIP_CO2)) {
				co2 += prev.getFloat(DataKey.TRIP_CO2);
			}
			current.putValue(DataKey.TRIP_CO2_A, co2);
			current.putValue(DataKey.TRIP_CO2, co2);

			float co2Rate = 0.0f;
			if (current.hasValue(DataKey.TRIP_DIST)) {
				float distance = current.getFloat(DataKey.TRIP_DIST);
				if (distance > 0.0f) {
					// Grams per unit of distance from the accumulated CO2. For example, 0.2 over a
					// distance of 4 gives 50. The rate stays 0 when the distance is missing or not
					// positive.
					co2Rate = co2 * 1000.0f / distance;
				}
			}
			current.putValue(DataKey.TRIP_CO2_RATE_A, co2Rate);
			current.putValue(DataKey.TRIP_CO2_RATE, co2Rate);
		}
	}

    private void dispatchDtc(Packet packet, ObdDataMap current) {
        switch (packet.getSubId()) {
            case 0x00: parseDtc(packet, current); break;
        }
    }

	private void parseDtc(Packet packet, ObdDataMap current) {
		if (packet.getLength() == 0)
			return;
		ByteBuffer buf = ByteBuffer.wrap(packet.getData());
		buf.order(ByteOrder.LITTLE_ENDIAN);
		StatusPacket status = StatusPacket.read(buf);

		StringBuffer sb = new StringBuffer();
		int dtcCnt = 0;

		// parse DTC codes
		for (short value : status.samples) {
			// Each 16-bit sample is rendered as 4 hex digits; "0000" marks an empty slot.
			String hexText = String.format("%04X", value);
			if (!hexText.equals("0000")) {
				// The top nibble picks the letter and first digit, and the remaining three hex
				// digits follow. For example, 0x0133 gives "P0133" and 0x4123 gives "C0123".
				int prefix = (value >> 12) & 0xF;
				String dtcPrefix = dtcPrefix(prefix);
				if (dtcPrefix != null) {
					String dtcCode = dtcPrefix + hexText.substring(1);
					sb.append(dtcCode+",");
					++dtcCnt;
				}
			}
		}

		String dtcCodes = sb.toString();
		// The codes are comma-joined with the trailing comma removed. If there are none, MIL is
		// cleared, the code string is removed and the count is 0, so stale codes never outlive a
		// packet.
		if (dtcCodes.length() > 0) {
			dtcCodes = dtcCodes.substring(0, dtcCodes.length()-1);
			// Put dtc codes
			current.putValue(DataKey.SAE_MIL, true);
			current.putValue(DataKey.SAE_DTC, dtcCodes);
			// Put dtc count
			current.putValue(DataKey.SAE_DTC_CNT, dtcCnt);
		} else {
			current.putValue(DataKey.SAE_MIL, false);
			current.removeValue(DataKey.SAE_DTC);
			current.putValue(DataKey.SAE_DTC_CNT, 0);
		}
	}

	private String dtcPrefix(int value) {
		// Every nibble from 0 to 15 maps to a prefix. Null is returned only for other values,
		// which parseDtc never passes because it masks with 0xF.
		switch (value) {
			case 0x0 : return "P0";
			case 0x1 : return "P1";
			case 0x2 : return "P2";
			case 0x3 : return "P3";
			case 0x4 : return "C0";
			case 0x5 : return "C1";
			case 0x6 : return "C2";
			case 0x7 : return "C3";
			case 0x8 : return "B0";
			case 0x9 : return "B1";
			case 0xA : return "B2";
			case 0xB : return "B3";
			case 0xC : return "U0";
			case 0xD : return "U1";
			case 0xE : return "U2";
			case 0xF : return "U3";
		}
		return null;
	}

}
