/*
 * Sixteen speed and driving-state values, in the order flatten() writes them as ';'-terminated
 * text and unflatten() reads them back from a token index, returning the index after the last one
 * read. Flags are written as "true" or "false", speeds as float text, and counts and times as int
 * text.
 */
package com.torvivio.app.caroo.metadata;

import android.util.Log;

/**
 * Speed in km/h, the highest speed and the average speed (efficiency), and the driving states that
 * MetadataGenerator derives from them with their counts and times in ms: harsh acceleration and
 * deceleration, idling (coast), over speed (highSpeed), steady speed (cruise) and economy speed
 * (accel).
 */
public class SpeedMetadata extends MetadataPart<SpeedMetadata> {
	public boolean valid;
	public float speed;
	public float maxSpeed;
	public float efficiency;
	public boolean accelerating;
	public boolean decelerating;
	public boolean coast;
	public boolean highSpeed;
	public boolean cruise;
	public boolean accel;
	public int accelerationCount;
	public int decelerationCount;
	public int coastTime;
	public int highSpeedTime;
	public int cruiseTime;
	public int accelTime;

	@Override
	SpeedMetadata create() {
		return new SpeedMetadata();
	}

	/**
	 * A new part gives "false;0.0;0.0;0.0;false;false;false;false;false;false;0;0;0;0;0;0;",
	 * sixteen tokens each closed by ';'.
	 */
	final String flatten() {
		return new StringBuilder().append(valid).append(';').append(speed).append(';').append(maxSpeed)
				.append(';').append(efficiency).append(';').append(accelerating).append(';')
				.append(decelerating).append(';').append(coast).append(';').append(highSpeed).append(';')
				.append(cruise).append(';').append(accel).append(';').append(accelerationCount).append(';')
				.append(decelerationCount).append(';').append(coastTime).append(';').append(highSpeedTime)
				.append(';').append(cruiseTime).append(';').append(accelTime).append(';').toString();
	}

	/**
	 * Field order must match flatten() exactly. A value out of place shifts all later ones,
	 * including the fields of any part read after this one from the same token array. On a failed
	 * parse the error is logged and the returned index points just past the failing token.
	 */
	final int unflatten(String[] args, int i) {
		try {
			this.valid = Boolean.valueOf(args[i++]);
			this.speed = Float.valueOf(args[i++]);
			this.maxSpeed = Float.valueOf(args[i++]);
			this.efficiency = Float.valueOf(args[i++]);
			this.accelerating = Boolean.valueOf(args[i++]);
			this.decelerating = Boolean.valueOf(args[i++]);
			this.coast = Boolean.valueOf(args[i++]);
			this.highSpeed = Boolean.valueOf(args[i++]);
			this.cruise = Boolean.valueOf(args[i++]);
			this.accel = Boolean.valueOf(args[i++]);
			this.accelerationCount = Integer.valueOf(args[i++]);
			this.decelerationCount = Integer.valueOf(args[i++]);
			this.coastTime = Integer.valueOf(args[i++]);
			this.highSpeedTime = Integer.valueOf(args[i++]);
			this.cruiseTime = Integer.valueOf(args[i++]);
			this.accelTime = Integer.valueOf(args[i++]);
		} catch (Exception e) {
			Log.e(Metadata.TAG, "[SpeedMetadata] failed to unflatten", e);
		}
		return i;
	}
}
