/*
 * Bound Android Service that owns the app's long-lived engines and its pop-up dialogs. The
 * location tracker, OBD engine and blackbox recorder are each built on first request on a new
 * HandlerThread looper and cached in a field. The matching release method drops each one, so the
 * next request builds a fresh one; the preview window follows the same cache-and-release pattern.
 * Dialogs are kept in fields, and the package-private ones are set to null by small listener
 * classes in this package when a dialog closes. onDestroy frees the blackbox recorder, the OBD
 * engine, the location tracker and the window, in that order.
 */
package com.torvivio.app.caroo.service;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import com.torvivio.app.caroo.AppResourceIds;
import com.torvivio.app.caroo.LayoutIds;
import com.torvivio.app.caroo.StyleIds;
import com.torvivio.app.caroo.options.SmsSender;
import com.torvivio.app.caroo.widget.BlackboxStalledDialog;
import com.torvivio.app.caroo.widget.CountDownFinishDialog;
import com.torvivio.app.caroo.widget.EmergencyEmptyDestinationAlertDialog;
import com.torvivio.app.caroo.widget.EmergencyMeasureDialog;
import com.torvivio.app.caroo.widget.EmergencySmsSentOkDialog;
import com.torvivio.app.caroo.widget.FinishDialog;
import com.torvivio.app.caroo.widget.TouchableAlertDialog;
import com.torvivio.app.caroo.widget.ViewChangeNotiDialog;
import com.torvivio.app.caroo.widget.ViewChangeNotiDialog.OnFinishListener;
import com.torvivio.app.caroo.widget.WaitProgressDialog;
import com.torvivio.lib.blackbox.BlackboxRecorder;
import com.torvivio.lib.location.LocationTracker;
import com.torvivio.lib.logging.Logger;
import com.torvivio.lib.obd2.engine.ObdEngine;
import com.torvivio.lib.obd2.engine.packet.VonEngine;
import com.torvivio.lib.obd2.pid.AdapterType;

import java.util.Locale;

/**
 * 백그라운드로 실시간 정보를 수집하여 서비스하는 Service
 * 
 */
public class MainService extends Service {
	/** 로깅을 위한 TAG */
	private static final String	TAG									= MainService.class.getSimpleName();
	/**
	 * Engine fields are null until their getter first runs and again after their release method;
	 * each getter checks for null before building.
	 */
	private LocationTracker		locationEngine;
	private ObdEngine			obdEngine;
	private BlackboxRecorder	blackboxEngine;
	private PreviewWindow		blackboxWindow;

	/**
	 * Package-private so the listener classes in this package can clear it. It is created and
	 * released together with measureController in getEmergencyMeasureDialog and
	 * dismissEmergencyMeasureDialog.
	 */
	EmergencyMeasureDialog		emergencyMeasureDialog;
	private SmsSender			measureController;

	EmergencyEmptyDestinationAlertDialog	emergencyEmptyDestinationDialog;
	EmergencyEmptyDestinationAlertDialog	secondEmergencyEmptyDestinationDialog;
	EmergencySmsSentOkDialog	smsSentOkDialog;
	TouchableAlertDialog			smsSentFailDialog;
	TouchableAlertDialog			noticeDialog;
	/**
	 * Set to null by several listener classes in this package on dismiss, cancel or click, as well
	 * as by dismissFinishDialog.
	 */
	FinishDialog		finishDialog;
	CountDownFinishDialog		countDownFinishDialog;
	private BlackboxStalledDialog	blackboxStalledDialog;
	private WaitProgressDialog	waitProgressDialog;
	private ViewChangeNotiDialog viewChangeNotiDialog;
	/**
	 * Set true by showViewChangeNotiDialog; nothing in this class sets it back to false, and
	 * dismissViewChangeNotiDialog does not either.
	 */
	boolean						viewChangeNotiShowing				= false;

