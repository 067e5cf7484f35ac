/*
 * Drives DrivingActivity as MainActivity starts it, with a fresh trip row. It checks the
 * dashboard, speed from OBD or GPS, low-battery dimming, recording and event clips, the SMS
 * emergency action and a camera that won't open. drive() is the shared setup: device profiles,
 * MainService and MetadataService binders, GPS enabled, the trip inserted, then create, an idle so
 * the services connect, then start, resume and focus. fix() posts a GPS location, record() makes
 * the preview surface once and hands over camera frames at 10 per second, and waitFor() polls in
 * real time. stop() tears down what a test left running and forgets the device profiles.
 */
package com.torvivio.app.caroo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvivio.app.caroo.AppResourceIds;
import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.options.BlackboxStorage;
import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.app.caroo.service.MainService;
import com.torvivio.app.caroo.service.MainServiceTest;
import com.torvivio.app.caroo.service.MetadataService;
import com.torvivio.app.caroo.trip.TripDatabase;
import com.torvivio.app.caroo.trip.TripInfo;
import com.torvivio.lib.blackbox.BlackboxDevice;
import com.torvivio.stubs.obd.Elm327Adapter;
import com.torvivio.stubs.obd.SimulatedCar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The driving screen as MainActivity starts it (ACTION_LAUNCH_DRIVING with a trip row), on a
 * device with a camera and an encoder (BlackboxDevice), the services bound as Android binds them,
 * GPS fixes through the shadow LocationManager and the ELM327 stand-in bonded where a test says.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { BlackboxDevice.DeviceEncoder.class, MainServiceTest.DeviceSmsManager.class })
public class DrivingScreenTest {
	private final Application app = RuntimeEnvironment.getApplication();
	// Set by drive() or by a test. stop() destroys its activity unless the test already has.
	private ActivityController<DrivingActivity> controller;
	// Set only by tests that bond the ELM327 adapter, and null otherwise.
	private Elm327Adapter adapter;
	// The row that drive() inserts, read back by the quit test.
	private long tripId;

	@Before
	public void forgetSmsManagers() {
		// SmsManager keeps per-subscription instances in this static map, which outlives a test.
		// Clearing it gives each test a new instance, so the last-sent check sees only this test's
		// message.
		ReflectionHelpers.<Map<?, ?>>getStaticField(SmsManager.class, "sSubInstances").clear();
	}

	@After
	public void stop() throws Exception {
		// Skipped when the test has already destroyed the activity itself.
		if (controller != null && !controller.get().isDestroyed()) {
			controller.pause().stop().destroy();
		}
		if (adapter != null) {
			adapter.stop();
		}
		// Forgets what BlackboxDevice.setUp registered, so tests don't share device profiles.
		BlackboxDevice.forgetProfiles();
	}

