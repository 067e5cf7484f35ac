/*
 * Drives DrivingModeDetectService through Robolectric's shadows. setUp turns on both auto-detect
 * settings and gives the device an accelerometer, a proximity sensor and an enabled GPS provider.
 * Each drive call creates a fresh service and feeds it ten accelerometer samples and then one GPS
 * fix through the shadow managers. It runs the detector's own looper after each step and returns
 * whatever activity was started. The alarm test instead sends broadcasts to the service's receiver
 * and checks that the receiver starts the service only while auto-detect is on.
 */
package com.torvivio.app.caroo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.torvivio.app.caroo.prefs.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Driving detection as the service runs it: motion from the accelerometer, then GPS speed. */
@RunWith(RobolectricTestRunner.class)
public class DrivingModeDetectServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private Sensor accelerometer;

	@Before
	public void setUp() {
		// Written through TestPrefs so the keys match what AppPreferences reads; commit makes the
		// values visible before any service is created.
		TestPrefs.edit().putBoolean(AppPreferences.keyGeneralAutoOnDrivingDetect, true)
				.putBoolean(AppPreferences.keyGeneralAutoOnDrivingDetectGps, true).commit();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	@Test
	public void motionAndSpeedLaunchTheApp() {
		// Every value clears its limit: |x| = 9 is at least 8, |y| = 0 and |z| = 1 stay within 2
		// and 5, and 6 m/s is 21.6 km/h, above 20.
		Intent launched = drive(9f, 0f, 1f, 6f);
		assertTrue(launched.getBooleanExtra("on_driving_detected", false));
		assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
				launched.getComponent());
	}

	@Test
	public void belowAnyThresholdNothingLaunches() {
		// Each case moves one value just past its limit and keeps the rest as in the passing
		// drive; 5.5 m/s is 19.8 km/h.
		assertNull("|x| under 8", drive(7.9f, 0f, 1f, 6f));
		assertNull("|y| over 2", drive(9f, 2.1f, 1f, 6f));
		assertNull("|z| over 5", drive(9f, 0f, 5.1f, 6f));
		assertNull("under 20 km/h", drive(9f, 0f, 1f, 5.5f));
	}

	@Test
	public void alarmReceiverStartsTheServiceOnlyWithAutoDetect() throws Exception {
		Intent alarm = new Intent(app, DrivingModeDetectService.Receiver.class);
		PendingIntent.getBroadcast(app, 0, alarm, 0).send();
		// The broadcast reaches the receiver only when the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DrivingModeDetectService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		TestPrefs.edit().putBoolean(AppPreferences.keyGeneralAutoOnDrivingDetect, false).commit();
		PendingIntent.getBroadcast(app, 0, alarm, 0).send();
		shadowOf(Looper.getMainLooper()).idle();
		// With auto-detect off, the same alarm must leave no started service behind.
		assertNull(shadowOf(app).getNextStartedService());
	}

	/** Ten accelerometer samples, then a GPS fix with the speed in m/s; the activity started. */
	private Intent drive(float x, float y, float z, float speed) {
		DrivingModeDetectService service = Robolectric.buildService(DrivingModeDetectService.class).create().get();
		// The detector has its own looper, reached by reflection, so work queued there runs only
		// when this test idles that looper.
		Looper detector = ((DrivingModeDetector) ReflectionHelpers.getField(service, "detector")).getLooper();
		shadowOf(detector).idleFor(Duration.ofSeconds(1));
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Timestamps are in nanoseconds: i * 200000000 spaces the ten samples 0.2 s apart, from
		// 0.2 s to 2.0 s.
		for (int i = 1; i <= 10; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(new float[] { x, y, z })
					.setTimestamp(i * 200000000L).build());
		}
		shadowOf(detector).idle();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setSpeed(speed);
		fix.setAccuracy(10f);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(detector).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		// Stops the detector, so the next drive call in the same test starts from a new service.
		service.quitDetection();
		return started;
	}
}