	/**
	 * Nothing is built here; every engine and dialog is created lazily by its getter or show
	 * method.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Each release call is a no-op for a resource that was never created. The OBD engine is
	 * released here with releaseAndWait, not with the non-waiting requestRelease used by
	 * releaseObdEngine.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		releaseBlackboxEngine();
		destroyObdEngineJoin();
		releaseLocationEngine();
		releaseBlackboxWindow();
	}

	/**
	 * Hands each bind request a new MainServiceBinder wrapping this service.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return new MainServiceBinder(this);
	}

	/**
	 * Builds the window once with the full blackbox layout and returns the same instance until
	 * releaseBlackboxWindow clears it.
	 */
	public PreviewWindow getBlackboxWindow(int layout) {
		if (blackboxWindow == null) {
			blackboxWindow = new PreviewWindow(this, LayoutIds.blackbox_full_window);
		}
		return blackboxWindow;
	}

	/**
	 * Dismisses the window and forgets it, so the next getBlackboxWindow call creates a new one.
	 */
	public void releaseBlackboxWindow() {
		if (blackboxWindow != null) {
			blackboxWindow.dismiss();
			blackboxWindow = null;
		}
	}

	public LocationTracker getLocationEngine() {
		if (locationEngine == null) {
			// Every creation starts its own thread. If the factory yields no tracker, the looper
			// is quit so the thread ends, null is returned, and the next call tries again with
			// another thread.
			final HandlerThread thread = new HandlerThread("location_engine");
			thread.start();
			locationEngine = DetectorFactory.createDetector(this, thread.getLooper());
			if (locationEngine == null) {
				thread.getLooper().quit();
			}
		}
		return locationEngine;
	}

	/**
	 * Asks the tracker to quit and drops the reference; a later getLocationEngine call builds a
	 * new tracker and thread.
	 */
	public void releaseLocationEngine() {
		if (locationEngine != null) {
			locationEngine.quit();
			locationEngine = null;
		}
	}

	/**
	 * A cached engine is first checked against the device and may be released; in that case the
	 * null check below creates a replacement on a new thread. With a null device the cached engine
	 * is kept as it is.
	 */
	public ObdEngine getObdEngine(BluetoothDevice device) {
		if (obdEngine != null) {
			disconnectObdEngineIfNotVon(device);
		}
		if (obdEngine == null) {
			final HandlerThread thread = new HandlerThread("obd_engine");
			thread.start();
			obdEngine = ObdEngineFactory.createEngine(this, thread.getLooper());
			if (obdEngine == null) {
				thread.getLooper().quit();
			}
		}
		return obdEngine;
	}
	
	/**
	 * Keeps the engine type matched to the adapter. A VonEngine is dropped when the adapter name
	 * lacks the VON name, and any other engine is dropped when the name contains it.
	 */
	private void disconnectObdEngineIfNotVon(BluetoothDevice device) {
		if (device == null) {
			return;
		}

		// if the type of an obd engine is vonengine but the connected device is not a von, destroy an
		// obd engine
		final String deviceName = device.getName();
		// A device with no name counts as "ELM". Upper-casing with Locale.US keeps the result
		// independent of the phone's language, which matters for cases such as the Turkish dotless
		// i.
		final String adapterName = (TextUtils.isEmpty(deviceName) ? "ELM" : deviceName)
				.toUpperCase(Locale.US);

		if (obdEngine instanceof VonEngine) {
			if (!adapterName.contains(AdapterType.VON.getName())) {
				releaseObdEngine();
			}
		}

		// if the type of an obd engine is genericengine but the connected device is a von, destroy an
		// obd engine
		else {
			if (adapterName.contains(AdapterType.VON.getName())) {
				releaseObdEngine();
			}
		}
	}

	/**
	 * Calls requestRelease and forgets the engine at once; destroyObdEngineJoin is the variant
	 * that uses releaseAndWait.
	 */
	public void releaseObdEngine() {
		if (obdEngine != null) {
			obdEngine.requestRelease();
			obdEngine = null;
		}
	}
	
	/**
	 * Called from onDestroy; it logs at warning level on every call, even when no engine exists.
	 */
	public void destroyObdEngineJoin() {
		Logger.warn(TAG, "destroyObdEngineJoin()");
		if (obdEngine != null) {
			obdEngine.releaseAndWait();
			obdEngine = null;
		}
	}