	@Test
	public void dashboardShowsTheCarFromTheBondedAdapterAndQuitSavesTheTrip() throws Exception {
		adapter = MainServiceTest.bondElm327(new SimulatedCar(60, 2000, "P0301"));
		DrivingActivity activity = drive();
		waitFor(() -> "60".equals(speed(activity, 0)));
		assertEquals("km/h", speed(activity, 1));
		assertTrue(activity.obdStatusLamp.isEnabled());
		// The lamp's background animates when trouble codes are present, and this car has P0301.
		AnimationDrawable dtc = (AnimationDrawable) activity.obdStatusLamp.getBackground();
		assertTrue(dtc.isRunning());
		// The driving time is read once, and the test waits until it changes, which shows the
		// clock ticks.
		String time = value(activity, CarooViewIds.driving_time);
		waitFor(() -> !time.equals(value(activity, CarooViewIds.driving_time)));
		for (int meter : new int[] { CarooViewIds.fuel_economy, CarooViewIds.fuel_consumption, CarooViewIds.co2_emission }) {
			// Each computed meter must have left the placeholder text it shows before any data
			// arrives.
			assertNotEquals(app.getString(AppResourceIds.empty_float_value), value(activity, meter));
		}

		// With no app set for the first quick-launch slot, a toast asks the user to register one.
		activity.findViewById(CarooViewIds.quick_launch_1).performClick();
		assertEquals(app.getString(AppResourceIds.msg_register_quick_launch_app), ShadowToast.getTextOfLatestToast());
		activity.findViewById(CarooViewIds.detail_driving_info).performClick();
		assertEquals("com.torvivio.app.caroo.intent.ACTION_LAUNCH_DRIVING_DETAIL",
				shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

		activity.findViewById(CarooViewIds.quit).performClick(); // the countdown, then the end
		// Six seconds of looper time run the quit countdown to its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertTrue(activity.isFinishing());
		// The saved trip is read only after the activity is destroyed, and it must hold a distance
		// and a time from the drive.
		controller.pause().stop().destroy();
		TripDatabase trips = new TripDatabase(app);
		trips.open();
		TripInfo trip = trips.getTrip(tripId);
		trips.close();
		assertTrue(trip.getDrivingDistance() > 0);
		assertTrue(trip.getDrivingTime() > 0);
		assertEquals(trip.getDrivingDistance() / trip.getFuelEconomy(), trip.getFuelConsumption(), 1e-4f); // the trip's litres, not the last sample's
	}

	@Test
	public void withoutAnObdDeviceTheGpsGivesTheSpeedInTheSetUnit() throws Exception {
		// With the distance unit set to miles, speed shows in mph. A 60 km/h location gives 60 /
		// 1.609 ≈ 37.3, shown as 37.
		prefs().putString(AppPreferences.keyGeneralUnitDistance, "mile").commit();
		DrivingActivity activity = drive();
		fix(60);
		waitFor(() -> "37".equals(speed(activity, 0)));
		assertEquals("mph", speed(activity, 1));
		// With no bonded adapter, no OBD engine is made and the lamp stays disabled.
		assertNull(activity.obdEngine);
		assertFalse(activity.obdStatusLamp.isEnabled());
		assertNull(activity.fullWindow.getOverSpeedMarker().getDrawable()); // under the limit the preview's marker shows nothing
	}

	@Test
	public void aQuickLaunchAppThatIsGoneIsClearedFromTheSettings() throws Exception {
		// A quick-launch value in package@activity form that names a package which isn't
		// installed.
		prefs().putString(AppPreferences.keyGeneralQuickLaunchApp1, "com.example.removed@com.example.removed.Main").commit();
		// No services or trip are set up here; create() alone must clear the setting.
		controller = Robolectric.buildActivity(DrivingActivity.class, new Intent("com.torvivio.app.caroo.intent.ACTION_LAUNCH_DRIVING")
				.setPackage(app.getPackageName())).create(); // the screen's first look at its buttons
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString(AppPreferences.keyGeneralQuickLaunchApp1, null));
	}

	@Test
	public void overSpeedBlinksTheMarker() throws Exception {
		prefs().putBoolean(AppPreferences.keyGeneralOverSpeedWarning, true).commit();
		DrivingActivity activity = drive();
		// Each poll posts a 130 km/h location, so the speed stays high however many polls the
		// marker takes to switch to its blinking animation.
		waitFor(() -> {
			fix(130);
			return activity.findViewById(CarooViewIds.over_speed_marker).getBackground() instanceof AnimationDrawable;
		});
		assertTrue(((AnimationDrawable) activity.findViewById(CarooViewIds.over_speed_marker).getBackground()).isRunning());
	}

	@Test
	public void lowBatteryDimsTheScreenUntilItRecovers() throws Exception {
		prefs().putString(AppPreferences.keyGeneralLowPowerMode, "auto").commit();
		// Because the broadcast is sticky, the 20 % level is waiting for the screen when it
		// registers its battery receiver.
		app.sendStickyBroadcast(battery(20));
		DrivingActivity activity = drive();
		// The normal brightness, kept to compare against once the battery recovers.
		float brightness = activity.getWindow().getAttributes().screenBrightness;
		// Sixteen seconds of looper time let the low-battery dim take effect, which leaves the
		// brightness at 0.01.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		assertEquals(0.01f, activity.getWindow().getAttributes().screenBrightness, 0f);
		app.sendStickyBroadcast(battery(80));
		// A level of 80 % restores the brightness read before the dim.
		idle();
		assertEquals(brightness, activity.getWindow().getAttributes().screenBrightness, 0f);

		app.sendStickyBroadcast(battery(30)); // low again, and charged past 30 % before the dim
		app.sendStickyBroadcast(battery(31));
		// The same 16 s now pass with no dimming, so a level back above the threshold cancels the
		// pending dim.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		assertEquals(brightness, activity.getWindow().getAttributes().screenBrightness, 0f);
	}

