/*
 * Aggregates one vehicle state sample: a timestamp, driving time and distance, plus location,
 * speed, engine, diagnostic and fuel sections. copyFrom builds deep copies by replacing each
 * section with that section's own copy. flatten writes the three scalars and then each section in
 * a fixed order into one semicolon-separated string. unflatten reads that string back by passing a
 * running index through the sections in the same order, so the two methods must change together.
 */
package com.torvivio.app.caroo.metadata;

import android.util.Log;

import java.io.Serializable;

public class Metadata implements Cloneable, Serializable{
	static final String TAG = Metadata.class.getSimpleName();

	public long timestamp;

	public int drivingTime;
	public float drivingDistance;
	
	/** The current location details. */
	public LocationMetadata location = new LocationMetadata();

	/** The current speed details. */
	public SpeedMetadata speed = new SpeedMetadata();
	
	/** The engine info */
	public EngineMetadata engine = new EngineMetadata();
	
	public DiagnosticMetadata diagnostic = new DiagnosticMetadata();
	
	public FuelMetadata fuel = new FuelMetadata();

	/**
	 * Clones a metadata instance.
	 */
	protected Object clone() {
		return copy();
	}

	/**
	 * Copies all fields from the specified metadata instance to this instance.
	 * 
	 * @param metadata
	 *            the metadata instance to copy from.
	 */
	public void copyFrom(final Metadata metadata) {
		this.timestamp = metadata.timestamp;
		this.drivingTime = metadata.drivingTime;
		this.drivingDistance = metadata.drivingDistance;
		// Sections are replaced with copies rather than shared, so later changes to the source
		// sample do not show through here.
		this.location = metadata.location.copy();
		this.speed = metadata.speed.copy();
		this.engine = metadata.engine.copy();
		this.diagnostic = metadata.diagnostic.copy();
		this.fuel = metadata.fuel.copy();
	}

	/**
	 * Resets the elements in this metadata class.
	 */
	public void reset() {
		// Only the sections are reset; timestamp, drivingTime and drivingDistance keep their
		// values.
		this.location.reset();
		this.speed.reset();
		this.engine.reset();
		this.diagnostic.reset();
		this.fuel.reset();
	}

	/**
	 * Creates a copy of this metadata.
	 * 
	 * @return a copy of this metadata.
	 */
	protected Metadata copy() {
		final Metadata metadata = new Metadata();
		metadata.copyFrom(this);
		return metadata;
	}

	public String flatten() {
		return new StringBuilder()
				.append(timestamp).append(';')
				.append(drivingTime).append(';')
				.append(drivingDistance).append(';')
				.append(location.flatten())
				.append(speed.flatten())
				.append(engine.flatten())
				.append(diagnostic.flatten())
				.append(fuel.flatten())
				.toString();
	}

	public void unflatten(String str) {
		// String.split drops trailing empty strings, so the final ';' produces no empty item.
		String[] args = str.split(";");

		try {
			int i = 0;
			this.timestamp = Long.valueOf(args[i++]);
			this.drivingTime = Integer.valueOf(args[i++]);
			this.drivingDistance = Float.valueOf(args[i++]);
			// Each section returns the index just after its own items, and that index becomes the
			// start point for the next section.
			i = location.unflatten(args, i);
			i = speed.unflatten(args, i);
			i = engine.unflatten(args, i);
			i = diagnostic.unflatten(args, i);
			fuel.unflatten(args, i);
		} catch (IndexOutOfBoundsException e) {
			Log.e("Metadata", "failed to unflatten", e);
		} catch (NumberFormatException e) {
			Log.e("Metadata", "failed to unflatten", e);
		}
	}

	@Override
	public String toString() {
		// Each section's toString starts with a newline, so its deeper-indented lines print below
		// the label written here.
		final String str
			= '\n' + new StringBuilder(0x100)
			.append("    ").append("mTimestamp").append('=').append(timestamp).append('\n')
			.append("    ").append("mDrvingTime").append('=').append(drivingTime).append('\n')
			.append("    ").append("mDrivingDistance").append('=').append(drivingDistance).append('\n')
			.append("    ").append("mLocation").append('=').append(location).append('\n')
			.append("    ").append("mSpeed").append('=').append(speed).append('\n')
			.append("    ").append("mEngine").append('=').append(engine).append('\n')
			.append("    ").append("diagnosticData").append('=').append(diagnostic).append('\n')
			.append("    ").append("mFuel").append('=').append(fuel).append('\n')
			.toString();
		return "Metadata:" + str;
	}
}