	/**
	 * Builds the recorder on a new thread with settings read from preferences at that moment, so
	 * changed settings apply only after releaseBlackboxEngine and another call here. An
	 * unsupported engine type makes the factory throw, and the exception reaches the caller.
	 */
	public BlackboxRecorder getBlackboxEngine() {
		if (blackboxEngine == null) {
			final HandlerThread thread = new HandlerThread("blackbox_thread");
			thread.start();
			blackboxEngine = BlackboxEngineFactory.createBlackboxEngine(this, thread.getLooper());
			if (blackboxEngine == null) {
				thread.getLooper().quit();
			}
		}
		return blackboxEngine;
	}

	/**
	 * Releases the recorder and drops the reference, so the next getBlackboxEngine call builds a
	 * new one.
	 */
	public void releaseBlackboxEngine() {
		if (blackboxEngine != null) {
			blackboxEngine.release();
			blackboxEngine = null;
		}
	}

	/**
	 * Unlike the other getters, this also shows the dialog, but only when it creates it; later
	 * calls return the existing dialog without calling show again. Each new dialog gets a new
	 * SmsSender bound to this service.
	 */
	public EmergencyMeasureDialog getEmergencyMeasureDialog() {
		if (emergencyMeasureDialog == null) {
			measureController = new SmsSender();
			measureController.setContext(this);

			emergencyMeasureDialog = new EmergencyMeasureDialog(this, measureController);
			emergencyMeasureDialog
					.setOnEmergencyMeasureDialogListener(new ServiceEmergencyMeasureListener(this));

			emergencyMeasureDialog.show();
		}

		return emergencyMeasureDialog;
	}

	/**
	 * Releases the SmsSender together with the dialog, keeping the two paired.
	 */
	public void dismissEmergencyMeasureDialog() {
		if (emergencyMeasureDialog != null) {
			emergencyMeasureDialog.dismiss();
			emergencyMeasureDialog = null;

			measureController.release();
			measureController = null;
		}
	}
	
	/**
	 * Covers six dialogs only; the view-change, count-down, blackbox stalled, wait progress and
	 * finish dialogs are left open.
	 */
	public void dismissAllDialogs() {
		dismissEmergencyEmptyDestinationDialog();
		dismissSecondEmergencyEmptyDestinationDialog();
		dismissNoticeDialog();
		dismissSmsSentFailDialog();
		dismissSmsSentOkDialog();
		dismissEmergencyMeasureDialog();
	}

	/**
	 * Reuses an existing dialog, so the provider is applied only when the dialog is first built. A
	 * later call with another provider shows the old dialog until the listener or the dismiss
	 * method clears the field.
	 */
	public EmergencyEmptyDestinationAlertDialog showEmergencyEmptyDestinationDialog(
			final String provider) {
		if (emergencyEmptyDestinationDialog == null) {
			emergencyEmptyDestinationDialog = new EmergencyEmptyDestinationAlertDialog(this,
					provider);
			emergencyEmptyDestinationDialog
					.setOnEmergencyEmptyDestinationAlertDialogListener(
							new EmptyDestinationDialogListener(this));
		}

		emergencyEmptyDestinationDialog.show();
		return emergencyEmptyDestinationDialog;
	}

	public void dismissEmergencyEmptyDestinationDialog() {
		if (emergencyEmptyDestinationDialog != null) {
			emergencyEmptyDestinationDialog.dismiss();
			emergencyEmptyDestinationDialog = null;
		}
	}
	
	/**
	 * Follows the same reuse rule as the first empty-destination dialog, but is kept in a separate
	 * field with its own listener so both can exist at once.
	 */
	public EmergencyEmptyDestinationAlertDialog showSecondEmergencyEmptyDestinationDialog(
			final String provider) {
		if (secondEmergencyEmptyDestinationDialog == null) {
			secondEmergencyEmptyDestinationDialog = new EmergencyEmptyDestinationAlertDialog(this,
					provider);
			secondEmergencyEmptyDestinationDialog
					.setOnEmergencyEmptyDestinationAlertDialogListener(
							new ClearEmergencyEmptyDestinationDialogListener(this));
		}
		secondEmergencyEmptyDestinationDialog.show();
		return secondEmergencyEmptyDestinationDialog;
	}