	@Test
	public void recorderWritesNormalFileAndEventClipsFromTheButtonAndAnImpact() throws Exception {
		prefs().putString(AppPreferences.keyBlackboxEventDuration, "12000").commit(); // 10 s before, 2 s after
		DrivingActivity activity = drive();
		// The accelerometer is added to MainService's sensor manager before any frames, so the
		// impact events below reach the listeners registered there.
		ShadowSensorManager sensors = shadowOf((SensorManager) activity.mainService.getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		// Fifteen frames, about 1.5 s, so recording is under way before the button is pressed.
		record(activity, 15);
		// The press time, together with assertClipSince's 1 s slack, picks out the files that this
		// event wrote.
		long pressed = System.currentTimeMillis();
		activity.eventButton.performClick();
		// Thirty frames, about 3 s, cover the 2 s recorded after the event.
		record(activity, 30);
		assertEquals(app.getString(AppResourceIds.msg_on_user_event), ShadowToast.getTextOfLatestToast());
		assertClipSince(pressed);

		long impact = System.currentTimeMillis();
		for (float x : new float[] { 0, 30 }) { // at rest, then a 3 g jolt a second later
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] { x, 0, 0 }).setTimestamp(System.nanoTime()).build());
			// Eleven frames, about 1.1 s, separate the two samples, so they are a second apart.
			record(activity, 11);
		}
		// Two seconds more, past the event's after-time, before the clip is checked.
		record(activity, 20);
		assertEquals(app.getString(AppResourceIds.msg_on_sensor_event), ShadowToast.getTextOfLatestToast());
		assertClipSince(impact); // named, as the first, by the buffer's first frame: the same second here
		// The normal file is checked only after the screen is destroyed.
		controller.pause().stop().destroy();

		File day = BlackboxStorage.getNormalDir(app).listFiles()[0];
		List<String> normal = names(day);
		// Once sorted, index 0 is the .meta and index 1 is the N- file with its 14-digit stamp.
		assertEquals(normal.toString(), 2, normal.size());
		assertTrue(normal.get(1), normal.get(1).matches("N-\\d{14}\\.mp4") && new File(day, normal.get(1)).length() > 0);
		assertTrue(normal.get(0).endsWith(".meta"));
	}

	/** An event clip and its .meta written since the given time. */
	private void assertClipSince(long time) {
		List<String> written = new ArrayList<String>();
		for (File file : BlackboxStorage.getEventDir(app).listFiles()) {
			// Allows 1 s of slack before the given time and counts only non-empty files. For
			// example, for a press at t, a file modified at t − 800 ms still counts.
			if (file.lastModified() >= time - 1000 && file.length() > 0) {
				// Every dash followed by digits becomes -#, so any stamp compares equal to the
				// pattern below. For example, E-123.mp4 becomes E-#.mp4.
				written.add(file.getName().replaceAll("-\\d+", "-#"));
			}
		}
		Collections.sort(written);
		// Exactly one clip and one .meta may match, so a second event written inside the window
		// would fail.
		assertEquals("[E-#.meta, E-#.mp4]", written.toString());
	}

	@Test
	public void eventWithTheSmsActionEndsInAnSmsToTheNumber() throws Exception {
		// Turns the emergency feature on, sets its default action to SMS and sets the number to
		// text.
		prefs().putBoolean(AppPreferences.keyEmergency, true)
				.putString(AppPreferences.keyEmergencyDefaultAction, "emergency_defaultaction_sms")
				.putString(AppPreferences.keyEmergencySmsDestNum, "01012345678").commit();
		// Marks the SIM as ready, so the phone counts as able to send an SMS.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setSimState(TelephonyManager.SIM_STATE_READY);
		DrivingActivity activity = drive();
		record(activity, 15);
		activity.emergencyView.performClick();
		record(activity, 10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // the dialog's countdown
		// The message goes out as a multipart text, and the shadow records the destination of the
		// last one sent.
		assertEquals("01012345678", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams()
				.getDestinationAddress());
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void cameraThatFailsToOpenIsToldToTheDriver() throws Exception {
		DrivingActivity activity = drive();
		String message = app.getString(AppResourceIds.msg_cannot_open_camera);
		waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(activity.camera);
	}

	/** A camera that another app holds: Camera.open throws, as on a device. */
	@Implements(Camera.class)
	public static class BusyCamera extends ShadowCamera {
		@Implementation
		protected static Camera open(int cameraId) {
			if ("open_camera_thread".equals(Thread.currentThread().getName())) { // the screen's, not the profiles' look
				throw new RuntimeException("Fail to connect to camera service");
			}
			// Every other thread gets the usual shadow camera.
			return ShadowCamera.open(cameraId);
		}
	}

	private DrivingActivity drive() {
		// Registers the device's camera and encoder profiles before anything opens them.
		BlackboxDevice.setUp();
		// The binders are registered before create(), so the activity's binds get these instances.
		bindable(MainService.class);
		bindable(MetadataService.class);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		TripDatabase trips = new TripDatabase(app);
		trips.open();
		// A fresh trip row for each drive. Its id goes into the launch intent as trip_id and is
		// kept for reading back.
		tripId = trips.insert(new TripInfo());
		trips.close();
		Intent launch = new Intent("com.torvivio.app.caroo.intent.ACTION_LAUNCH_DRIVING").setPackage(app.getPackageName())
				.putExtra("trip_id", tripId);
		controller = Robolectric.buildActivity(DrivingActivity.class, launch).create();
		idle(); // the services connect
		controller.start().resume().visible().windowFocusChanged(true);
		idle();
		return controller.get();
	}

	/** Android binds these services to the screen; Robolectric hands out the binders it is given. */
	private <T extends Service> void bindable(Class<T> type) {
		// The service is only created; its onBind binder is what the screen receives.
		T service = Robolectric.buildService(type).create().get();
		Intent intent = new Intent(app, type);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
				service.onBind(intent));
	}

	private SharedPreferences.Editor prefs() {
		// The preferences instance is made before the edit, so the test's values are written after
		// it.
		AppPreferences.getInstance(app);
		return PreferenceManager.getDefaultSharedPreferences(app).edit();
	}

	/** A GPS fix a little further east each time, at the given km/h. */
	private void fix(float kph) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(37.5);
		// The longitude moves with the clock, 1e-7° for each ms within a 100 s cycle, so
		// consecutive locations differ. For example, 1000 ms later it is 0.0001° further east,
		// about 9 m at this latitude.
		location.setLongitude(127.0 + System.currentTimeMillis() % 100000 * 1e-7);
		location.setAccuracy(10);
		// Location speed is in m/s, so 60 km/h becomes 16.67 m/s.
		location.setSpeed(kph / 3.6f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the tracker's minimum time
		// The time stamps are set after the idle, so the location is dated at the advanced clock.
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}

	private static Intent battery(int level) {
		// Level over scale gives the percentage, so 20 of 100 is 20 %.
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100);
	}

	/** The preview's surface made once, then frames at 10 fps as the camera hands them over. */
	private void record(DrivingActivity activity, int frames) throws Exception {
		// surfaceReady is false until the preview surface exists, so only the first call makes the
		// surface.
		if (!activity.surfaceReady) {
			waitFor(() -> activity.camera != null);
			SurfaceView preview = (SurfaceView) activity.fullWindow.getContentView().findViewById(CarooViewIds.preview);
			ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
			// The callback list is copied, so a callback that registers or unregisters during
			// surfaceCreated doesn't disturb the iteration.
			for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
				callback.surfaceCreated(holder);
			}
		}
		ShadowCamera camera = shadowOf(activity.camera.camera);
		long start = System.currentTimeMillis();
		for (int i = 0; i < frames; i++) {
			// Frames go only into buffers that the camera code has added. With none queued, the
			// frame is skipped but time still passes.
			List<byte[]> buffers = camera.getAddedCallbackBuffers();
			if (!buffers.isEmpty()) {
				byte[] frame = buffers.get(buffers.size() - 1);
				// Each frame's fill byte comes from the start time in tenths of a second plus the
				// frame index, so consecutive frames differ.
				Arrays.fill(frame, (byte) (start / 100 + i));
				camera.invokePreviewCallback(frame);
			}
			idle();
			// Sleeps until the next 100 ms slot after start, so 10 frames take about 1 s of real
			// time. A late frame sleeps 0.
			Thread.sleep(Math.max(0, start + (i + 1) * 100 - System.currentTimeMillis()));
		}
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 200 polls of 100 ms each, about 20 s, with an idle between them. If the condition
		// is still false at the end, the final assert fails.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			idle();
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	private static String speed(DrivingActivity activity, int line) {
		// speedMeter is a group whose child lines are 0 for the number and 1 for the unit.
		return ((TextView) ((ViewGroup) activity.speedMeter).getChildAt(line)).getText().toString();
	}

	private static String value(DrivingActivity activity, int meter) {
		return ((TextView) activity.findViewById(meter).findViewById(CarooViewIds.value)).getText().toString();
	}

	private static List<String> names(File dir) {
		List<String> names = new ArrayList<String>(Arrays.asList(dir.list()));
		// File.list gives no fixed order, so the names are sorted.
		Collections.sort(names);
		return names;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
