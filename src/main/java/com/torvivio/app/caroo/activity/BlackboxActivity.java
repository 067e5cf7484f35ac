/*
 * Abstract driving-screen activity that connects a camera recorder, a location tracker, an OBD
 * engine and a metadata collector to subclass hooks, and keeps the current trip record up to date.
 * onCreate binds the services and loads the trip. The first window focus with the main service
 * bound fetches the overlay window and the recorder and opens the camera; recording starts only
 * once both the camera and the preview surface exist. Location and OBD callbacks feed the metadata
 * service, whose snapshots update currentTrip and, when the wear companion is detected, become
 * JSON broadcasts sent only when a value changes. onDestroy detaches listeners, releases engines,
 * unbinds services and either saves or deletes the trip.
 */
package com.torvivio.app.caroo.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.location.Location;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.torvivio.app.caroo.AppResourceIds;
import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.DrawableResources;
import com.torvivio.app.caroo.LayoutIds;
import com.torvivio.app.caroo.metadata.BlackboxListener;
import com.torvivio.app.caroo.metadata.Metadata;
import com.torvivio.app.caroo.options.BlackboxStorage;
import com.torvivio.app.caroo.options.LocationSink;
import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.app.caroo.prefs.StateSnapshot;
import com.torvivio.app.caroo.recovery.ProcessRecoverer;
import com.torvivio.app.caroo.service.DrivingModeDetectService;
import com.torvivio.app.caroo.service.FloatingButtonService;
import com.torvivio.app.caroo.service.MainService;
import com.torvivio.app.caroo.service.MetadataService;
import com.torvivio.app.caroo.service.PreviewWindow;
import com.torvivio.app.caroo.trip.TripDatabase;
import com.torvivio.app.caroo.trip.TripInfo;
import com.torvivio.app.caroo.youtube.YouTubeUploadService;
import com.torvivio.lib.blackbox.BlackboxConfig;
import com.torvivio.lib.blackbox.BlackboxEngineListener;
import com.torvivio.lib.blackbox.BlackboxError;
import com.torvivio.lib.blackbox.BlackboxEvent;
import com.torvivio.lib.blackbox.BlackboxEventListener;
import com.torvivio.lib.blackbox.BlackboxEventType;
import com.torvivio.lib.blackbox.BlackboxFile;
import com.torvivio.lib.blackbox.BlackboxRecorder;
import com.torvivio.lib.blackbox.BlackboxStateListener;
import com.torvivio.lib.blackbox.camera2.CameraHolder;
import com.torvivio.app.caroo.activity.CameraOpenCallback;
import com.torvivio.lib.blackbox.camera2.CameraUtils;
import com.torvivio.lib.blackbox.mediacodec.MediaCodecRecorder;
import com.torvivio.lib.device.DeviceUtil;
import com.torvivio.lib.device.DistanceUnit;
import com.torvivio.lib.device.NotificationFactory;
import com.torvivio.lib.location.LocationCallback;
import com.torvivio.lib.location.LocationStatusListener;
import com.torvivio.lib.location.LocationTracker;
import com.torvivio.lib.obd2.data.ObdDataMap;
import com.torvivio.lib.obd2.engine.ObdEngine;
import com.torvivio.lib.obd2.listener.ConnectionListener;
import com.torvivio.lib.obd2.listener.ConnectionState;
import com.torvivio.lib.obd2.listener.DataListener;
import com.torvivio.lib.obd2.pid.DataKey;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BlackboxActivity extends SherlockFragmentActivity
		implements BlackboxListener, LocationCallback, LocationStatusListener, BlackboxEngineListener,
		BlackboxEventListener, BlackboxStateListener, DataListener, ConnectionListener {

	static final String logTag = BlackboxActivity.class.getSimpleName();
	
	/**
	 * Values compared against the status int passed to onState. UNKNOWN is also the starting
	 * vehicleEngineState, which lets onData treat the first running reading as an engine start.
	 */
	private static final int VEHICLE_ENGINE_STOPPED = 0;
	private static final int VEHICLE_ENGINE_RUNNING = 1;
	static final int VEHICLE_ENGINE_STATUS_UNKNOWN = 2;
	
	/**
	 * Static, so the value is shared by every instance in the process and outlives any one
	 * activity; access goes through the synchronized class-level accessors below. -1 is the
	 * resting value: onEvent resets it on each detected event, and surfaceDestroyed resets it when
	 * the emergency preference is on. In ON_EVENT_FILE_WRITE_STOP, -1 falls back to the
	 * preference, 3 forces the upload and any other value suppresses it.
	 */
	private static int emergencyState = -1;
	protected AppPreferences preferences;
	protected MainService mainService;
	protected PreviewWindow fullWindow;
	protected LocationTracker locationProvider;
	protected ObdEngine obdEngine;
	protected BlackboxRecorder blackboxEngine;
	protected MetadataService metadataService;
	protected DrivingModeDetectService drivingModeDetectService;
	protected ProcessRecoverer processRecoverer;
	protected FloatingButtonService floatingButtonService;
	protected TripInfo currentTrip;
	LocationSink tripRecorder;
	
	public static synchronized void setEmergencyState(int state) { emergencyState = state;}
	public static synchronized int getEmergencyState() {return emergencyState;}
	
	private BluetoothAdapter bluetoothAdapter;
	private boolean floatingButtonHidden;
	private TripDatabase tripDatabase;
	/**
	 * Null until a camera is assigned. onStopped releases the camera and clears this field.
	 * startBlackboxEngine and applyCameraSettings leave the camera alone while this is null.
	 */
	CameraHolder camera;
	/**
	 * Holds the thread returned by openCameraAsync, so stopBlackboxPreview and onDestroy can
	 * interrupt a camera open that is still pending.
	 */
	private Thread previewThread;
	/**
	 * previewing guards startBlackboxPreview and stopBlackboxPreview against repeated calls.
	 * surfacePreviewStarted does the same for startSurfacePreview, but nothing here resets it.
	 */
	private boolean previewing = false;
	private boolean surfacePreviewStarted = false;
	private SoundPool soundPool;
	/**
	 * While this is CONNECTED, location callbacks still reach the metadata service but no longer
	 * reach the subclass hooks. It is set by onConnectionStateChanged, by onData when it is IDLE,
	 * and set to UNKNOWN by onDeviceFound.
	 */
	protected ConnectionState obdState = ConnectionState.IDLE;
	protected int vehicleEngineState = VEHICLE_ENGINE_STATUS_UNKNOWN;
	/**
	 * -1 means the sound failed to load. Every play call checks for -1 first, so a missing asset
	 * only silences that sound.
	 */
	private int blackboxSoundId = -1;
	private int emergencySoundId = -1;
	/**
	 * Written by PreviewSurfaceCallback. startBlackboxEngine needs it true as well as a non-null
	 * camera.
	 */
	boolean surfaceReady = false;
	private boolean drivingModeDetectEnabled = true;
	/**
	 * Set by onDeviceFound. The next running-engine data in onData clears it and calls
	 * onEngineStarted again.
	 */
	private boolean obdCannotConnect = false;

	/**
	 * Starts true and only becomes false in onResume.
	 */
	boolean paused = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched first because the orientation, the service bindings and the wear check below all
		// read preferences.
		preferences = AppPreferences.getInstance(this);
		drivingModeDetectEnabled = preferences.isAutoOffDrivingDetect();
		
		applyOrientation();
		
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		tripDatabase = new TripDatabase(this);
		// Opened before loadTrip, which reads the trip from it, and closed as the last database
		// step of onDestroy.
		tripDatabase.open();
		
		// Allows at most two simultaneous streams on the notification audio stream, which fits the
		// two sounds loaded below.
		soundPool = new SoundPool(2, AudioManager.STREAM_NOTIFICATION, 0);
		
		// load blackbox sound
		AssetManager am = getAssets();
		// Each sound is loaded in its own try block, so a failure on one leaves only that id at -1
		// and does not skip the other.
		try {
			AssetFileDescriptor afd = am.openFd("sound_blackbox.ogg");
			blackboxSoundId = soundPool.load(afd, 1);
			afd.close();
		} catch (Exception e) {
			Log.w(logTag, "failed to load sound_blackbox.ogg", e);
		}
		
		// load emergency sound
		try {
			AssetFileDescriptor afd = am.openFd("sound_emergency.ogg");
			emergencySoundId = soundPool.load(afd, 1);
			afd.close();
		} catch (Exception e) {
			Log.w(logTag, "failed to load sound_emergency.ogg");
		}
		
		// Bindings complete asynchronously through the connection objects, so mainService,
		// metadataService and the other service fields stay null until then. Every callback below
		// checks them for null before use.
		bindService(new Intent(this, MainService.class), mainServiceConnection, BIND_AUTO_CREATE);
		bindService(new Intent(this, MetadataService.class), metadataServiceConnection, BIND_AUTO_CREATE);
		// The flag is read once in onCreate. The matching unbind in onDestroy and the readiness
		// check in isObdReady both follow the same flag.
		if (drivingModeDetectEnabled)
			bindService(new Intent(this, DrivingModeDetectService.class), detectServiceConnection, BIND_AUTO_CREATE);
		// Bound only when the preference is on. onDestroy still unbinds unconditionally and
		// swallows the exception this raises when it was never bound.
		if (preferences.isFloatingButton())
			bindService(new Intent(this, FloatingButtonService.class), floatingServiceConnection, BIND_AUTO_CREATE);
		floatingButtonHidden = false;
		
		// Started in onPause while the activity is not finishing. Stopped in onResume and
		// onDestroy.
		processRecoverer = new ProcessRecoverer(this);
		
		// May call finish() when no trip is found. onCreate still runs to the end in that case.
		loadTrip(getIntent(), savedInstanceState);
		
		// Wear
		wearAppInstalled = isWearAppInstalled();
		// speedUnit is assigned only on this branch, and only the wear messages read it.
		if (wearAppInstalled) {
			startDriving();
			if (preferences.getGeneralUnitDistance() == DistanceUnit.kilometer) {
				speedUnit = "km/h";
			} else {
				speedUnit = "mph";
			}
		}
	}

	/**
	 * Looks for the trip id in the intent first and falls back to the saved state, with -1 meaning
	 * absent. For example, an intent with no trip_id plus a saved bundle holding 42 loads trip 42.
	 * If neither source yields a trip the database returns, the activity finishes.
	 */
	private void loadTrip(Intent intent, Bundle savedInstanceState) {
		long tripId = intent.getLongExtra("trip_id", -1);
		if (tripId == -1 && savedInstanceState != null) {
			tripId = savedInstanceState.getLong("trip_id", -1);
		}
		if (tripId != -1) {
			currentTrip = tripDatabase.getTrip(tripId);
		}
		
		Log.d(logTag, "trip ID=" + tripId);
		if (currentTrip == null) {
			Log.e(logTag, "Invalid trip ID -> finish!");
			finish();
		}
	}
	
	/**
	 * Stores the id so that loadTrip can recover the same trip after a restart whose intent lacks
	 * it.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.d(logTag, "save trip id=" + currentTrip.getId());
		outState.putLong("trip_id", currentTrip.getId());
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Order matters here. Listeners are removed before the recorder stops, so its stop callbacks
	 * do not reach a destroyed activity. releaseBlackboxEngine follows stopBlackboxEngine. The trip is
	 * saved before the database closes.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Only acts when mainService is bound. It removes the notification that BackgroundTask may
		// have started.
		stopForegroundNotification();
		
		// Interrupts a camera open that may still be running, so the thread doesn't deliver a
		// camera to a destroyed activity.
		if (previewThread != null) {
			previewThread.interrupt();
			previewThread = null;
		}
		
		if (tripRecorder != null) {
			tripRecorder.release();
		}
		if (metadataService != null) {
			metadataService.removeMetadataListener(this);
			metadataService.stopMetadataCollector();
		}
		if (locationProvider != null) {
			locationProvider.removeStatusListener((LocationStatusListener)this);
			locationProvider.removeLocationCallback((LocationCallback)this);
			locationProvider.stop();
		}
		
		if (obdEngine != null) {
			obdEngine.removeConnectionListener((ConnectionListener) this);
			obdEngine.removeDataListener((DataListener) this);
		}
		
		if (blackboxEngine != null) {
			blackboxEngine.removeStorageListener((BlackboxEventListener)this);
			blackboxEngine.removeErrorListener((BlackboxEngineListener)this);
			// Passing false also posts MainActivityUpdateRunnable to the UI thread.
			stopBlackboxEngine(false);
		}
		
		if (mainService != null) {
			mainService.releaseBlackboxEngine();
			mainService.releaseObdEngine();
			mainService.releaseLocationEngine();
			mainService.releaseBlackboxWindow();
		}
		
		// previewing is only true after startBlackboxPreview; this stops and releases the preview
		// camera.
		if (previewing) {
			stopBlackboxPreview();
		}
		
		if (floatingButtonService != null && !floatingButtonHidden) {
			floatingButtonService.hide();
			floatingButtonService.dismiss();
		}
		
		if (drivingModeDetectEnabled) try {
			unbindService(detectServiceConnection);
		} catch (Exception e) {
		}
		// unbindService throws IllegalArgumentException for a connection that was never bound, for
		// example the floating button connection when its preference is off. Each call has its own
		// try so one failure doesn't skip the rest.
		try {
			unbindService(metadataServiceConnection);
		} catch (Exception e) {
		}
		try {
			unbindService(mainServiceConnection);
		} catch (Exception e) {
		}
		try {
			unbindService(floatingServiceConnection);
		} catch (Exception e) {
		}
		
		processRecoverer.stop();
		saveTrip();
		tripDatabase.close();
		soundPool.release();
		
		// stopDriving sends the trip summary built from currentTrip, so it depends on the trip
		// object still being in memory after saveTrip.
		if (wearAppInstalled) {
			stopDriving();
			setWearSyncing(false);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs only once, on the first focus gain with mainService bound (ObdServiceConnection
		// calls it when the binding comes after the focus). Listeners are registered only when the
		// blackbox preference is on; otherwise blackboxEngine stays null.
		if (fullWindow == null && hasFocus && mainService != null) {
			// A non-null fullWindow marks the one-time setup as done, so later focus changes skip
			// this block.
			fullWindow = mainService.getBlackboxWindow(LayoutIds.blackbox_full_window);
			onBlackboxPreviewStarted();
			if (preferences.isBlackboxEnabled()) {
				blackboxEngine = mainService.getBlackboxEngine();
				blackboxEngine.addRecordingStateListener(this);
				blackboxEngine.addStorageListener(this);
				blackboxEngine.addErrorListener(this);
				
				View content = fullWindow.getContentView();
				SurfaceView surface = (SurfaceView) content.findViewById(CarooViewIds.preview);
				SurfaceHolder surfaceHolder = surface.getHolder();
				// The surface type is set before the callback is added and before the camera
				// opens.
				setSurfaceType(surfaceHolder);
				// The callback keeps surfaceReady current and, with auto recording on, calls
				// startBlackboxEngine as soon as the surface exists.
				surfaceHolder.addCallback(new PreviewSurfaceCallback());

				// Both paths open the camera asynchronously. Recording starts in
				// startBlackboxEngine once both the camera and the surface exist. Whichever of
				// the camera callback and surfaceCreated arrives second triggers it.
				if (preferences.isBlackboxAutoRecording()) {
					startSurfacePreview();
				} else {
					startBlackboxPreview();
				}
			}
			// Called whether or not the blackbox preference is on.
			onOverlayReady(fullWindow);
		}
	}
	
	/**
	 * A second call does nothing until stopBlackboxPreview clears previewing. The camera opens on
	 * a background thread, and CameraOpenCallback receives the result with the content view.
	 */
	protected void startBlackboxPreview() {
		if (!previewing) {
			previewing = true;
			final View content = fullWindow.getContentView();
			setSurfaceType(((SurfaceView) content.findViewById(CarooViewIds.preview)).getHolder());
			
			previewThread = CameraUtils.openCameraAsync(new CameraOpenCallback(this, content), 2, 5000);
		}
	}
	
	/**
	 * Stops and releases the underlying Camera and clears only its inner reference; the holder
	 * object itself stays in the camera field.
	 */
	protected void stopBlackboxPreview() {
		if (previewing) {
			previewing = false;
			if (camera != null && camera.camera != null) {
				camera.camera.stopPreview();
				camera.camera.release();
				camera.camera = null;
			}
			if (previewThread != null) {
				previewThread.interrupt();
				previewThread = null;
			}
		}
	}
	
	/**
	 * Auto-recording path: CameraPreviewCallback receives the opened camera together with the
	 * surface holder. After the first call, later calls do nothing.
	 */
	protected void startSurfacePreview() {
		if (!surfacePreviewStarted) {
			surfacePreviewStarted = true;
			View content = fullWindow.getContentView();
			final SurfaceHolder surfaceHolder = ((SurfaceView) content
					.findViewById(CarooViewIds.preview)).getHolder();
			setSurfaceType(surfaceHolder);
			previewThread = CameraUtils.openCameraAsync(new CameraPreviewCallback(this, surfaceHolder), 2, 5000);
		}
	}
	
	/**
	 * Runs on a new thread, so the teardown below runs off the UI thread.
	 */
	protected void runInBackground() {
		new Thread(new BackgroundTask()).start();
	}
	
	/**
	 * Expects blackboxEngine to be set, which onWindowFocusChanged only does when the blackbox
	 * preference is on. The order is: stop recording, detach listeners, stop the preview, release
	 * the engine, dismiss the floating button, post the notification, finish.
	 */
	private class BackgroundTask implements Runnable {

		@Override
		public void run() {
			// Only an active recording is stopped. Passing false also schedules the UI update
			// runnable.
			if (blackboxEngine.isRecording()) {
				stopBlackboxEngine(false);
			}
			blackboxEngine.removeStorageListener((BlackboxEventListener)BlackboxActivity.this);
			blackboxEngine.removeErrorListener((BlackboxEngineListener)BlackboxActivity.this);
			stopBlackboxPreview();

			// this must be after stopBlackboxPreview()
			mainService.releaseBlackboxEngine();

			// hide floating button
			setFloatingButtonHidden(true);
			if (floatingButtonService != null) {
				floatingButtonService.dismiss();
			}
			
			// start foreground notification
			startForegroundNotification();
			
			finish();
		}
	}
	
	/**
	 * A trip with positive driving distance is updated; otherwise it is deleted. For example, a
	 * trip opened and closed without moving (distance 0) is removed from the database.
	 */
	private void saveTrip() {
		if (currentTrip != null) {
			if (currentTrip.getDrivingDistance() > 0) {
				tripDatabase.updateTrip(currentTrip);
			} else {
				tripDatabase.deleteTrip(currentTrip, true);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// When the activity is finishing, onDestroy handles cleanup, so the recoverer and the
		// floating button are left alone.
		if (!isFinishing()) {
			processRecoverer.start();
			if (floatingButtonService != null && !floatingButtonHidden) {
				floatingButtonService.show();
			}
			if (obdEngine != null) {
				// the trip's last data is no longer saved for a restart while away
				obdEngine.disableSaving();
			}
		} 
		// Set even while finishing.
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The activity is visible again, so the recoverer that onPause started is stopped.
		processRecoverer.stop();

		if (floatingButtonService != null && !floatingButtonHidden) {
			floatingButtonService.hide();
		}
		if (obdEngine != null) {
			// saves the trip's last data again (enableSaving), restored if the process restarts
			obdEngine.enableSaving();
		}
		paused = false;
	}

	@Override
	public void onStatusChanged(LocationTracker locationTracker, String provider, boolean serviceUp) {
		// When the provider goes down, the metadata service gets a null location, so it stops
		// using the last fix.
		if (!serviceUp) {
			if (metadataService != null) {
				metadataService.updateLocation((Location) null);
			}
		}
		if (obdState != ConnectionState.CONNECTED) {
			onLocationAvailabilityChanged(serviceUp);
		}
	}

	/**
	 * The metadata service gets every fix. The subclass only gets it while OBD is not connected.
	 */
	@Override
	public void onLocationChanged(LocationTracker locationTracker, Location location) {
		if (metadataService != null) {
			metadataService.updateLocation(location);
		}
		if (obdState != ConnectionState.CONNECTED) {
			onLocationUpdated(location);
		}
	}

	/**
	 * Drops the event entirely when metadataService isn't bound yet, and obdState is not updated
	 * in that case. CONNECTED and DISCONNECTED act only on a real transition: DISCONNECTED
	 * received while still IDLE changes nothing.
	 */
	@Override
	public void onConnectionStateChanged(ObdEngine engine, ConnectionState connectionState) {
		Log.d(logTag, "onObdStateChanged() : " + connectionState.toString() + ", mObdConnectionState: " + obdState);
		if (metadataService == null) {
			Log.w(logTag, ">>> onObdStateChanged(): service is not ready!");
			return;
		}
		switch (connectionState) {
			case IDLE:
				break;
			case CONNECTING:
				break;
			case CONNECTED:
				if (obdState != ConnectionState.CONNECTED) {
					obdState = ConnectionState.CONNECTED;
					metadataService.setCollectorEnabled(true);
					if (drivingModeDetectService != null) {
						drivingModeDetectService.setDebugMode(true);
					}
					onDrivingStarted();
				}
				break;
			case DISCONNECTED:
				if (obdState == ConnectionState.CONNECTED) {
					obdState = ConnectionState.DISCONNECTED;
					metadataService.setCollectorEnabled(false);
					if (drivingModeDetectService != null) {
						drivingModeDetectService.setDebugMode(false);
					}
					onDrivingStopped();
				}
				break;
			case BT_DISABLED:
				// Only enables Bluetooth when the adapter is fully off, not while it is turning on
				// or off.
				if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
					bluetoothAdapter.enable();
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Like onConnectionStateChanged, this ignores the event until metadataService is bound.
	 * STOPPED acts only after RUNNING, so UNKNOWN followed by STOPPED leaves the state UNKNOWN.
	 * RUNNING acts from any other state.
	 */
	@Override
	public void onState(ObdEngine engine, int vehicleEngineStatus) {
		Log.d(logTag, "onVehicleEngineStatusChanged() : " + vehicleEngineStatus
				+ ", mVehicleEngineState: " + vehicleEngineState);
		if (metadataService == null) {
			Log.w(logTag, ">>> onVehicleEngineStatusChanged(): service is not ready!");
			return;
		}

		switch (vehicleEngineStatus) {
		case VEHICLE_ENGINE_STOPPED:
			if (vehicleEngineState == VEHICLE_ENGINE_RUNNING) {
				vehicleEngineState = VEHICLE_ENGINE_STOPPED;
				metadataService.setCollectorStopped(true);
				if (drivingModeDetectService != null) {
					drivingModeDetectService.setMonitoringEnabled(false);
				}
				onEngineStopped();
			}
			break;
		case VEHICLE_ENGINE_RUNNING:
			if (vehicleEngineState != VEHICLE_ENGINE_RUNNING) {
				vehicleEngineState = VEHICLE_ENGINE_RUNNING;
				metadataService.setCollectorStopped(false);
				if (drivingModeDetectService != null) {
					drivingModeDetectService.setMonitoringEnabled(true);
				}
				onEngineStarted();
			}
			break;
		case VEHICLE_ENGINE_STATUS_UNKNOWN:
			break;
		default:
			break;
		}
	}

	/**
	 * Handles a failed OBD connection. It sets obdState to UNKNOWN, so the subclass receives
	 * location callbacks again, and onData will not mark the link CONNECTED, because that only
	 * happens from IDLE. The broadcast goes through LocalBroadcastManager, so it stays inside this
	 * app's process.
	 */
	@Override
	public void onDeviceFound(ObdEngine engine, BluetoothDevice device) {
		Log.e(logTag, "OnCannotConnect Recv!!");
		if (metadataService != null) {
			obdState = ConnectionState.UNKNOWN;
			metadataService.flushMetadata();
			onObdCannotConnect();
			android.support.v4.content.LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.torvivio.action.obdcannotconnected"));
			obdCannotConnect = true;
		}
	}

	/**
	 * This callback and the next three are no-ops here.
	 */
	@Override
	public void onVin(ObdEngine engine, String vin) {
	}

	@Override
	public void onMessage(ObdEngine engine, String message) {
	}

	@Override
	public void onResult(ObdEngine engine, boolean succeeded, String detail) {
	}

	@Override
	public void onProgress(ObdEngine engine, int progress, int max, int type) {
	}

	/**
	 * metadataService must be bound, and drivingModeDetectService must be bound too only when
	 * detection was enabled in onCreate. For example, with detection off, a bound metadataService
	 * alone is enough.
	 */
	boolean isObdReady() {
		boolean ready = metadataService != null;
		if (drivingModeDetectEnabled) {
			ready = ready && drivingModeDetectService != null;
		}
		return ready;
	}

	@Override
	public void onFailure(ObdEngine engine, int reason) {
	}
	
	/**
	 * Trace: first data with CALC_VES 1 while obdState is IDLE and the engine is UNKNOWN marks the
	 * link CONNECTED, enables the collector, sets the engine RUNNING, calls onEngineStarted, then
	 * passes the data on. Data arriving before the services are bound is dropped.
	 */
	@Override
	public void onData(ObdEngine engine, ObdDataMap data) {
		if (isObdReady()) {
			if (obdState == ConnectionState.IDLE) {
				obdState = ConnectionState.CONNECTED;
				metadataService.setCollectorEnabled(true);
				if (drivingModeDetectService != null) {
					drivingModeDetectService.setDebugMode(true);
				}
			}

			if (VEHICLE_ENGINE_STATUS_UNKNOWN == vehicleEngineState) {
				// The engine is only inferred from data while the state is UNKNOWN. After that,
				// onState drives it.
				if ((data.hasValue(DataKey.CALC_VES)) && (data.getInteger(DataKey.CALC_VES) == 1)) { // vehicle engine started
					vehicleEngineState = VEHICLE_ENGINE_RUNNING;
					metadataService.setCollectorStopped(false);
					if (drivingModeDetectService != null) {
						drivingModeDetectService.setMonitoringEnabled(true);
					}
					onEngineStarted();
				}
			}
			// Readings without CALC_VES, or with a value other than 1, reach neither the metadata
			// service nor the subclass.
			if(data.hasValue(DataKey.CALC_VES) && ((data.getInteger(DataKey.CALC_VES) == 1))){
				// data is only handled while the vehicle engine is running
				metadataService.updateObdData(data);
				onObdDataUpdated(data);
				if(obdCannotConnect){
					obdCannotConnect = false;
					onEngineStarted();
					Log.d(logTag, "OnObdData - ObdCannotConnect : " + obdState.ordinal());
				}
			}
		}
	}

	@Override
	public void onStarted(BlackboxRecorder blackbox) {
		// The sound plays only for MediaCodecRecorder instances.
		if (blackbox instanceof MediaCodecRecorder) {
			if (blackboxSoundId != -1) {
				soundPool.play(blackboxSoundId, 1, 1, 0, 0, 1);
			}
		}
		onBlackboxRecordingStarted();
	}

	@Override
	public void onStopped(BlackboxRecorder blackbox) {
		if (blackbox instanceof MediaCodecRecorder) {
			if (blackboxSoundId != -1) {
				soundPool.play(blackboxSoundId, 1, 1, 0, 0, 1);
			}
		}
		
		// The camera is released when recording stops, so the next recording needs a freshly
		// opened camera.
		CameraUtils.releaseCamera(camera);
		camera = null;
		
		// After this, the activity gets no further start or stop callbacks from this recorder
		// until it is added as a listener again.
		blackbox.removeRecordingStateListener((BlackboxStateListener)this);
		onBlackboxRecordingStopped();
	}
	
	@Override
	public void onEvent(BlackboxRecorder blackbox, BlackboxEvent event, Object cookie) {
		switch (event) {
			case ON_NORMAL_FILE_WRITE_START:
				// Camera focus and exposure settings are reapplied each time a normal recording
				// file starts.
				applyCameraSettings();
				break;
			case ON_EVENT_DETECTED:
				if (emergencySoundId != -1) {
					soundPool.play(emergencySoundId, 1, 1, 0, 0, 1);
				}
				// Here the cookie is a BlackboxEventType. The emergency state is reset to -1 after
				// each detected event.
				sendBlackboxEvent((BlackboxEventType)cookie);
				setEmergencyState(-1);
				break;
			case ON_EVENT_FILE_WRITE_STOP:
				if (preferences.isEmergency()) {
					// Trace: with the YouTube default action and state -1, the video uploads.
					// State 3 uploads regardless of the preference. Any other value skips the
					// upload.
					boolean isYoutube = preferences.getEmergencyDefaultAction().equals("emergency_defaultaction_youtube");
					if(getEmergencyState() == -1 ) {
						isYoutube = isYoutube ? true : false;
					} else if (getEmergencyState() == 3) {
						isYoutube = true;
					} else {
						isYoutube = false;
					}
					if(isYoutube) {
						// For this event the cookie is the written BlackboxFile.
						BlackboxFile file = (BlackboxFile)cookie;
						String account = preferences.getEmergencyYoutubeId();
						// Privacy defaults to public. Only the two known preference values map to
						// private or unlisted.
						String privacy = "public";
						String temp = preferences.getEmergencyYoutubePrivacy();
						if(temp != null) {
							if(temp.equals("emergency_youtube_privacy_private")) {
								privacy = "private";
							} else if(temp.equals("emergency_youtube_privacy_unlisted")) {
								privacy = "unlisted";
							}
						}
						if(account != null) {
							uploadVideo(Uri.fromFile(file.file), account, privacy);
						}
					}
				}
				// Called whether or not an upload was started.
				onEventUploadFinished();
				break;
			case ON_MAX_STORAGE_SIZE_REACHED:
				// Passing true stops the recorder without posting the UI update runnable.
				stopBlackboxEngine(true);
				onEventRecordingStarted();
				break;
			case ON_MIN_STORAGE_SIZE_REACHED:
				stopBlackboxEngine(true);
				onEventRecordingStopped();
				break;
		}
	}

	@Override
	public void onError(BlackboxRecorder blackbox, BlackboxError error) {
		Log.e(logTag, "Got blackbox error: error=" + error);
		onBlackboxError(error);
	}
	

	@Override
	public void onMetadata(Metadata metadata) {
		// Snapshots are copied into the trip. The recording, synced and paused flags are OR-ed
		// with their current values, so once true they stay true. The departure location is set
		// from the first valid fix only; the arrival location is overwritten on every valid fix.
		if (currentTrip != null) {
			currentTrip.setDrivingTime(metadata.drivingTime);
			currentTrip.setDrivingDistance(metadata.drivingDistance);
			currentTrip.setRecording(currentTrip.isRecording() || metadata.speed.valid);
			currentTrip.setHighestSpeed(metadata.speed.maxSpeed);
			currentTrip.setAverageSpeed(metadata.speed.efficiency);
			currentTrip.setEconomySpeedTime(metadata.speed.accelTime);
			currentTrip.setHarshDecelCount(metadata.speed.decelerationCount);
			currentTrip.setHarshAccelCount(metadata.speed.accelerationCount);
			currentTrip.setOverspeedTime(metadata.speed.highSpeedTime);
			currentTrip.setIdlingTime(metadata.speed.coastTime);
			currentTrip.setSynced(currentTrip.isSynced() || metadata.fuel.valid);
			currentTrip.setFuelEconomy(metadata.fuel.tripFuelEconomy);
			currentTrip.setFuelConsumption(metadata.fuel.tripFuelConsumption);
			currentTrip.setCo2Emission(metadata.fuel.tripCo2);
			currentTrip.setFuelCutTime(metadata.engine.fuelCutTime);
			currentTrip.setPaused(currentTrip.isPaused() || metadata.diagnostic.isValid);
			currentTrip.setMil(metadata.diagnostic.mil);
			currentTrip.setTroubleCodes(metadata.diagnostic.troubleCodes);
			if (metadata.location.valid) {
				if (!currentTrip.hasDepartureLocation()) {
					currentTrip.setDepartureLocation(metadata.location.latitude, metadata.location.longitude);
					currentTrip.setHasDepartureLocation(true);
				}
				currentTrip.setArrivalLocation(metadata.location.latitude, metadata.location.longitude);
				currentTrip.setArrivalLocationValid(true);
			}
		}
		// Called even when there is no current trip.
		onBlackboxSnapshot(metadata);
		
		if (wearAppInstalled) {
			// Each send call below forwards a value only when it differs from the last one sent,
			// so repeated snapshots produce no duplicate broadcasts. A valid snapshot at speed 0
			// also sends driving info every time.
			if (metadata.speed.valid) {
				if (metadata.speed.speed > 0) {
					sendDriveState(driveStateRun);
				} else {
					sendDriveState(driveStateIdle);
					sendToWear(buildDrivingInfoMessage());
				}
				sendLongIdling(metadata.speed.coast);
				sendEcoDriving(metadata.speed.accel);
				sendSteadyDriving(metadata.speed.cruise);
				sendHarshAccel(metadata.speed.accelerating);
				sendHarshBrake(metadata.speed.decelerating);
				if (preferences.isOverSpeedWarning()) {
					// Turns the overspeed alert loop on or off to follow the high-speed flag, but
					// only when the over-speed warning preference is on.
					setWearSyncing(metadata.speed.highSpeed);
				}
			}
			if (metadata.diagnostic.isValid) {
				sendCarFault(metadata.diagnostic.mil);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (floatingButtonService != null) {
			floatingButtonService.onConfigurationChanged(newConfig);
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////////////
	// Internal

	private class PreviewSurfaceCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// This is one of the two triggers for startBlackboxEngine; the other is the camera
			// callback, and whichever comes second succeeds.
			surfaceReady = true;
			if (preferences.isBlackboxAutoRecording()) {
				startBlackboxEngine(holder);
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			surfaceReady = false;
			if(preferences.isEmergency()) {
				setEmergencyState(-1);
			}
			if (blackboxEngine != null) {
				// Stopping the recorder here means a lost surface always ends the recording.
				blackboxEngine.stop();
			}
			// The hook is posted to the UI thread, so subclasses can update views from it.
			BlackboxActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onBlackboxPreviewStopped();
				}
			});
		}
		
	}
	
	private void setSurfaceType(SurfaceHolder holder) {
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	/**
	 * Rotation is 180 only under the same condition that makes applyOrientation choose reverse
	 * landscape, so the recorded video matches the screen. For example, with the option flag and
	 * reverse screen both set, both the display orientation and config.orientation are 180.
	 */
	protected void startBlackboxEngine(SurfaceHolder surfaceHolder) {
		if (blackboxEngine != null) {
			if (camera != null && surfaceReady) {
				StateSnapshot opt = preferences.getOptions();
				boolean isReverseOn = preferences.isGeneralReverseScreen();
				int rotation = 0;
				if (opt.isSeventhFlag && isReverseOn) {
					rotation = 180;
				}
				
				Log.d(logTag, "camera orientation=" + rotation);
				CameraUtils.setDisplayOrientation(camera, rotation);
				
				// White balance is reset to auto before the preference-based focus and exposure
				// are applied.
				setCameraWhiteBalance("auto");
				applyCameraSettings();

				if (metadataService != null) {
					metadataService.setBlackboxEngine(blackboxEngine);
				}
				BlackboxConfig config = blackboxEngine.getConfig();
				config.orientation = rotation;
				
				// write blackbox log file
				if (preferences.getOptions().isSecondaryFlag) {
					config.debugEnabled = true;
					// With isSecondaryFlag set, config.logTag receives a file path: the storage
					// root directory, the separator, then blackbox_log.txt.
					config.logTag = BlackboxStorage.getRootDir(this).getAbsolutePath();
					config.logTag += File.separator + "blackbox_log.txt";
				}
				
				// The config, camera and holder must all be set before start().
				blackboxEngine.setConfig(config);
				blackboxEngine.setCameraSource(camera);
				blackboxEngine.setSurfaceHolder(surfaceHolder);
				blackboxEngine.start();
			} else {
				// Nothing retries here. The later of the camera callback and surfaceCreated calls
				// this method again.
				if (camera == null) {
					Log.w(logTag, "startBlackboxEngine(): camera is not ready");
				}
				if (!surfaceReady) {
					Log.w(logTag, "startBlackboxEngine(): surface is not ready");
				}
			}
		}
	}
	
	/**
	 * true is passed from the storage-size events, which skip the main-screen refresh. false posts
	 * MainActivityUpdateRunnable to the UI thread.
	 */
	protected void stopBlackboxEngine(boolean isEventRecording) {
		if (blackboxEngine != null) {
			blackboxEngine.stop();
		}
		if (!isEventRecording) {
			runOnUiThread(new MainActivityUpdateRunnable(this));
		}
	}
	
	protected void startEventRecording(BlackboxEventType type) {
		if (blackboxEngine != null) {
			blackboxEngine.triggerEvent(type);
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////////////
	// Abstract
	
	protected abstract void onLocationAvailabilityChanged(boolean serviceUp);
	/**
	 * Called from onLocationChanged only while obdState is not CONNECTED, so OBD data takes over
	 * from location for the subclass while the link is up.
	 */
	protected abstract void onLocationUpdated(Location location);
	/**
	 * Receives only readings whose CALC_VES is 1.
	 */
	protected abstract void onObdDataUpdated(ObdDataMap data);
	protected abstract void onBlackboxSnapshot(Metadata metadata);
	protected abstract void onBlackboxPreviewStarted();
	protected abstract void onBlackboxPreviewStopped();
	protected abstract void onOverlayReady(PreviewWindow previewWindow);
	protected abstract void onObdCannotConnect();
	protected abstract void onDrivingStarted();
	protected abstract void onDrivingStopped();
	/**
	 * Can be reached from onState, from the first running reading in onData, and again after a
	 * failed connection recovers in onData.
	 */
	protected abstract void onEngineStarted();
	protected abstract void onEngineStopped();
	protected abstract void onBlackboxRecordingStarted();
	protected abstract void onBlackboxRecordingStopped();
	protected abstract void onEventRecordingStarted();
	protected abstract void onEventRecordingStopped();
	protected abstract void onEventUploadFinished();
	protected abstract void onCameraReady(CameraHolder camera);
	protected abstract void onBlackboxError(BlackboxError reason);
	
	//////////////////////////////////////////////////////////////////////////////////////
	// Foreground notification
	
	private void startForegroundNotification() {
		// The intent is limited to this package. CLEAR_TOP with SINGLE_TOP reuses an existing
		// instance of the target activity, and FLAG_CANCEL_CURRENT replaces any earlier
		// PendingIntent for it.
		Intent intent = new Intent("com.torvivio.app.caroo.intent.ACTION_LAUNCH_DRIVING");
		intent.setPackage(getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		Notification notification = NotificationFactory.create(this, DrawableResources.ic_launcher,
				null, null,
				getString(AppResourceIds.app_name),
				getString(AppResourceIds.msg_running),
				pendingIntent);
		// Without a bound main service, the notification is built but never shown.
		if (mainService != null) {
			mainService.startForeground(1, notification);
		}
	}
	
	private void stopForegroundNotification() {
		if (mainService != null) {
			// true also removes the notification.
			mainService.stopForeground(true);
		}
	}
	
	/**
	 * The upload runs in YouTubeUploadService. The file URI goes in the intent data and the
	 * account and privacy go in extras.
	 */
	public void uploadVideo(Uri uri, String account, String privacy) {
		Intent intent = new Intent(BlackboxActivity.this, YouTubeUploadService.class);
		intent.setData(uri);
		intent.putExtra("account-name", account);
		intent.putExtra("privacy",privacy);
		startService(intent);
		Log.d(logTag, "uploadVideo = " + uri.toString());
	}

	private void applyCameraSettings() {
		if (camera != null) {
			String focusMode = preferences.getBlackboxFocusMode();
			setCameraFocusMode(focusMode);
			Integer ret = setCameraExposureCompensation(preferences.getBlackboxExposureExtra());
			// A null result from the exposure call posts RefreshRunnable to the UI thread.
			if (ret == null) {
				runOnUiThread(new RefreshRunnable(this));
			}
		}
	}
	
	protected void setFloatingButtonHidden(boolean value) {
		floatingButtonHidden = value;
	}
	
	/**
	 * For "fixed", tries fixed focus, then continuous picture, then continuous video, stopping at
	 * the first non-null result; the last two are tried only if the device supports them. Any
	 * other mode requests "auto". For example, a device without fixed focus that supports
	 * continuous picture ends up in continuous picture.
	 */
	@SuppressLint("InlinedApi")
	protected String setCameraFocusMode(String mode) {
		String opted;
		if ("fixed".equals(mode)) {
			String scheme = "fixed";
			opted = CameraUtils.setFocusMode(camera, scheme);
			if (opted == null && DeviceUtil.supportsContinuousPicture()) {
				opted = CameraUtils.setFocusMode(camera, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			if (opted == null && DeviceUtil.supportsContinuousVideo()) {
				opted = CameraUtils.setFocusMode(camera, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			}
			Log.d(logTag, "setCameraFocusMode(): Auto Focus On=" + opted);
		} else {
			opted = CameraUtils.setFocusMode(camera, "auto");
			Log.d(logTag, "setCameraFocusMode(): Auto Focus Off=" + opted);
		}
		return opted;
	}
	
	protected String setCameraWhiteBalance(String wb) {
		return CameraUtils.setWhiteBalance(camera, wb);
	}
	
	protected Integer setCameraExposureCompensation(int exp) {
		return CameraUtils.setExposureCompensation(camera, exp);
	}
	
	/**
	 * Reverse landscape needs API 9, hence the TargetApi annotation. The condition matches the
	 * 180-degree rotation in startBlackboxEngine.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected void applyOrientation() {
		StateSnapshot opt = preferences.getOptions();
		boolean isReverseOn = preferences.isGeneralReverseScreen();
		int orientation;
		if (opt.isSeventhFlag && isReverseOn) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		} else {
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		setRequestedOrientation(orientation);
	}
	
	//////////////////////////////////////////////////////////////////////////////////////
	// Wear Communication
	
	private Runnable wearSyncTask = new OverspeedAlertLoop(this);
	Thread wearSyncThread;
	boolean wearSyncing;
	/**
	 * Set once in onCreate. Every wear send checks it, so without the companion app nothing is
	 * broadcast.
	 */
	private boolean wearAppInstalled = false;
	private boolean isDriving() {
		return drivingActive.get();
	}
	
	private void setDriving(boolean value) {
		drivingActive.set(value);
	}
	
	/**
	 * Acts only when the value changes. true starts the loop thread if none exists; false starts a
	 * WearStopRunnable on a new thread.
	 */
	private void setWearSyncing(boolean value) {
		if (wearSyncing != value) {
			wearSyncing = value;
			if (wearSyncing) {
				if (wearSyncThread == null) {
					wearSyncThread = new Thread(wearSyncTask);
					wearSyncThread.start();
				}
			} else {
				new Thread(new WearStopRunnable(this)).start();
			}
		}
	}
	
	/**
	 * These are constant variables, which lets them serve as case labels in sendDriveState.
	 * driveStateNone is only the starting value and is never sent.
	 */
	private final int driveStateNone = 0;
	private final int driveStateIdle = 1;
	private final int driveStateRun = 2;
	private String speedUnit;
	
	/**
	 * The companion package must be installed and the isExtraFlag option set. A missing package
	 * throws NameNotFoundException, which yields false.
	 */
	private boolean isWearAppInstalled() {
		boolean ret = true;
		PackageManager pm = getPackageManager();
		try {
			pm.getApplicationInfo("com.torvivio.app.carooandroidwearproxy", PackageManager.GET_META_DATA);
			Log.d(logTag, "Support Wear - CarooWearProxy App is installed");
			ret = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Log.d(logTag, "UnSupport Wear - CarooWearProxy App is not installed");
			ret = false;
		}
		
		ret = preferences.getOptions().isExtraFlag ? ret : false;
		return ret;
	}
	
	/**
	 * Builds the text and relies on org.json's lenient parser accepting unquoted keys. For
	 * example, ("eco_driving", true) gives
	 * {msgId:"sap-general-req",value:"eco_driving",state:"true"}, so state arrives as a string. A
	 * parse failure returns null, which sendToWear skips.
	 */
	private JSONObject buildWearStateMessage(String 	 action, boolean value) {
		String json = String.format("{msgId:\"%s\",value:\"%s\",state:\"%s\"}", "sap-general-req", action, value);
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(json);
		} catch (JSONException e) {
			Log.e(logTag, "" +e.getMessage());
		}
		return jsonObj ;
	}
	
	/**
	 * Same format as above without the state field.
	 */
	private JSONObject buildWearMessage(String 	 action) {
		String json = String.format("{msgId:\"%s\",value:\"%s\"}", "sap-general-req", action);
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(json);
		} catch (JSONException e) {
			Log.e(logTag, "" +e.getMessage());
		}
		return jsonObj ;
	}
	
	/**
	 * Reads currentTrip without a null check. Its only caller is the wear branch of onMetadata.
	 */
	private JSONObject buildDrivingInfoMessage() {
		StringBuilder sb = new StringBuilder(String.format("{msgId:\"%s\",value:\"%s\"", "sap-general-req", "driving_info"));
		sb.append(String.format(",distance:\"%s\"", currentTrip.getDrivingDistance()))
		  .append(String.format(",distance_unit:\"%s\"",preferences.getGeneralUnitDistance().toString()))
		  .append(String.format(",duration:\"%s\"", currentTrip.getDrivingTime()))
		  .append(String.format(",avgspeed:\"%s\"",currentTrip.getAverageSpeed()))
		  .append(String.format(",avgspeed_unit:\"%s\"",speedUnit));
		sb.append("}");
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(sb.toString());
		} catch (JSONException e) {
			Log.e(logTag, "" +e.getMessage());
		}
		return jsonObj;
	}
	
	/**
	 * Returns null when there is no trip. The detail fields are added only when the trip has
	 * positive distance, and state carries that same "recorded" boolean.
	 */
	private JSONObject buildStopDrivingMessage() {
		if(currentTrip != null) {
			boolean recorded = currentTrip.getDrivingDistance() > 0.f ? true : false;
			StringBuilder sb = new StringBuilder(String.format("{msgId:\"%s\",value:\"%s\",state:\"%s\"", "sap-general-req", "stop_driving", recorded));
			if(recorded) {
				sb.append(String.format(",startdate:\"%s\"", currentTrip.getCreatedAt()));
				sb.append(String.format(",duration:\"%s\"", currentTrip.getDrivingTime()));
				sb.append(String.format(",distance:\"%s\"", currentTrip.getDrivingDistance()));
				sb.append(String.format(",distance_unit:\"%s\"",preferences.getGeneralUnitDistance().toString()));
				sb.append(String.format(",avgspeed:\"%s\"",currentTrip.getAverageSpeed()));
				sb.append(String.format(",avgspeed_unit:\"%s\"",speedUnit));
				sb.append(String.format(",harsh_accel_count:\"%s\"",currentTrip.getHarshAccelCount()));
				sb.append(String.format(",harsh_brake_count:\"%s\"",currentTrip.getHarshDecelCount()));
				sb.append(String.format(",ecodriving_time:\"%s\"",currentTrip.getEconomySpeedTime()));
				sb.append(String.format(",overspeed_time:\"%s\"",currentTrip.getOverspeedTime()));
				sb.append(String.format(",idling_time:\"%s\"",currentTrip.getIdlingTime()));
			}
			sb.append("}");
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(sb.toString());
			} catch (JSONException e) {
				Log.e(logTag, "" +e.getMessage());
			}
			return jsonObj;
		} else {
			return null;
		}
	}
	/**
	 * Sends start_driving at most once until stopDriving clears the flag.
	 */
	private void startDriving() {
		Log.d(logTag , "[+] onStartDriving@"+!isDriving());
		if(!isDriving()) {
			sendToWear(buildWearMessage("start_driving"));
			setDriving(true);
			Log.w(logTag, "[-] onStartDriving");
		}
	}
	private void stopDriving() {
		Log.d(logTag , "[+] onStopDriving@"+isDriving());
		// The flag is cleared before sending, so a second stopDriving call sends nothing.
		if(isDriving()) {
			setDriving(false);
			sendToWear(buildStopDrivingMessage());
			Log.w(logTag, "[-] onStopDriving");
		}
	}
	
	/**
	 * The JSON goes out as a string in the "data" extra of a global broadcast.
	 */
	void sendToWear(JSONObject msg){
		if(wearAppInstalled && msg != null) {
			Intent intent = new Intent("com.torvivio.app.carooandroidwear.ACTION_CAROOWEAR_COMMUNICATION");
			intent.putExtra("data",msg.toString());
			sendBroadcast(intent);
		}
	}
	/**
	 * Last values sent to the wear side. They start at none or false, so the first state that
	 * differs is sent.
	 */
	private int driveState = driveStateNone;
	private boolean ecoDrivingOn	= false;
	private boolean harshAccelOn	= false;
	private boolean harshBrakeOn	= false;
	private boolean steadyDrivingOn	= false;
	private boolean longIdlingOn	= false;
	private boolean carFaultOn		= false;
	private void sendDriveState(int state) {
		if(wearAppInstalled && driveState != state) {
			driveState = state;
			switch (driveState) {
			case driveStateIdle:
				sendToWear(buildWearMessage("drv_state_idle"));
				break;
			case driveStateRun:
				sendToWear(buildWearMessage("drv_state_run"));
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Each of these senders records and broadcasts the new state only when it differs from the
	 * last one sent.
	 */
	private void sendEcoDriving(boolean state) {
		if(wearAppInstalled && ecoDrivingOn != state) {
			ecoDrivingOn = state;
			sendToWear(buildWearStateMessage("eco_driving", ecoDrivingOn));
		}
	}

	private void sendHarshAccel(boolean state) {
		if(wearAppInstalled && harshAccelOn != state) {
			harshAccelOn = state;
			sendToWear(buildWearStateMessage("harsh_accel", harshAccelOn));
		}
	}
	
	private void sendHarshBrake(boolean state) {
		if(wearAppInstalled && harshBrakeOn != state) {
			harshBrakeOn = state;
			sendToWear(buildWearStateMessage("harsh_brake", harshBrakeOn));
		}
	}
	
	private void sendSteadyDriving(boolean state) {
		if(wearAppInstalled && steadyDrivingOn != state) {
			steadyDrivingOn = state;
			sendToWear(buildWearStateMessage("steady_driving", steadyDrivingOn));
		}
	}
	
	private void sendCarFault(boolean state) {
		if(wearAppInstalled && carFaultOn != state) {
			carFaultOn = state;
			sendToWear(buildWearStateMessage("car_fault", carFaultOn));
		}
	}

	private void sendLongIdling(boolean state) {
		if(wearAppInstalled && longIdlingOn != state) {
			longIdlingOn = state;
			sendToWear(buildWearStateMessage("long_idling", longIdlingOn));
		}
	}
	/**
	 * An atomic, so the driving flag can be read and set from any thread.
	 */
	private AtomicBoolean drivingActive = new AtomicBoolean(false);

	/**
	 * OverspeedAlertLoop's way to buildWearMessage, which stays private: DrivingActivity has a
	 * private buildWearMessage(String) of its own.
	 */
	static JSONObject buildAlertMessage(BlackboxActivity activity, String action) {
		return activity.buildWearMessage(action);
	}

	/**
	 * Only SENSOR events are forwarded to the wear side.
	 */
	protected void sendBlackboxEvent(BlackboxEventType type) {
		if (wearAppInstalled) {
			if (BlackboxEventType.SENSOR == type) {
				sendToWear(buildWearMessage("blackbox_event"));
			}
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////////////
	// Connections
	
	private ServiceConnection mainServiceConnection = new ObdServiceConnection(this);
	/**
	 * Created with the activity and bound in onCreate. The floating connection is bound only with
	 * its preference on, and the detect connection only with detection enabled; the metadata
	 * connection is always bound.
	 */
	private ServiceConnection floatingServiceConnection = new PlayerServiceConnection(this);
	private ServiceConnection metadataServiceConnection = new RecorderServiceConnection(this);
	private ServiceConnection detectServiceConnection = new StorageServiceConnection(this);
	
	/**
	 * Created while the activity is instantiated on the main thread, so the Handler posts to the
	 * main looper.
	 */
	Handler handler = new Handler();
	Runnable pollTask = new DelayedUpdateTask(this);
}