	public void dismissSecondEmergencyEmptyDestinationDialog() {
		if (secondEmergencyEmptyDestinationDialog != null) {
			secondEmergencyEmptyDestinationDialog.dismiss();
			secondEmergencyEmptyDestinationDialog = null;
		}
	}

	/**
	 * Reuses an existing dialog, so the message takes effect only when the dialog is first built.
	 * Calling again with new text shows the old text until the dialog is dismissed and cleared.
	 */
	@SuppressLint("NewApi")
	public AlertDialog showNoticeDialog(final String message) {
		if (noticeDialog == null) {
			Context wrapper = new ContextThemeWrapper(this, StyleIds.AppTheme_Dialog_OnPreview);
			noticeDialog = new TouchableAlertDialog(wrapper);
			noticeDialog.setIcon(android.R.drawable.ic_dialog_alert);
			noticeDialog.setTitle(AppResourceIds.title_notice);
			noticeDialog.setMessage(message);
			noticeDialog.setButton(DialogInterface.BUTTON_POSITIVE,
					getResources().getString(android.R.string.ok), new ClearNoticeDialogOnClickListener(this));
			noticeDialog.setOnCancelListener(new ClearNoticeDialogOnCancelListener(this));
			noticeDialog.setOnDismissListener(new ClearNoticeDialogOnDismissListener(this));
			WindowManager.LayoutParams windowLayoutParams = noticeDialog.getWindow().getAttributes();
			// A Service has no activity window token, so the dialog is given a system window type
			// in order to be shown from here.
			windowLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			noticeDialog.getWindow().setAttributes(windowLayoutParams);
		}

		noticeDialog.show();
		return noticeDialog;
	}

	public void dismissNoticeDialog() {
		if (noticeDialog != null) {
			noticeDialog.dismiss();
			noticeDialog = null;
		}
	}

