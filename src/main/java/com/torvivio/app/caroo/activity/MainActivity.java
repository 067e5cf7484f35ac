/*
 * Runs the landscape home screen of a recording app. It applies a locale override, binds
 * MainService to get a shared OBD engine, and starts DrivingModeDetectService and
 * CrashDetectService. It then opens an intro screen, and that screen's result leads to a storage
 * check and a chain of agreement dialogs that can end in an automatic recording start. Recording
 * sessions, the video and trip lists and the settings screen are child activities started for
 * results with numeric request codes; the OBD engine is disconnected before the list and settings
 * screens open and reconnected when they return. The flags finishing and restarting control how
 * much onDestroy tears down, and leaving goes through a two-press back gesture and an optional
 * exit interstitial.
 */
package com.torvivio.app.caroo.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.ads.AdRequest;
import com.torvivio.app.caroo.AppResourceIds;
import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.LayoutIds;
import com.torvivio.app.caroo.config.Config;
import com.torvivio.app.caroo.metadata.MetadataGenerator;
import com.torvivio.app.caroo.options.BlackboxStorage;
import com.torvivio.app.caroo.options.DebugLogger;
import com.torvivio.app.caroo.options.DebugInfo;
import com.torvivio.app.caroo.options.UnitPreferences;
import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.app.caroo.prefs.StatePreferences;
import com.torvivio.app.caroo.prefs.StateSnapshot;
import com.torvivio.app.caroo.service.CrashDetectService;
import com.torvivio.app.caroo.service.DrivingModeDetectService;
import com.torvivio.app.caroo.service.Log2MailService;
import com.torvivio.app.caroo.service.MainService;
import com.torvivio.app.caroo.service.ShowRatingService;
import com.torvivio.app.caroo.trip.TripDatabase;
import com.torvivio.app.caroo.trip.TripInfo;
import com.torvivio.app.caroo.widget.AdmobView;
import com.torvivio.app.caroo.widget.Adpkv320x100View;
import com.torvivio.app.caroo.widget.CountDownDialog;
import com.torvivio.app.caroo.widget.ExternalStorageChangedDialog;
import com.torvivio.app.caroo.widget.NoStorageDialog;
import com.torvivio.app.caroo.widget.UsageConfirmDialog;
import com.torvivio.lib.device.DeviceUtil;
import com.torvivio.lib.device.ViewUnbinder;
import com.torvivio.lib.obd2.engine.ObdConfig;
import com.torvivio.lib.obd2.engine.ObdEngine;
import com.torvivio.lib.obd2.listener.ConnectionListener;
import com.torvivio.lib.obd2.listener.ConnectionState;
import com.torvivio.lib.obd2.listener.LogListener;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;

/**
 * Acts as the OBD ConnectionListener itself: connectObd registers this activity on the engine and
 * disconnectObd removes it, and of the callbacks below only onConnectionStateChanged and onState
 * do anything.
 */
