/*
 * Runs a DrivingModeDetector on its own HandlerThread and lets bound clients reach it through
 * DrivingModeBinder. Each public method of the service forwards one call to the detector. Creating
 * the service starts the detector and schedules a first detection one second later. When the
 * detector reports onFinished, the service stops itself.
 */
package com.torvivio.app.caroo.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import com.torvivio.app.caroo.prefs.AppPreferences;

public class DrivingModeDetectService extends Service implements DetectorCallback {
	
	private static final String TAG = DrivingModeDetectService.class.getSimpleName();
	
	private DrivingModeDetector detector;

	@Override
	public void onCreate() {
		Log.v(TAG, "onCreate()");
		super.onCreate();
		// The thread's looper is handed to the detector, so the detector's work runs off the main
		// thread.
		final HandlerThread thread = new HandlerThread("driving_detect_thread");
		thread.start();
		detector = new DrivingModeDetector(this, thread.getLooper());
		detector.setListener(this);
		detector.start();
		detector.scheduleDetectOnDriving(1000L);
	}
	
	@Override
	public void onDestroy() {
		Log.v(TAG, "onDestroy()");
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new DrivingModeBinder(this);
	}
	
	public void extendDetection() {
		// Reschedules detection with a 60000 ms delay, against the 1000 ms used at creation.
		detector.scheduleDetectOnDriving(60000L);
	}

	public void stopDetection() {
		detector.detectOffDriving();
	}
	
	public void setMonitoringEnabled(boolean enabled) {
		detector.setEngineOn(enabled);
	}

	public void setDebugMode(boolean enabled) {
		detector.setObdConnected(enabled);
	}

	public void pauseDetection() {
		detector.reset();
	}
	
	public void quitDetection() {
		detector.quit();
	}

	@Override
	public void onFinished() {
		stopSelf();
	}

	/**
	 * The alarm's target (manifest name .service.DrivingModeDetectService$Receiver), fired every 10 s
	 * by MainActivity's AlarmManager.
	 */
	public static class Receiver extends BroadcastReceiver {

		public Receiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			final AppPreferences prefs = AppPreferences.getInstance(context);
			if (prefs.isAutoOnDrivingDetect()) {
				// If the service is already running, startService does not run onCreate again, so
				// no new first detection is scheduled.
				context.startService(new Intent(context, DrivingModeDetectService.class));
			}
		}
	}
}