	@SuppressLint("NewApi")
	final AlertDialog showSmsSentFailDialog(String number) {
		// Unlike the notice dialog, this one is rebuilt on each call so that the newly given
		// number appears.
		if (smsSentFailDialog != null) {
			dismissSmsSentFailDialog();
		}

		Context wrapper = new ContextThemeWrapper(this, StyleIds.AppTheme_Dialog_OnPreview);
		smsSentFailDialog = new TouchableAlertDialog(wrapper);
		smsSentFailDialog.setIcon(android.R.drawable.ic_dialog_alert);
		smsSentFailDialog.setTitle(AppResourceIds.title_notice);
		// The number is substituted into the msg_smssent_fail resource string with String.format.
		smsSentFailDialog.setMessage(String.format(
				getResources().getString(AppResourceIds.msg_smssent_fail), number));
		smsSentFailDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(
				android.R.string.ok), new ClearSmsSentFailDialogOnClickListener(this));
		smsSentFailDialog.setOnCancelListener(new ClearSmsSentFailDialogOnCancelListener(this));
		smsSentFailDialog.setOnDismissListener(new ClearSmsSentFailDialogOnDismissListener(this));
		WindowManager.LayoutParams windowLayoutParams = smsSentFailDialog.getWindow().getAttributes();
		windowLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		smsSentFailDialog.getWindow().setAttributes(windowLayoutParams);
		smsSentFailDialog.show();
		return smsSentFailDialog;
	}

	public void dismissSmsSentFailDialog() {
		if (smsSentFailDialog != null) {
			smsSentFailDialog.dismiss();
			smsSentFailDialog = null;
		}
	}
	
	public ViewChangeNotiDialog showViewChangeNotiDialog (OnFinishListener finishListener,
			final DialogInterface.OnClickListener listener) {
		
		// Always replaces any open view-change dialog; the dismiss call is null-safe.
		dismissViewChangeNotiDialog();
		
		viewChangeNotiDialog = new ViewChangeNotiDialog(this);
		viewChangeNotiDialog.makeSystemDialog();
		viewChangeNotiDialog.setCancelable(true);
		// Counts down from VIEW_CHANGE_TIMEOUT, updating every 1000 ms.
		viewChangeNotiDialog.setCountDownMessage(AppResourceIds.msg_auto_changeview, ViewChangeNotiDialog.VIEW_CHANGE_TIMEOUT, 1000);
		// Both buttons wrap the same caller listener, each in a different wrapper class.
		viewChangeNotiDialog.setPositiveButton(android.R.string.ok, 
				new ResetBusyClickListener(this, listener));
		viewChangeNotiDialog.setNegativeButton(android.R.string.cancel, new ResetBusyClickForwarder(this, listener));
		viewChangeNotiDialog.setOnFinishListener(new ViewChangeFinishListener(this, finishListener));
		viewChangeNotiDialog.show();
		
		// Set after show, so the flag is raised even when the dialog is later closed by its own
		// buttons.
		viewChangeNotiShowing = true;
		
		return viewChangeNotiDialog;
	}
	
	public void dismissViewChangeNotiDialog() {
		if (viewChangeNotiDialog != null) {
			viewChangeNotiDialog.dismiss();
			viewChangeNotiDialog = null;
		}
	}
	
	/**
	 * Returns the flag, not the dialog's state, so it can stay true after the dialog is dismissed.
	 */
	public boolean isViewChangeNotiShowing() {
		return viewChangeNotiShowing;
	}
	
	/**
	 * Rebuilt on each call; the message counts down countDownMillis with updates every
	 * tickCountMillis.
	 */
	public CountDownFinishDialog showCountDownFinishDialog(
			final long countDownMillis, final long tickCountMillis,
			final DialogInterface.OnClickListener listener) {
		if (countDownFinishDialog != null) {
			dismissCountDownFinishDialog();
		}
		countDownFinishDialog = new CountDownFinishDialog(this);
		countDownFinishDialog.setIcon(android.R.drawable.ic_dialog_alert);
		countDownFinishDialog.setTitle(AppResourceIds.msg_auto_finishing);
		countDownFinishDialog.setCountDownMessage(AppResourceIds.msg_auto_finishing_after,
				countDownMillis, tickCountMillis);
		countDownFinishDialog.setPositiveButton(android.R.string.ok,
				new ForwardingClickListener(this, listener));
		countDownFinishDialog.setNegativeButton(android.R.string.cancel, new CancelDialogClickListener(this));
		countDownFinishDialog.setOnCancelListener(new NoOpCancelListener(this));
		countDownFinishDialog.setOnFinishListener(new CountDownFinishListener(this));
		countDownFinishDialog.setOnDismissListener(new ClearDialogOnDismissListener(this));
		countDownFinishDialog.show();
		return countDownFinishDialog;
	}

	public void dismissCountDownFinishDialog() {
		if (countDownFinishDialog != null) {
			countDownFinishDialog.dismiss();
			countDownFinishDialog = null;
		}
	}

	/**
	 * Rebuilt on each call; its OK button dismisses the dialog before forwarding to the caller's
	 * listener.
	 */
	public BlackboxStalledDialog showBlackboxStalledDialog(
			final DialogInterface.OnClickListener listener) {
		if (blackboxStalledDialog != null) {
			dismissBlackboxStalledDialog();
		}
		blackboxStalledDialog = new BlackboxStalledDialog(this);
		blackboxStalledDialog.setIcon(android.R.drawable.ic_dialog_alert);
		blackboxStalledDialog.setTitle(AppResourceIds.title_notice);
		blackboxStalledDialog.setMessage(AppResourceIds.msg_blackbox_stalled);
		blackboxStalledDialog.setPositiveButton(android.R.string.ok,
				new DismissAndForwardClickListener(this, listener));
		blackboxStalledDialog.setOnDismissListener(new ClearOnDismissListener(this));
		blackboxStalledDialog.setOnCancelListener(new ClearOnCancelListener(this));
		blackboxStalledDialog.show();
		return blackboxStalledDialog;
	}

	public void dismissBlackboxStalledDialog() {
		if (blackboxStalledDialog != null) {
			blackboxStalledDialog.dismiss();
			blackboxStalledDialog = null;
		}
	}

	/**
	 * Dismisses any previous wait dialog first, so at most one exists at a time. The caller's
	 * dismiss listener runs after finishDialog is cleared.
	 */
	public WaitProgressDialog showWaitProgressDialog(final DialogInterface.OnDismissListener listener) {
		dismissWaitProgressDialog();

		this.waitProgressDialog = new WaitProgressDialog(this);
		this.waitProgressDialog.setMessage(getString(AppResourceIds.msg_wait_for));
		this.waitProgressDialog.setOnDismissListener(new ClearAndForwardDismissListener(this, listener));
		this.waitProgressDialog.setOnCancelListener(new ClearOnWaitCancelListener(this));
		this.waitProgressDialog.show();

		return waitProgressDialog;
	}

	public void dismissWaitProgressDialog() {
		if (waitProgressDialog != null) {
			waitProgressDialog.dismiss();
			waitProgressDialog = null;
		}
	}

	/**
	 * Rebuilt on each call. The OK button dismisses the dialog and clears finishDialog before
	 * forwarding, and the No button gets no handler here. Dismiss and cancel also clear the field.
	 */
	public FinishDialog showFinishDialog(final DialogInterface.OnClickListener listener) {
		if (finishDialog != null) {
			dismissFinishDialog();
		}

		finishDialog = new FinishDialog(this);
		finishDialog.setIcon(android.R.drawable.ic_dialog_alert);
		finishDialog.setTitle(AppResourceIds.title_quit);
		finishDialog.setMessage(AppResourceIds.msg_quit);
		finishDialog.setPositiveButton(android.R.string.ok, new DismissAndForwardFinishClickListener(
				this, listener));
		finishDialog.setNegativeButton(android.R.string.no, null);
		finishDialog.setOnDismissListener(new ClearFinishOnDismissListener(this));
		finishDialog.setOnCancelListener(new ClearFinishOnCancelListener(this));
		finishDialog.show();

		return finishDialog;
	}

	public void dismissFinishDialog() {
		if (finishDialog != null) {
			finishDialog.dismiss();
			finishDialog = null;
		}
	}


	/**
	 * Rebuilt on each call. The message is the formatted sent-OK text, a newline, then the
	 * auto-closing text, counting down 5000 ms with updates every 1000 ms.
	 */
	final EmergencySmsSentOkDialog showSmsSentOkDialog(String number) {
		if (smsSentOkDialog != null) {
			dismissSmsSentOkDialog();
		}
		smsSentOkDialog = new EmergencySmsSentOkDialog(this);
		smsSentOkDialog.setTitle(AppResourceIds.title_notice);
		smsSentOkDialog.setCountDownMessage(
				String.format(getResources().getString(AppResourceIds.msg_smssent_ok), number) +
				"\n" +
				getResources().getString(AppResourceIds.msg_auto_closing_after), 
				5000, 1000);
				
		smsSentOkDialog.setPositiveButton(android.R.string.ok, new ClearSmsSentOkDialogOnClickListener(this));
		smsSentOkDialog.setOnDismissListener(new ClearSmsSentOkDialogOnDismissListener(this));
		smsSentOkDialog.setOnCancelListener(new ClearSmsSentOkDialogOnCancelListener(this));
		smsSentOkDialog.show();
		return smsSentOkDialog;
	}

	/**
	 * Null-safe; showSmsSentOkDialog also calls it to drop an older dialog before building a new
	 * one.
	 */
	public void dismissSmsSentOkDialog() {
		if (smsSentOkDialog != null) {
			smsSentOkDialog.dismiss();
			smsSentOkDialog = null;
		}
	}
}
