package com.torvivio.stubs.obd;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in (stubs/): the car behind a simulated OBD-II adapter. The caller sets the live values;
 * the adapters answer every request from them, and the odometer advances with the speed in real
 * time.
 */
public class SimulatedCar {
	/** km/h */
	public volatile int speed;
	public volatile int rpm;
	/** degrees Celsius */
	public volatile int coolant = 90;
	/** percent of the tank */
	public volatile float fuelLevel = 50f;
	/** null when the car does not report one */
	public volatile String vin;
	/** stored trouble codes such as "P0301" */
	public final List<String> troubleCodes = new CopyOnWriteArrayList<String>();

	private double odometerKm;
	private long lastNanos = System.nanoTime();

	public SimulatedCar(int speed, int rpm, String... troubleCodes) {
		this.speed = speed;
		this.rpm = rpm;
		for (String code : troubleCodes) {
			this.troubleCodes.add(code);
		}
	}

	public synchronized double odometerKm() {
		long now = System.nanoTime();
		odometerKm += speed * ((now - lastNanos) / 3600e9);
		lastNanos = now;
		return odometerKm;
	}

	/**
	 * Grams of air a second into a 2.0 l four-stroke engine at 85 % volumetric efficiency: one
	 * fill every second turn, at 1.184 g/l.
	 */
	public float massAirFlow() {
		return rpm / 120f * 2.0f * 0.85f * 1.184f;
	}

	/** The alternator charges while the engine turns. */
	public float batteryVolts() {
		return rpm > 0 ? 14.2f : 12.6f;
	}

	/** SAE J2012 two-byte form: "P0301" is 0x0301, "C3123" is 0x7123. */
	public static int encodeTroubleCode(String code) {
		return ("PCBU".indexOf(code.charAt(0)) << 14) | Integer.parseInt(code.substring(1), 16);
	}
}
