/*
 * Detects impacts from the accelerometer and reports them to a SensorListener. startListening
 * registers this object at the fastest rate and stopListening unregisters it. Each reading passes
 * through a low-pass filter that tracks gravity, and what remains is compared per axis with the
 * threshold chosen by setSensitivity. An impact is reported at most once per second, with the
 * largest axis value and the threshold in use.
 */
package com.torvivio.lib.blackbox;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class SensorMonitor implements SensorEventListener {

	private final SensorManager sensorManager;
	private SensorListener eventListener;
	// Threshold in m/s^2, defaults to 1.2 g
	private float threshold = 11.772001f;
	private float[] gravity = new float[3];
	private float[] linearAcceleration = new float[3];
	private long lastTriggerTime;

	public SensorMonitor(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}
	
	public void setEventListener(SensorListener l) {
		eventListener = l;
	}

	public void startListening() {
		Sensor accel = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(this, accel, SensorManager.SENSOR_DELAY_FASTEST);
	}

	public void stopListening() {
		Sensor accel = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.unregisterListener(this, accel);
	}

	/**
	 * Lower thresholds detect weaker impacts, so VERY_HIGH uses the smallest value and VERY_LOW
	 * the largest. The default label sits before NORMAL, so any unlisted level falls through to
	 * NORMAL's value.
	 */
	public void setSensitivity(BlackboxSensorMode level) {
		switch (level) {
		case VERY_HIGH:
			threshold = 3.9240003f;
			break;
		case HIGH:
			threshold = 7.8480005f;
			break;
		default:
		case NORMAL:
			threshold = 11.772001f;
			break;
		case LOW:
			threshold = 15.696001f;
			break;
		case VERY_LOW:
			threshold = 19.62f;
			break;
		}
		Log.i("BlackboxSensor", "blackbox sensor threshold: " + threshold);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Example with gravity starting at zero and a steady 9.81 on one axis: the first reading
		// gives gravity 1.962 and linear acceleration 7.848, so early readings overstate motion.
		final float alpha = 0.8f;

		// Isolate the force of gravity with the low-pass filter.
		gravity[0] = alpha * gravity[0] + (1 - alpha) * event.values[0];
		gravity[1] = alpha * gravity[1] + (1 - alpha) * event.values[1];
		gravity[2] = alpha * gravity[2] + (1 - alpha) * event.values[2];

		// Remove the gravity contribution with the high-pass filter.
		linearAcceleration[0] = event.values[0] - gravity[0];
		linearAcceleration[1] = event.values[1] - gravity[1];
		linearAcceleration[2] = event.values[2] - gravity[2];

		// Timestamps are in nanoseconds, so checks begin only one second after the first reading
		// and after each reported impact; readings in between still update the filter.
		if (lastTriggerTime == 0) {
			lastTriggerTime = event.timestamp;
		} else if (event.timestamp - lastTriggerTime > 1000000000) {
			final float Gx = Math.abs(linearAcceleration[0]);
			final float Gy = Math.abs(linearAcceleration[1]);
			final float Gz = Math.abs(linearAcceleration[2]);

			final boolean detected = (Gx > threshold) || (Gy > threshold) || (Gz > threshold);
			if (detected) {
				lastTriggerTime = event.timestamp;

				final float g = Math.max(Math.max(Gx, Gy), Gz);
				if (eventListener != null) {
					eventListener.onImpact(g, threshold);
				}

				Log.e("BlackboxSensor", String.format(">>> detected: Gx=%f, Gy=%f, Gz=%f", Math.abs(linearAcceleration[0]), Math.abs(linearAcceleration[1]), Math.abs(linearAcceleration[2])));
			}
		}
	}

}