public class MainActivity extends SherlockFragmentActivity implements
		View.OnClickListener, ConnectionListener {

	protected static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Read once in onCreate from a Resources built with the chosen locale, so the countdown dialog
	 * uses that language even though the dialog is built much later.
	 */
	private String autoRecordingMsg, autoRecordingAfterMsg, okLabel,
			cancelLabel;
	protected AppPreferences prefs;
	/**
	 * Snapshot of prefs.isDefaultLanguage() taken at creation; on return from settings (request
	 * code 2) a differing current value triggers a restart of this activity.
	 */
	private boolean englishLocale;
	final Handler handler = new Handler();
	/**
	 * backPressedOnce is cleared in onResume, so the two presses must happen without leaving the
	 * screen. finishing is set only on the early-exit path in onCreate, and it makes onDestroy
	 * skip all teardown because nothing was set up.
	 */
	private boolean backPressedOnce = false, finishing = false;
	/**
	 * Set only by the language-change restart; onDestroy and disconnectObd then leave the wear
	 * proxy, crash service, driving detection and OBD connection running for the new instance.
	 */
	private boolean restarting = false;
	int counter = 0;
	/**
	 * While either of these is true, startOperation posts retryOperationRunnable after 100 ms
	 * instead of starting a session.
	 */
	boolean operationBusy = false;
	boolean operationLocked = false;
	boolean exitAdShown = false;
	boolean exitAdShowing, adPending, adPresented;
	int obdNotConnectedCount;
	/**
	 * Set by showExitAd on both of its branches; once true, finishOrShowExitAd does nothing and a
	 * further back press falls through to the default behaviour.
	 */
	private boolean exitFlowStarted = false;
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * Obtained from MainService in connectObd. The reference is kept after disconnectObd, so a
	 * later connectObd can reconnect it even if MainService is not bound at that moment.
	 */
	private ObdEngine obdEngine;
	/**
	 * Opened by connectObd on obd_log.txt with append false, so each new writer truncates the
	 * file. It is closed and nulled after a successful session or in onDestroy.
	 */
	FileWriter obdLogWriter;
	private LogListener obdLogListener;

	/**
	 * adInterstitial is loaded at startup and shown after a licensed intro; exitAdInterstitial is
	 * created only when the exit flow begins.
	 */
	com.google.ads.InterstitialAd exitAdInterstitial, adInterstitial;

	private Button startButton;

	private ToggleButton gpsStatusToggle, bluetoothStatusToggle;
	ToggleButton obdStatusToggle;

	AdmobView admobView;
	Adpkv320x100View pkvAdView;

	/**
	 * The locale must be applied to the base context before setContentView so the layout inflates
	 * with the overridden language. If the activity was only brought to the front, it finishes
	 * before binding or registering anything.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Tablets may rotate between both landscape directions with the sensor; phones stay in the
		// one fixed landscape orientation.
		if (DeviceUtil.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		if (isLaunchedWithFinishFlag()) {
			finishing = true;
			finish();
			return;
		}

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		prefs = AppPreferences.getInstance(this);
		StateSnapshot options = prefs.getOptions();
		Config.loadFromPrefs(this);

		englishLocale = prefs.isDefaultLanguage();
		// The temporary Resources object is used only to fetch the strings below in the chosen
		// language; updateConfiguration afterwards makes the same locale apply to the activity's
		// own resources.
		Configuration conf = new Configuration();
		Resources res = null;
		// English is forced only when isSeventeenthFlag is set and the default-language preference
		// is on; otherwise the device language is used without its country part.
		if (options.isSeventeenthFlag && englishLocale) {
			conf.locale = new Locale("en");
			res = new Resources(getResources().getAssets(),
					getResources().getDisplayMetrics(), conf);
		} else {
			conf.locale = new Locale(Locale.getDefault().getLanguage());
			res = new Resources(getResources().getAssets(),
					getResources().getDisplayMetrics(), conf);
		}
		autoRecordingMsg = res.getString(AppResourceIds.msg_auto_recording);
		autoRecordingAfterMsg = res
				.getString(AppResourceIds.msg_auto_recording_after);
		okLabel = res.getString(android.R.string.ok);
		cancelLabel = res.getString(android.R.string.cancel);
		getBaseContext().getResources().updateConfiguration(conf,
				getBaseContext().getResources().getDisplayMetrics());

		setContentView(LayoutIds.activity_main);

		// With isSecondaryFlag, a one-shot dump of package, phone, storage, heap and preference
		// details is written to caroo_log.txt, but only if the storage root already exists. The
		// same flag enables the OBD log in connectObd and the log mail in sendLogMail.
		if (options.isSecondaryFlag) {
			String root = BlackboxStorage.getRootDir(this).getAbsolutePath();
			File rootFile = new File(root);
			if (rootFile.exists()) {
				DebugLogger.startLog(root + File.separator + "caroo_log.txt");
				DebugLogger.writeLog(DebugInfo.getPackageInfo(this) + "\n");
				DebugLogger.writeLog(DebugInfo.getPhoneInfo() + "\n");
				DebugLogger.writeLog(DebugInfo.getStorageInfo(this) + "\n");
				DebugLogger.writeLog(DebugInfo.getHeapInfo() + "\n");
				DebugLogger.writeLog(DebugInfo.getPreferencesInfo(this)
						+ "\n");
				DebugLogger.stopLog();
			}
		}

		// startButton is kept in a field because startOperation disables it and the result for
		// request code 3 enables it again.
		startButton = (Button) findViewById(CarooViewIds.start);
		startButton.setOnClickListener(this);

		findViewById(CarooViewIds.video_list).setOnClickListener(this);
		findViewById(CarooViewIds.trip_list).setOnClickListener(this);
		findViewById(CarooViewIds.settings).setOnClickListener(this);

		gpsStatusToggle = (ToggleButton) findViewById(CarooViewIds.gps_status);
		bluetoothStatusToggle = (ToggleButton) findViewById(CarooViewIds.bluetooth_status);
		obdStatusToggle = (ToggleButton) findViewById(CarooViewIds.obd_status);

		// Ad views
		if (options.isNinthFlag) {
			if (options.isNinthFlag) {
				admobView = (AdmobView) this
						.findViewById(CarooViewIds.admob_main);
			}
		} else {
			if (options.isEighthFlag) {
				pkvAdView = (Adpkv320x100View) this
						.findViewById(CarooViewIds.ad_pkv);
			}
		}

		// BIND_AUTO_CREATE creates MainService if needed. connectObd does nothing with the engine
		// until mainService is non-null.
		bindService(new Intent(MainActivity.this, MainService.class),
				mainServiceConnection, Context.BIND_AUTO_CREATE);

		// Any pending repeating wake-up alarm is cancelled first, because this instance takes over
		// detection. The service is started before it is bound with flags 0, so it exists without
		// auto-create and can outlive the binding.
		if (prefs.isAutoOnDrivingDetect() || prefs.isAutoOffDrivingDetect()) {
			cancelDrivingAlarm();
			startService(new Intent(MainActivity.this,
					DrivingModeDetectService.class));
			bindService(new Intent(MainActivity.this,
					DrivingModeDetectService.class), drivingServiceConnection,
					0);
			Log.d(TAG, "onCreate start/bind DrivingModeDetectService");
		} else if (isDrivingServiceRunning()) {
			startService(new Intent(MainActivity.this,
					DrivingModeDetectService.class));
			bindService(new Intent(MainActivity.this,
					DrivingModeDetectService.class), drivingServiceConnection,
					0);
			Log.d(TAG, "onCreate DrivingModeDetectService running : bind");
		} else {
			Log.d(TAG, "onCreate DrivingModeDetectService not running");
		}

		// Started unconditionally on each full creation; onDestroy stops it unless the activity is
		// restarting.
		startService(new Intent(MainActivity.this, CrashDetectService.class));

		wakeUpScreen();

		registerBluetoothReceiver();

		loadInterstitialAd();

		// savedInstanceState carries intro_shown only after onSaveInstanceState, so the intro runs
		// on a fresh launch but not on recreation.
		showIntroIfNeeded(getIntent(), savedInstanceState);

		launchWearProxy();

	}

	/**
	 * Returns true only when the proxy package is installed and isExtraFlag is set. A missing
	 * package shows up as NameNotFoundException and yields false.
	 */
	private boolean isWearProxyInstalled() {
		boolean status = false;
		boolean flag = false;
		PackageManager packageManager = getPackageManager();
		try {
			packageManager.getApplicationInfo(
					"com.torvivio.app.carooandroidwearproxy",
					PackageManager.GET_META_DATA);
			status = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			status = false;
		}

		if (prefs.getOptions().isExtraFlag && status) {
			flag = true;
		}

		return flag;
	}

	/**
	 * A missing handler for the action is swallowed so launching never crashes the screen; the
	 * proxy is told what to do through the customaction extra.
	 */
	private void launchWearProxy() {
		if (isWearProxyInstalled()) {
			Intent intent = new Intent(
					"com.torvivio.app.caroo.intent.ACTION_LAUNCH_WEARPROXY");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("customaction", "Launch");
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
			}
			Log.d(TAG, "launchProxy");
		}
	}

	/**
	 * Sends the same action as launchWearProxy but with customaction Terminate. onDestroy calls it
	 * only when the activity is not restarting.
	 */
	private void terminateWearProxy() {
		if (isWearProxyInstalled()) {
			Intent intent = new Intent(
					"com.torvivio.app.caroo.intent.ACTION_LAUNCH_WEARPROXY");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("customaction", "Terminate");
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
			}

			Log.d(TAG, "terminateProxy");
		}
	}

	/**
	 * Compares class names against every running service; Integer.MAX_VALUE puts no cap on the
	 * list size.
	 */
	private boolean isDrivingServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.torvivio.app.caroo.service.DrivingModeDetectService"
					.equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Request code 1 routes the intro's result to the first branch of onActivityResult.
	 */
	private void showIntroIfNeeded(Intent intent, Bundle savedInstanceState) {
		if (savedInstanceState == null
				|| !savedInstanceState.getBoolean("intro_shown")) {
			Intent i = new Intent("com.torvivio.app.caroo.intent.ACTION_LAUNCH_INTRO");
			i.setPackage(getPackageName());
			startActivityForResult(i, 1);
		}
	}

	/**
	 * Loaded only with isTenthFlag; if the flag is off, adInterstitial stays null and
	 * showInterstitialAd does nothing.
	 */
	private void loadInterstitialAd() {
		if (prefs.getOptions().isTenthFlag) {
			adInterstitial = new com.google.ads.InterstitialAd(this,
					getString(AppResourceIds.default_option_ad_mob_id));

			// Listener for the interstitial ad
			adInterstitial.setAdListener(new MainActivityAdListener(this));

			// Request an interstitial ad
			AdRequest adRequest = new AdRequest();
			adInterstitial.loadAd(adRequest);
		}
	}

	/**
	 * Several paths call this (a cancelled intro, a refused location prompt, auto-off driving
	 * detected); the guard makes only the first call start the exit flow.
	 */
	final void finishOrShowExitAd() {
		if (!exitFlowStarted) {
			showExitAd();
			return;
		}
	}

	/**
	 * When isEighteenthFlag is set and no exit ad has been shown, this only requests the ad and
	 * hands it a dismiss listener; finish is not called on that branch. Otherwise the activity
	 * finishes at once.
	 */
	private void showExitAd() {
		if (prefs.getOptions().isEighteenthFlag && !exitAdShown) {
			exitFlowStarted = true;
			exitAdInterstitial = new com.google.ads.InterstitialAd(this,
					getString(AppResourceIds.default_option_ad_mob_id));
			exitAdInterstitial.setAdListener(new MainActivityAdDismissListener(this));
			AdRequest adRequest = new AdRequest();
			exitAdInterstitial.loadAd(adRequest);
		} else {
			exitFlowStarted = true;
			finish();
		}
	}

	/**
	 * A ready ad is shown; one still loading is stopped instead of being kept for later.
	 */
	private void showInterstitialAd() {
		if (adInterstitial != null) {
			if (adInterstitial.isReady()) {
				adInterstitial.show();
			} else {
				adInterstitial.stopLoading();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The whole teardown below is skipped when finishing is set, because onCreate returned
		// before binding, registering or starting anything.
		super.onDestroy();

		if (!finishing) {

			if (!restarting) {
				terminateWearProxy();
			}

			// The engine comes from MainService, so it is disconnected here before MainService is
			// unbound.
			if (obdEngine != null) {
				disconnectObd();
			}

			// Driving detection goes back to the service when the screen closes. With auto-on it
			// extends detection and a wake-up alarm fires every 10 s; otherwise detection quits and
			// the service stops itself.
			// A restart for a language change skips this, because the new instance has already
			// taken over detection.
			if (drivingService != null && !restarting) {
				if (prefs.isAutoOnDrivingDetect()) {
					drivingService.extendDetection();
					scheduleDrivingAlarm();
				} else {
					drivingService.quitDetection();
				}
			}

			// unbindService throws IllegalArgumentException for a connection that was never bound,
			// as happens when driving detection was off.
			try {
				unbindService(drivingServiceConnection);
			} catch (Exception ignore) {
			}

			if (!restarting) {
				stopService(new Intent(this, CrashDetectService.class));
			}

			try {
				unbindService(mainServiceConnection);
			} catch (Exception ignore) {
			}

			// Turns Bluetooth back off if this screen enabled it, and unregisters the state
			// receiver.
			releaseResources();

			ViewUnbinder.unbind(getWindow().getDecorView());

			// Closes an OBD log still open because no successful session returned to close it.
			if (obdLogWriter != null) {
				try {
					obdLogWriter.flush();
					obdLogWriter.close();
				} catch (IOException ignore) {
				}
				obdLogWriter = null;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Reapplies the same locale choice as onCreate each time the screen comes to the front, using
	 * the englishLocale snapshot instead of the current preference.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Configuration conf = new Configuration();
		if (prefs.getOptions().isSeventeenthFlag && englishLocale) {
			conf.locale = new Locale("en");
		} else {
			conf.locale = new Locale(Locale.getDefault().getLanguage());
		}
		getBaseContext().getResources().updateConfiguration(conf,
				getBaseContext().getResources().getDisplayMetrics());

		backPressedOnce = false;

		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// The GPS toggle only reflects the provider's state; it is refreshed on every resume
		// because the user may have changed it in system settings.
		gpsStatusToggle.setChecked(locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER));

		updateBluetoothStatus();
	}

	/**
	 * A device without an adapter counts as off. Transitional states such as TURNING_ON leave the
	 * toggle unchanged until the final state arrives.
	 */
	final void updateBluetoothStatus() {
		switch (bluetoothAdapter == null ? BluetoothAdapter.STATE_OFF : bluetoothAdapter.getState()) {
		case BluetoothAdapter.STATE_OFF:
			bluetoothStatusToggle.setChecked(false);
			break;
		case BluetoothAdapter.STATE_ON:
			bluetoothStatusToggle.setChecked(true);
			break;
		}
	}

	/**
	 * First press shows a toast, second press starts the exit flow, and any press after that, for
	 * example while the exit ad loads, uses the default back handling.
	 */
	@Override
	public void onBackPressed() {
		if (!backPressedOnce) {
			Toast.makeText(this, getString(AppResourceIds.msg_back_key_pressed),
					Toast.LENGTH_LONG).show();
			backPressedOnce = true;
		} else if (!exitFlowStarted) {
			showExitAd();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.v(TAG, "onSaveInstanceState()");
		// Read back by showIntroIfNeeded so a recreated activity does not show the intro again.
		outState.putBoolean("intro_shown", true);
		super.onSaveInstanceState(outState);
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes used here: 1 intro, 2 settings, 3 recording session, 4 video list, 5 trip
		// list, 7 location settings; 10 and 11 resume the agreement chain at later steps.
		if (requestCode == 1) {
			// intro
			if (resultCode == RESULT_OK) {
				// With RESULT_OK the intro must return data, since data is read without a null
				// check. Ad views appear 5000 ms after a licensed start.
				if (data.getBooleanExtra("licensed", false)) {
					if (pkvAdView != null) {
						pkvAdView.postDelayed(
								new MainActivityShowAdRunnable(this), 5000);
					}

					if (admobView != null) {
						admobView
								.postDelayed(
										new MainActivityShowViewRunnable(this),
										5000);
					}

					// Without storage, only the no-storage dialog appears and the agreement chain
					// is skipped. With storage, the chain runs usage agreement, then OBD
					// agreement, then blackbox agreement, then the auto-recording decision.
					if (!BlackboxStorage.hasStorage(this)) {
						NoStorageDialog.show(this);
					} else {
						showInterstitialAd();

						if (BlackboxStorage
								.isSecondaryStorageAvailable(prefs)) {
							ExternalStorageChangedDialog
									.showWidthDontShowAgainCheck(this);
						}

						showUsageAgreement();
					}
				} else {
					// An unlicensed result or a cancelled intro both lead to exit.
					finishOrShowExitAd();
				}
			} else {
				finishOrShowExitAd();
			}
		} else if (requestCode == 2) {
			Log.d(TAG, "onActivityResult(): settings activity result="
					+ resultCode);
			// Restarts with the same intent when the default-language preference changed while
			// settings was open; restarting makes onDestroy keep the shared services for the new
			// instance.
			if (prefs.getOptions().isSeventeenthFlag) {
				if (englishLocale != prefs.isDefaultLanguage()) {
					Intent intent = getIntent();
					restarting = true;
					finish();
					startActivity(intent);
				}
			}

			// Settings may have changed units, config and the OBD device, so these are reloaded
			// before reconnecting.
			UnitPreferences.getInstance(this).setUnits(
					prefs.getGeneralUnitDistance(),
					prefs.getGeneralUnitVolume(),
					prefs.getGeneralUnitTemperature(),
					prefs.getGeneralUnitWeight(), prefs.getGeneralUnitFuelEconomy());

			Config.loadFromPrefs(this);

			connectObd();

			Log.d(TAG, "ActivityResult");

			// Detection just enabled in settings is started only if no driving service is bound
			// yet, which avoids a second bind.
			if (prefs.isAutoOnDrivingDetect() || prefs.isAutoOffDrivingDetect()) {
				Log.d(TAG, "ActivityResult 1");
				if (drivingService == null) {
					cancelDrivingAlarm();
					startService(new Intent(MainActivity.this,
							DrivingModeDetectService.class));
					bindService(new Intent(MainActivity.this,
							DrivingModeDetectService.class),
							drivingServiceConnection, 0);
					Log.d(TAG, "ActivityResult start DrivingModeDetectService");
				}
			}

		} else if (requestCode == 3) {
			Log.d(TAG, "onActivityResult(): operation activity result="
					+ resultCode);
			// Re-enables the button that startOperation disabled, and pauses detection now that
			// the session is over.
			startButton.setEnabled(true);

			if (drivingService != null) {
				drivingService.pauseDetection();
			}

			if (resultCode == RESULT_OK) {

				// A successful session closes the OBD log, counts toward the rating prompt and may
				// mail logs. If the session reports off_driving_detected, the app exits.
				if (obdLogWriter != null) {
					try {
						obdLogWriter.flush();
						obdLogWriter.close();
					} catch (IOException ignore) {
					}
					obdLogWriter = null;
				}

				countRunAndShowRating();
				sendLogMail();

				if (data != null
						&& data.getBooleanExtra("off_driving_detected", false)) {
					finishOrShowExitAd();
				}
			}
		} else if (requestCode == 4) {
			Log.d(TAG, "onActivityResult(): video list activity result="
					+ resultCode);
			// The list screens were opened with OBD disconnected, so the engine is reconnected on
			// return.
			connectObd();
		} else if (requestCode == 5) {
			Log.d(TAG, "onActivityResult(): trip list activity result="
					+ resultCode);
			connectObd();
		} else if (requestCode == 7) {
			// back from the location settings
			if (19 <= Build.VERSION.SDK_INT) {
				int locationMode = Settings.Secure.getInt(getContentResolver(),
						Settings.Secure.LOCATION_MODE,
						Settings.Secure.LOCATION_MODE_SENSORS_ONLY);

				if (locationMode != Settings.Secure.LOCATION_MODE_BATTERY_SAVING
						&& locationMode != Settings.Secure.LOCATION_MODE_OFF) {
					startOperation();
				} else {
					Toast.makeText(this, getString(AppResourceIds.gps_off_toast),
							Toast.LENGTH_LONG).show();
					finishOrShowExitAd();
				}
			} else {
				LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				boolean gpsEnabled = locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER);
				if (!gpsEnabled) {
					Toast.makeText(this, getString(AppResourceIds.gps_off_toast),
							Toast.LENGTH_LONG).show();
					finishOrShowExitAd();
				} else {
					startOperation();
				}
			}
		} else if (requestCode == 10) {
			// Resumes the chain at the blackbox agreement.
			showBlackboxAgreement();
		} else if (requestCode == 11) {
			// Resumes the chain at the auto-recording decision.
			startOperationIfAllowed();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The title and message use the strings prepared in the chosen locale in onCreate; Cancel has
	 * no listener and only dismisses the dialog.
	 */
	private void showCountDownDialog() {
		CountDownDialog dialog = new CountDownDialog(this);
		dialog.setTitle(autoRecordingMsg);
		dialog.setCountDownMessage(autoRecordingAfterMsg, 5000, 1000);
		dialog.setPositiveButton(okLabel, new MainActivityReloadClickListener(
				this));
		dialog.setNegativeButton(cancelLabel, null);
		dialog.setOnFinishListener(new MainActivityCountDownListener(this));
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Start does not disconnect OBD, but the list and settings screens do, and they clear the
		// toggle, so their results reconnect the engine.
		if (id == CarooViewIds.start) {
			startOperation();
		} else if (id == CarooViewIds.video_list) {
			if (!BlackboxStorage.hasStorage(MainActivity.this)) {
				NoStorageDialog.show(MainActivity.this);
			} else {
				disconnectObd();
				obdStatusToggle.setChecked(false);
				Intent intent = new Intent(
						"com.torvivio.app.caroo.intent.ACTION_LAUNCH_VIDEO_LIST");
				intent.setPackage(getPackageName());
				startActivityForResult(intent, 4);
			}
		} else if (id == CarooViewIds.trip_list) {
			if (!BlackboxStorage.hasStorage(MainActivity.this)) {
				NoStorageDialog.show(MainActivity.this);
			} else {
				disconnectObd();
				obdStatusToggle.setChecked(false);
				Intent intent = new Intent(
						"com.torvivio.app.caroo.intent.ACTION_LAUNCH_TRIP_MAIN");
				intent.setPackage(getPackageName());
				startActivityForResult(intent, 5);
			}
		} else if (id == CarooViewIds.settings) {
			disconnectObd();
			obdStatusToggle.setChecked(false);
			Intent intent = new Intent(
					"com.torvivio.app.caroo.intent.ACTION_LAUNCH_SETTING");
			intent.setPackage(getPackageName());
			startActivityForResult(intent, 2);
		}
	}

	/**
	 * Checks run in order: busy or locked retries after 100 ms; missing storage shows a dialog;
	 * GPS off shows a prompt and stops here. Only when all pass does a session begin.
	 */
	final void startOperation() {
		if (operationBusy || operationLocked) {
			handler.postDelayed(retryOperationRunnable, 100);
		} else if (!BlackboxStorage.hasStorage(this)) {
			NoStorageDialog.show(this);
		} else {
			if (checkGpsEnabled()) {
				// With auto-off detection, detection is stopped for the whole session; the result
				// for request code 3 only pauses it.
				if (prefs.isAutoOffDrivingDetect()) {
					Log.d(TAG, "gotoOperationActivity");
					if (drivingService != null) {
						Log.d(TAG, "gotoOperationActivity detectOffDriving");
						drivingService.stopDetection();
					}
				}

				if (obdEngine != null) {
					obdEngine.requestTripReset();
				}

				MetadataGenerator.clearSaved(MainActivity.this);

				// An empty TripInfo row is inserted first, and its id is passed to the session as
				// trip_id so the session can fill that row.
				TripDatabase tripDb = new TripDatabase(MainActivity.this);
				tripDb.open();
				long tripId = tripDb.insert(new TripInfo());
				tripDb.close();

				Intent intent = new Intent(
						"com.torvivio.app.caroo.intent.ACTION_LAUNCH_DRIVING");
				intent.setPackage(getPackageName());
				intent.putExtra("trip_id", tripId);
				startActivityForResult(intent, 3);

				// Disabled until the result for request code 3 arrives, so a second tap cannot
				// start another session.
				startButton.setEnabled(false);
			}
		}
	}

	/**
	 * Asked only while isNeedToSettings is true; otherwise the chain goes straight on to the
	 * blackbox agreement.
	 */
	final void showObdAgreement() {
		StatePreferences statePrefs = StatePreferences
				.getInstance(MainActivity.this);
		if (statePrefs.isNeedToSettings()) {
			UsageConfirmDialog dialog = new UsageConfirmDialog(MainActivity.this);
			dialog.setTitle(AppResourceIds.settings_mycar_obd_device);
			dialog.setCancelable(false);
			dialog.setMessage(AppResourceIds.usageagreement_obd);
			dialog.setPositiveButtonText(AppResourceIds.btn_use);
			dialog.setNegativeButtonText(AppResourceIds.btn_nonuse);
			dialog.setOnUsageAgreementConfirmDialogListener(new MainActivityUsageListener(
					this));
			dialog.show();
		} else {
			showBlackboxAgreement();
		}
	}

	/**
	 * Clears isNeedToSettings before showing the dialog, and this is the only place in this class
	 * that clears it, so both setup dialogs are asked only until this point is reached once.
	 */
	final void showBlackboxAgreement() {
		StatePreferences statePrefs = StatePreferences
				.getInstance(MainActivity.this);
		if (statePrefs.isNeedToSettings()) {
			statePrefs.setNeedToSettings(false);
			UsageConfirmDialog dialog = new UsageConfirmDialog(MainActivity.this);
			dialog.setTitle(AppResourceIds.settings_blackbox_enabled);
			dialog.setCancelable(false);
			dialog.setMessage(AppResourceIds.usageagreement_blackbox);
			dialog.setPositiveButtonText(AppResourceIds.btn_use);
			dialog.setNegativeButtonText(AppResourceIds.btn_nonuse);
			dialog.setOnUsageAgreementConfirmDialogListener(new MainActivityBlackboxUsageListener(
					this));
			dialog.show();
		} else {
			startOperationIfAllowed();
		}
	}

	/**
	 * Nothing happens unless auto-recording is on; with the option dialog on, the user gets a
	 * countdown instead of an immediate start.
	 */
	final void startOperationIfAllowed() {
		if (prefs.isAutoRecording()) {
			if (prefs.isOptionDialogOn()) {
				showCountDownDialog();
			} else {
				startOperation();
			}
		}
	}

	private void showUsageAgreement() {
		// The usage dialog is shown only with isFourteenthFlag and while confirmation is still
		// pending; in every other case the chain moves on to the OBD agreement.
		if (prefs.getOptions().isFourteenthFlag) {
			StatePreferences preferences = StatePreferences
					.getInstance(MainActivity.this);
			if (preferences.isNeedToUsageAgreementConfirm()) {
				UsageConfirmDialog dialog = new UsageConfirmDialog(
						MainActivity.this);
				dialog.setTitle(AppResourceIds.settings_appinfo_usageagreement_title);
				dialog.setMessage(AppResourceIds.settings_appinfo_usageagreement);
				dialog.setPositiveButtonText(AppResourceIds.btn_agree);
				dialog.setNegativeButtonText(AppResourceIds.btn_disagree);
				dialog.setCancelable(false);
				dialog.setOnUsageAgreementConfirmDialogListener(new MainActivityPrefsUsageListener(
						this, preferences));
				dialog.show();
			} else {
				showObdAgreement();
			}
		} else {
			showObdAgreement();
		}
	}

	/**
	 * Runs after each successful session: with isThirdFlag the stored launch count goes up by one
	 * (for example 4 becomes 5), and ShowRatingService is started when isShowRating reports true.
	 */
	private void countRunAndShowRating() {
		// rating
		if (prefs.getOptions().isThirdFlag) {
			StatePreferences preferences = StatePreferences
					.getInstance(MainActivity.this);
			long launchCK = preferences.getLaunchCount() + 1;
			preferences.setLaunchCount(launchCK);
			long ratingTimeCK = preferences.getRatingTime();

			Calendar ratingCal = Calendar.getInstance();
			ratingCal.setTimeInMillis(ratingTimeCK);

			if (preferences.isShowRating()) {
				startService(new Intent(MainActivity.this,
						ShowRatingService.class));
			}
		}
	}

	private void sendLogMail() {
		if (prefs.getOptions().isSecondaryFlag) {
			startService(new Intent(this, Log2MailService.class));
		}
	}

	/**
	 * Both setters hop to the UI thread, so callers such as onState do not need to be on it.
	 */
	public void setObdStatusOn() {
		runOnUiThread(new MainActivityCheckOnRunnable(this));
	}

	public void setObdStatusOff() {
		runOnUiThread(new MainActivityCheckOffRunnable(this));
	}

	// true when the activity was brought to the front of an existing task
	private boolean isLaunchedWithFinishFlag() {
		return (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;
	}

	/**
	 * Returns true only when location is usable. Otherwise it shows a prompt and returns false,
	 * and the prompt's listeners decide what happens next.
	 */
	@SuppressLint("InlinedApi")
	private boolean checkGpsEnabled() {
		boolean gpsEnabled = false;

		if (19 <= Build.VERSION.SDK_INT) {
			int locationMode = Settings.Secure.getInt(getContentResolver(),
					Settings.Secure.LOCATION_MODE,
					Settings.Secure.LOCATION_MODE_SENSORS_ONLY);

			if (locationMode != Settings.Secure.LOCATION_MODE_BATTERY_SAVING
					&& locationMode != Settings.Secure.LOCATION_MODE_OFF) {
				gpsEnabled = true;
			} else {
				new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(
								AppResourceIds.title_gps_warning_kitkat)
						.setMessage(
								AppResourceIds.msg_gps_warning_kitkat)
						.setPositiveButton(android.R.string.yes,
								new MainActivityLocationSettingsListener(this))
						.setNegativeButton(android.R.string.no,
								new MainActivityGpsOffClickListener(this))
						.setOnCancelListener(
								new MainActivityGpsOffCancelListener(this))
						.show();
			}
		} else {
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			gpsEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			if (!gpsEnabled) {
				new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(AppResourceIds.title_gps_warning)
						.setMessage(AppResourceIds.msg_request_gps)
						.setPositiveButton(android.R.string.yes,
								new MainActivityLocationSettingsClickListener(
										this))
						.setNegativeButton(android.R.string.no,
								new MainActivityGpsOffDialogClickListener(this))
						.setOnCancelListener(
								new MainActivityGpsOffDialogCancelListener(this))
						.show();
			}
		}

		return gpsEnabled;
	}

	/**
	 * Only when the screen is off, a full wake lock turns it on; ON_AFTER_RELEASE keeps it lit
	 * briefly after release. The runnable posted for 5000 ms later receives the lock.
	 */
	private void wakeUpScreen() {
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		if (!pm.isScreenOn()) {
			final PowerManager.WakeLock wl = pm.newWakeLock(
					PowerManager.FULL_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP
							| PowerManager.ON_AFTER_RELEASE, "temp");
			wl.acquire();
			new Handler().postDelayed(new MainActivityWakeLockRunnable(this, wl),
					5000);
		}
	}

	/**
	 * Records whether this screen itself switched Bluetooth on, so releaseResources turns off only
	 * a radio this app enabled. Writing false on the other paths clears a value left from an
	 * earlier run.
	 */
	private void registerBluetoothReceiver() {
		IntentFilter filter = new IntentFilter(
				BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(bluetoothStateReceiver, filter);

		StatePreferences statePrefs = StatePreferences.getInstance(this);
		if (prefs.isMycarEnabled() && BluetoothAdapter.getDefaultAdapter() != null) {
			BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
			switch (btAdapter.getState()) {
			case BluetoothAdapter.STATE_OFF:
			case BluetoothAdapter.STATE_TURNING_OFF:
				Log.i(TAG, "turn on bluetooth...");
				btAdapter.enable();
				statePrefs.setBluetoothTurnedOn(true);
				break;
			default:
				statePrefs.setBluetoothTurnedOn(false);
				break;
			}
		} else {
			statePrefs.setBluetoothTurnedOn(false);
		}
	}

	/**
	 * The flag is cleared before the 1000 ms timer task is scheduled, so a later teardown cannot
	 * schedule it again. Unregistering throws IllegalArgumentException if the receiver is not
	 * registered, hence the try.
	 */
	private void releaseResources() {
		StatePreferences statePrefs = StatePreferences.getInstance(this);
		if (statePrefs.isBluetoothTurnedOn()) {
			statePrefs.setBluetoothTurnedOn(false);
			new Timer().schedule(new MainActivityBluetoothOffTask(this),
					1000);
		}
		try {
			unregisterReceiver(bluetoothStateReceiver);
		} catch (Exception ignore) {
		}
	}

	/**
	 * Created with the activity; registered in registerBluetoothReceiver and unregistered in
	 * releaseResources.
	 */
	private BroadcastReceiver bluetoothStateReceiver = new MainActivityBluetoothStateReceiver(
			this);

	/**
	 * First block: when Mycar is on and MainService is bound, it fetches the engine for the chosen
	 * device, registers this listener and pushes fuel, displacement and secure-connection
	 * settings. Second block: it connects whatever engine is held, even one kept from an earlier
	 * call.
	 */
	final void connectObd() {
		if (prefs.isMycarEnabled() && mainService != null) {
			obdEngine = mainService.getObdEngine(prefs.getObdRemoteDevice());
			if (obdEngine != null) {
				obdEngine.addConnectionListener(this);

				ObdConfig config = obdEngine.getConfig();
				config.fuelType = prefs.getMycarFuelType();
				config.engineDisplacement = prefs.getMycarEngineDisplacement();
				if (prefs.isMycarObdSecureConnection()) {
					config.authEnabled = true;
					config.encryptEnabled = true;
				}
				obdEngine.setConfig(config);
			}
		}

		if (obdEngine != null) {
			BluetoothDevice device = prefs.getObdRemoteDevice();
			if (device != null) {
				// With isSecondaryFlag, the log writer and listener are created once and reused on
				// later reconnects. An IOException leaves OBD logging off, but the connect still
				// goes ahead.
				if (prefs.getOptions().isSecondaryFlag) {
					File logDir = BlackboxStorage.getRootDir(MainActivity.this);
					if (logDir != null) {
						File logFile = new File(logDir, "obd_log.txt");
						try {
							if (obdLogWriter == null) {
								obdLogWriter = new FileWriter(logFile, false);
							}
							if (obdLogListener == null) {
								obdLogListener = new MainActivityObdListener(this);
							}
							if (obdLogListener != null) {
								obdEngine.addLogListener(obdLogListener);
							}
						} catch (IOException ignore) {
						}
					}
				}
				obdEngine.requestConnect(device, true);
			}
		}
	}

	/**
	 * Removes this activity's listeners so no callbacks arrive while other screens run. The engine
	 * reference stays, and during a restart the link itself stays up for the new instance.
	 */
	private void disconnectObd() {
		if (obdEngine != null) {
			// A restart for a language change leaves the shared engine to the new instance.
			if (!restarting) {
				obdEngine.disconnect();
			}
			obdEngine.removeConnectionListener(this);

			if (obdLogListener != null) {
				obdEngine.removeLogListener(obdLogListener);
				obdLogListener = null;
			}
		}
	}

	/**
	 * RTC_WAKEUP fires first 10 s from now and then every 10 s. The intent and request code 6 must
	 * match cancelDrivingAlarm exactly, or the cancel would not find this alarm.
	 */
	private void scheduleDrivingAlarm() {
		Intent intent = new Intent(this, DrivingModeDetectService.Receiver.class);
		intent.setPackage(getPackageName());
		PendingIntent pi = PendingIntent.getBroadcast(this, 6, intent, 0);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance()
				.getTimeInMillis() + 10 * 1000, 10 * 1000, pi);
	}

	private void cancelDrivingAlarm() {
		Intent intent = new Intent(this, DrivingModeDetectService.Receiver.class);
		intent.setPackage(getPackageName());
		PendingIntent pi = PendingIntent.getBroadcast(this, 6, intent, 0);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}

	@Override
	public void onProgress(ObdEngine engine, int stage, int step,
			int progressPercent) {
	}

	@Override
	public void onDeviceFound(ObdEngine engine, BluetoothDevice device) {
	}

	@Override
	public void onVin(ObdEngine engine, String vin) {
	}

	@Override
	public void onFailure(ObdEngine engine, int percent) {
	}

	@Override
	public void onResult(ObdEngine engine, boolean supported, String data) {
	}

	/**
	 * DISCONNECTED updates the UI on the main thread. BT_DISABLED turns the adapter back on only
	 * when it is fully off, not while it is turning off.
	 */
	@Override
	public void onConnectionStateChanged(ObdEngine engine,
			ConnectionState newState) {
		if (ConnectionState.DISCONNECTED == newState) {
			runOnUiThread(new MainActivityObdNotConnectedRunnable(this));
		} else if (ConnectionState.BT_DISABLED == newState) {
			if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
				Log.e(TAG, "### enable BT! ###");
				bluetoothAdapter.enable();
			}
		}
	}

	/**
	 * Page 0 sets the OBD toggle off and page 1 sets it on; any other page is ignored.
	 */
	@Override
	public void onState(ObdEngine engine, int page) {
		if (page == 0) {
			setObdStatusOff();
		} else if (1 == page) {
			setObdStatusOn();
		}
	}

	@Override
	public void onMessage(ObdEngine engine, String message) {
	}

	/**
	 * Posted by startOperation with a 100 ms delay while an operation is busy or locked.
	 */
	private final Runnable retryOperationRunnable = new MainActivityRunnable(this);

	ServiceConnection drivingServiceConnection = new MainActivityDrivingServiceConnection(
			this);

	/**
	 * Stays null until the driving service connection delivers it; every use in this class checks
	 * for null first.
	 */
	DrivingModeDetectService drivingService;

	private ServiceConnection mainServiceConnection = new MainActivityServiceConnection(
			this);

	/**
	 * connectObd needs this non-null to fetch the engine; until then only an engine kept from
	 * earlier can be reconnected.
	 */
	MainService mainService;

	Toast toast = null;
}
